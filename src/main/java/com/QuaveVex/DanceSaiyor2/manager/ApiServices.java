/*
 * Declares Retrofit GET calls that all hit client/api and differ only in the query value and an
 * optional cid or sid parameter. Each returns a Call whose body Gson parses into a response
 * wrapper.
 */
package com.QuaveVex.DanceSaiyor2.manager;

import com.QuaveVex.DanceSaiyor2.models.AddViewResponse;
import com.QuaveVex.DanceSaiyor2.models.CatalogResponse;
import com.QuaveVex.DanceSaiyor2.models.SongResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Abstract interfaces for calling API methods within Retrofit.
 */
public interface ApiServices {
    @GET("client/api")
    Call<CatalogResponse> getCatalog(@Query("query") String query);

    @GET("client/api")
    Call<SongResponse> getTracks(@Query("query") String query);

    /**
     * The cid parameter is sent next to query.
     */
    @GET("client/api")
    Call<SongResponse> getByCid(@Query("query") String query, @Query("cid") String cid);

    @GET("client/api")
    Call<AddViewResponse> setAddView(@Query("query") String query, @Query("sid") String sid);

}
