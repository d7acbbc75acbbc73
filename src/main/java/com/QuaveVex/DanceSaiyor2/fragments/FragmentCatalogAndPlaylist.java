/*
 * Lists the songs for one id, either from a local playlist or from the server, under a collapsing
 * toolbar, and starts playback when a row is tapped. onCreateView reads type, id, name and image
 * from the arguments, wires the views and calls callSongAPI. callSongAPI either reads the playlist
 * from DBHelper and builds a thumbnail collage, or loads a header image and requests the songs
 * through Retrofit. Both paths fill the shared arrayList and attach an adapter whose click handler
 * counts taps, shows the interstitial held in MainActivity when one is due, and then calls
 * playIntent. playIntent copies arrayList into Constants.arrayList_play and starts PlayerService,
 * so the list must be filled before any tap can play.
 */
package com.QuaveVex.DanceSaiyor2.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceSaiyor2.R;
import com.QuaveVex.DanceSaiyor2.activity.MainActivity;
import com.QuaveVex.DanceSaiyor2.adapters.AdapterPlayListSongList;
import com.QuaveVex.DanceSaiyor2.adapters.AdapterSongList;
import com.QuaveVex.DanceSaiyor2.interfaces.ClickListenerPlayList;
import com.QuaveVex.DanceSaiyor2.interfaces.RecyclerClickListener;
import com.QuaveVex.DanceSaiyor2.manager.ApiServices;
import com.QuaveVex.DanceSaiyor2.manager.RestClient;
import com.QuaveVex.DanceSaiyor2.models.ItemSong;
import com.QuaveVex.DanceSaiyor2.models.SongResponse;
import com.QuaveVex.DanceSaiyor2.services.PlayerService;
import com.QuaveVex.DanceSaiyor2.utils.Constants;
import com.QuaveVex.DanceSaiyor2.utils.DBHelper;
import com.QuaveVex.DanceSaiyor2.utils.JsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps per-screen state in package-private fields. arrayList is the one list that every adapter,
 * the empty-state check and playIntent read, so the position a click reports indexes straight into
 * it.
 */
public class FragmentCatalogAndPlaylist extends Fragment {

    /**
     * Static, so the last adapter built by any instance stays reachable outside the fragment. It
     * is reassigned both in setAdapter and in setDataSong.
     */
    public static AdapterSongList adapterSongList;
    AdapterPlayListSongList adapterPlayListSongList;
    ArrayList<ItemSong> arrayList;
    ApiServices apiServices;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * Text that setEmpty shows when arrayList is empty; each caller assigns it before calling
     * setEmpty.
     */
    String errr_msg;
    TextView textView_empty;
    CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * headImage serves server lists, while img1 to img4 form the playlist collage inside
     * playlistLayout. Both start hidden and callSongAPI reveals the one that fits.
     */
    ImageView headImage,img1,img2,img3,img4;
    LinearLayout playlistLayout;
    Toolbar toolbar;
    /**
     * Filled from the fragment arguments. type selects the playlist branch, id keys both the
     * database query and the server request, and a null image selects the playlist adapter in
     * setAdapter.
     */
    String name = "", id = "", type = "", image = "";
    /**
     * Created only on the playlist path, so it stays null for server lists.
     */
    DBHelper dbHelper;

    /**
     * Log tag used by the interstitial callbacks.
     */
    private String TAG = "admob";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments() is dereferenced without a check, so the fragment must be created with a
        // bundle carrying type, id, name and image.
        View v = inflater.inflate(R.layout.activity_song_by_cat, container, false);
        setHasOptionsMenu(true);
        apiServices = RestClient.getApiService();

        type = getArguments().getString("type");
        id = getArguments().getString("id");
        name = getArguments().getString("name");
        image = getArguments().getString("image");

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(name);

        // The fragment's own toolbar replaces the activity's action bar, so the title set just
        // above goes to the previous bar. onViewCreated sets the title again on this toolbar.
        toolbar = v.findViewById(R.id.toolbar_layout);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

        //collapsing
        collapsingToolbarLayout = v.findViewById(R.id.collapsingToolbarLayout);
        // The expanded title sits bottom-centre over the header, and both the collapsed and
        // expanded states use the same bold font resource.
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.CENTER);

        collapsingToolbarLayout.setCollapsedTitleTypeface(ResourcesCompat.getFont(requireContext(), R.font.myfont_bd));
        collapsingToolbarLayout.setExpandedTitleTypeface(ResourcesCompat.getFont(requireContext(),R.font.myfont_bd));

        headImage = v.findViewById(R.id.head_image);
        // Both header variants start hidden; callSongAPI shows only the one that matches the list
        // type.
        headImage.setVisibility(View.GONE);
        playlistLayout = v.findViewById(R.id.playlistLayout);
        playlistLayout.setVisibility(View.GONE);
        img1 = v.findViewById(R.id.img1);
        img2 = v.findViewById(R.id.img2);
        img3 = v.findViewById(R.id.img3);
        img4 = v.findViewById(R.id.img4);
        
        // Created before callSongAPI runs, because both load paths append to it.
        arrayList = new ArrayList<>();
        recyclerView = v.findViewById(R.id.recyclerView_songbycat);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A fixed size lets the RecyclerView skip relayout of itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        textView_empty = v.findViewById(R.id.textView_empty_msg);

        // Runs last because it uses the views found above. On the playlist path it may set the
        // adapter before this method returns.
        callSongAPI();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Repeats the title on the fragment's toolbar once the view exists.
        toolbar.setTitle(name);
    }

    /**
     * Tints the collapsing toolbar with a top-to-bottom gradient from the image's vibrant colour
     * into opaque black. Palette generation runs asynchronously and the listener sets the
     * background. If the image has no vibrant swatch, the toolbar keeps its current background.
     */
    public void createPaletteAsync(Bitmap bitmap) {

        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            public void onGenerated(Palette p) {
                // Use generated instance
                if(p.getVibrantSwatch()!=null){
                    int color=p.getVibrantSwatch().getRgb();

                    GradientDrawable gd = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[] {color, 0xFF000000});
                    // A zero radius keeps square corners, so the gradient fills the whole bar.
                    gd.setCornerRadius(0f);
                    collapsingToolbarLayout.setBackgroundDrawable(gd);
                }

            }
        });
    }
    
    /**
     * Chooses between the local playlist and the server list by comparing type with the
     * my_playlist string. The network check comes first, so when offline even the database
     * playlist is skipped and only the no-connection message appears.
     */
    private void callSongAPI() {

        if (JsonUtils.isNetworkAvailable(getActivity())) {

            if (type.equals(getString(R.string.my_playlist))){

                // This branch fills arrayList synchronously, so the adapter and the empty state
                // can be set straight after.
                dbHelper = new DBHelper(getActivity());
                arrayList.addAll(dbHelper.loadDataPlaylist(id));
                // Assigned before setEmpty so that an empty playlist shows the no-data text.
                errr_msg = getString(R.string.no_data_found);
                setAdapter();
                setEmpty();

                playlistLayout.setVisibility(View.VISIBLE);

                // The collage fills as many of img1 to img4 as there are songs, up to four. For
                // example, three songs fill img1, img2 and img3 and leave img4 untouched. Size 0
                // falls into default, where the size check skips every load. Each image re-reads
                // the playlist through loadDataPlaylist(id) and takes the element at its index.
                switch (arrayList.size()){
                    case 1:
                        // Only the first thumbnail is loaded as a Bitmap, because it also feeds
                        // createPaletteAsync to tint the toolbar. override caps decoding at 180 by
                        // 180 pixels.
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(dbHelper.loadDataPlaylist(id).get(0).getThumb())
                                .placeholder(R.drawable.place_holder)
                                .error(R.drawable.place_holder)
                                .override(180, 180)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        if (bitmap != null) {
                                            createPaletteAsync(bitmap);

                                            img1.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                        break;

                    case 2:
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(dbHelper.loadDataPlaylist(id).get(0).getThumb())
                                .placeholder(R.drawable.place_holder)
                                .error(R.drawable.place_holder)
                                .override(180, 180)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        if (bitmap != null) {
                                            createPaletteAsync(bitmap);

                                            img1.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                        // Later thumbnails go straight into their ImageView, with no placeholder
                        // and no palette step.
                        Glide.with(getContext())
                                .load(dbHelper.loadDataPlaylist(id).get(1).getThumb())
                                .override(180, 180)
                                .into(img2);
                        break;

                    case 3:
                        Glide.with(getActivity())
                                .asBitmap()
                                .load(dbHelper.loadDataPlaylist(id).get(0).getThumb())
                                .placeholder(R.drawable.place_holder)
                                .error(R.drawable.place_holder)
                                .override(180, 180)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        if (bitmap != null) {
                                            createPaletteAsync(bitmap);

                                            img1.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                        Glide.with(getContext())
                                .load(dbHelper.loadDataPlaylist(id).get(1).getThumb())
                                .override(180, 180)
                                .into(img2);
                        Glide.with(getContext())
                                .load(dbHelper.loadDataPlaylist(id).get(2).getThumb())
                                .override(180, 180)
                                .into(img3);
                        break;

                    default:
                        // Needed because default also receives size 0. Longer playlists still load
                        // only four thumbnails.
                        if (arrayList.size() >= 4){
                            Glide.with(getActivity())
                                    .asBitmap()
                                    .load(dbHelper.loadDataPlaylist(id).get(0).getThumb())
                                    .placeholder(R.drawable.place_holder)
                                    .error(R.drawable.place_holder)
                                    .override(180, 180)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onLoadFailed(Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                        }

                                        @Override
                                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            if (bitmap != null) {
                                                createPaletteAsync(bitmap);

                                                img1.setImageBitmap(bitmap);
                                            }
                                        }
                                    });
                            Glide.with(getContext())
                                    .load(dbHelper.loadDataPlaylist(id).get(1).getThumb())
                                    .override(180, 180)
                                    .into(img2);
                            Glide.with(getContext())
                                    .load(dbHelper.loadDataPlaylist(id).get(2).getThumb())
                                    .override(180, 180)
                                    .into(img3);
                            Glide.with(getContext())
                                    .load(dbHelper.loadDataPlaylist(id).get(3).getThumb())
                                    .override(180, 180)
                                    .into(img4);
                        }
                        break;
                }

            }else {

                // Server lists show a single header image from the image argument instead of the
                // collage.
                headImage.setVisibility(View.VISIBLE);

                // Loaded as a Bitmap so that it can both fill headImage and tint the toolbar
                // through createPaletteAsync.
                Glide.with(getActivity())
                        .asBitmap()
                        .load(image)
                        .placeholder(R.drawable.place_holder)
                        .error(R.drawable.place_holder)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                if (bitmap != null) {
                                    createPaletteAsync(bitmap);

                                    headImage.setImageBitmap(bitmap);
                                }
                            }
                        });

                // Started without waiting for the header image, so the two loads finish
                // independently.
                CallListByCid();
            }

        } else {
            errr_msg = getString(R.string.internet_not_conn);
            setEmpty();
        }

    }

    /**
     * Requests the songs for id with the fixed "bycid" value and hands the response list to
     * setDataSong. The Runnable is invoked with run(), not start(), so its body runs on the
     * calling thread. enqueue is what sends the request asynchronously.
     */
    private void CallListByCid() {
        Call<SongResponse> call = apiServices.getByCid("bycid", id);
        new Thread(new Runnable() {
            @Override
            public void run() {

                call.enqueue(new Callback<SongResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<SongResponse> call, @NonNull Response<SongResponse> response) {

                        // Retrofit gives no body for an unsuccessful status, so that case goes to
                        // onFailure with the status code. Both kinds of error then end in the
                        // no-data message.
                        SongResponse responses = response.body();
                        if (responses == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        setDataSong(responses.getResponse());

                    }

                    @Override
                    public void onFailure(@NonNull Call<SongResponse> call, @NonNull Throwable t) {
                        // The getActivity() check that follows keeps getString from running on a
                        // detached fragment, where it would throw.
                        Log.e("ERROR", t.getMessage());
                        if (getActivity() != null) {
                            errr_msg = getString(R.string.no_data_found);
                            setEmpty();
                        }
                    }
                });
            }
        }).run();

    }

    /**
     * Appends the server songs to arrayList as new ItemSong copies, then attaches a new
     * AdapterSongList on the UI thread. If the fragment is detached it does nothing. Each copy
     * takes the id, name, path, thumb and duration and passes an empty string as the sixth value.
     */
    private void setDataSong(ArrayList<ItemSong> itemChilds) {

        if (getActivity() != null) {
            for (int i = 0; i < itemChilds.size(); i++) {

                ItemSong objAll = new ItemSong(itemChilds.get(i).getSongId(),
                        itemChilds.get(i).getName(),
                        itemChilds.get(i).getPath(),
                        itemChilds.get(i).getThumb(),
                        itemChilds.get(i).getDuration(),
                        "");
                arrayList.add(objAll);
            }

            // The adapter is built and attached through runOnUiThread because the RecyclerView
            // must be changed on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapterSongList = new AdapterSongList(getActivity(), arrayList, new RecyclerClickListener() {
                        @Override
                        public void onClick(final int position) {
                            // A tap with no connection only shows a toast; the ad counter and
                            // playback are left untouched.
                            if (JsonUtils.isNetworkAvailable(getActivity())) {

                                // adsCont counts taps, and an ad is due when it equals adsShow.
                                // After a reset, adsCont is 1 and adsShow is 4 or 5, since
                                // nextInt(2) yields 0 or 1. With adsShow at 4, three taps raise
                                // adsCont to 2, 3 and 4, and the fourth tap reaches this branch.
                                if (Constants.adsCont == Constants.adsShow) {
                                    if (MainActivity.mInterstitialAd != null) {
                                        MainActivity.mInterstitialAd.show(getActivity());

                                        // The counter resets as soon as show() is called, before
                                        // any callback arrives.
                                        Constants.adsCont = 1;
                                        Constants.adsShow = new Random().nextInt(2) + 4;

                                        // Playback starts only in the dismiss and failed-to-show
                                        // callbacks, so the song begins after the ad closes. Both
                                        // callbacks also request the next ad.
                                        MainActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Log.d(TAG, "The ad was dismissed.");
                                                loadInterstital();
                                                playIntent(position);

                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                Log.d(TAG, "The ad failed to show.");
                                                loadInterstital();
                                                playIntent(position);
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Clears the shown ad so it cannot be shown again;
                                                // the later loadInterstital call sees null and
                                                // fetches a new one.
                                                MainActivity.mInterstitialAd = null;
                                                Log.d("TAG", "The ad was shown.");
                                            }
                                        });

                                    } else {
                                        Log.d(TAG, "The interstitial ad wasn't ready yet.");

                                        // With no ad loaded, the due slot is still used up: the
                                        // counter resets and the song plays at once.
                                        Constants.adsCont = 1;
                                        Constants.adsShow = new Random().nextInt(2) + 4;
                                        playIntent(position);
                                    }

                                }else{
                                    // A tap with no ad due only advances the counter and plays.
                                    Constants.adsCont++;
                                    playIntent(position);
                                }

                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();

                            }
                        }
                    }, "online");

                    // Replaces any adapter already set, showing the full contents of arrayList.
                    recyclerView.setAdapter(adapterSongList);

                }
            });

        }

    }

    /**
     * Builds the adapter for arrayList. A null image argument selects AdapterPlayListSongList and
     * any other value selects AdapterSongList, whatever the type. Both carry the same network
     * check, tap counting and interstitial flow before playIntent. In the shown code only the
     * playlist path calls this method; server lists get their adapter in setDataSong.
     */
    private void setAdapter() {

        if (image == null) {

            adapterPlayListSongList = new AdapterPlayListSongList(getActivity(), arrayList, new ClickListenerPlayList() {
                @Override
                public void onClick(final int position) {

                    // Same gate as the server list: an offline tap shows a toast and neither
                    // counts nor plays.
                    if (JsonUtils.isNetworkAvailable(getActivity())) {

                        // The ad is due when the tap counter reaches adsShow; the counter then
                        // resets to 1 and adsShow is redrawn as 4 or 5.
                        if (Constants.adsCont == Constants.adsShow) {
                            if (MainActivity.mInterstitialAd != null) {
                                MainActivity.mInterstitialAd.show(getActivity());

                                Constants.adsCont = 1;
                                Constants.adsShow = new Random().nextInt(2) + 4;

                                // The song starts only after the ad is dismissed or fails to show,
                                // and each of those paths also loads the next ad.
                                MainActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d(TAG, "The ad was dismissed.");
                                        loadInterstital();
                                        playIntent(position);

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.d(TAG, "The ad failed to show.");
                                        loadInterstital();
                                        playIntent(position);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Nulling the shared ad stops it being reused and lets
                                        // loadInterstital fetch a fresh one.
                                        MainActivity.mInterstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });

                            } else {
                                // With no ad ready, the due slot is still consumed and playback is
                                // not delayed.
                                Log.d(TAG, "The interstitial ad wasn't ready yet.");

                                Constants.adsCont = 1;
                                Constants.adsShow = new Random().nextInt(2) + 4;
                                playIntent(position);
                            }
                        } else {
                            Constants.adsCont++;
                            playIntent(position);
                        }

                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onListChange() {

                    FragmentHome fragmentHome = (FragmentHome) getActivity().getSupportFragmentManager().findFragmentByTag(getResources().getString(R.string.home));
                }

                @Override
                public void onItemZero() {
                }
            });
            recyclerView.setAdapter(adapterPlayListSongList);

        } else {
            // Used whenever image is non-null. Its click flow matches the playlist adapter's, tap
            // counting included.
            adapterSongList = new AdapterSongList(getActivity(), arrayList, new RecyclerClickListener() {
                @Override
                public void onClick(final int position) {

                    if (JsonUtils.isNetworkAvailable(getActivity())) {

                        // For example, with adsCont 5 and adsShow 5 this tap shows the ad, and the
                        // next tap begins counting again from 1.
                        if (Constants.adsCont == Constants.adsShow) {
                            if (MainActivity.mInterstitialAd != null) {
                                MainActivity.mInterstitialAd.show(getActivity());

                                Constants.adsCont = 1;
                                Constants.adsShow = new Random().nextInt(2) + 4;

                                MainActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d(TAG, "The ad was dismissed.");
                                        loadInterstital();
                                        playIntent(position);

                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.d(TAG, "The ad failed to show.");
                                        loadInterstital();
                                        playIntent(position);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        MainActivity.mInterstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });

                            } else {
                                Log.d(TAG, "The interstitial ad wasn't ready yet.");

                                // Resetting here means a missing ad does not leave every later tap
                                // due for one.
                                Constants.adsCont = 1;
                                Constants.adsShow = new Random().nextInt(2) + 4;
                                playIntent(position);
                            }
                        } else {
                            Constants.adsCont++;
                            playIntent(position);
                        }

                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_conn), Toast.LENGTH_SHORT).show();
                    }

                }
            }, "online");
            recyclerView.setAdapter(adapterSongList);
        }

        // Runs only when arrayList has items and Constants.arrayList_play is still empty, so it
        // never replaces a queue filled elsewhere. It copies the list and passes the first song to
        // MainActivity.changeText as position 1 of the list size, tagged "home".
        if (arrayList.size() > 0 && Constants.arrayList_play.size() == 0) {

            Constants.isAppFirst = false;
            Constants.arrayList_play.addAll(arrayList);
            ((MainActivity) getActivity()).changeText(arrayList.get(0).getName(), 1,
                    arrayList.size(), arrayList.get(0).getDuration(), arrayList.get(0).getThumb(), "home");
            // Stores the activity in Constants alongside the seeded queue.
            Constants.context = getActivity();

        }

    }

    /**
     * Shows either the list or the errr_msg text, never both. It reads the size of arrayList, so
     * it must run after the list is filled.
     */
    private void setEmpty() {
        if (arrayList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            textView_empty.setVisibility(View.GONE);
        } else {
            textView_empty.setText(errr_msg);
            recyclerView.setVisibility(View.GONE);
            textView_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the shared play queue with this screen's list and records the tapped index and
     * source markers in Constants. It then passes MainActivity the song's name, its 1-based
     * position, the total count, the duration and the thumb, and starts PlayerService with the
     * ACTION_FIRST action. position must be a valid index into arrayList; for example, index 2 of
     * a 10-song list is reported as 3 of 10.
     */
    private void playIntent(int position) {
        Constants.isOnline = true;
        Constants.frag = "alb";
        // Clearing before addAll makes the queue an exact copy of arrayList, so playPos points at
        // the tapped song.
        Constants.arrayList_play.clear();
        Constants.arrayList_play.addAll(arrayList);
        Constants.playPos = position;
        ((MainActivity) getActivity()).changeText(arrayList.get(position).getName(), position + 1,
                arrayList.size(), arrayList.get(position).getDuration(),
                arrayList.get(position).getThumb(), "artist");
        Constants.context = getActivity();
        // The service is started only after the queue and playPos are set, since both are stored
        // in Constants.
        Intent serviceIntent = new Intent(getActivity(), PlayerService.class);
        serviceIntent.setAction("com.QuaveVex.DanceSaiyor2.action.ACTION_FIRST");
        getActivity().startService(serviceIntent);

    }

    /**
     * Requests a new interstitial only when MainActivity holds none. A loaded ad is stored in the
     * static MainActivity.mInterstitialAd for the next due tap. A failure leaves it null, which
     * the click handlers treat as no ad ready.
     */
    private void loadInterstital(){
        if (MainActivity.mInterstitialAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(getActivity(),
                    this.getString(R.string.admob_interstitial_id),
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            MainActivity.mInterstitialAd = interstitialAd;

                            // Called when an ad is successfully received.
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                            Log.i(TAG, adError.getMessage());
                            MainActivity.mInterstitialAd = null;
                        }
                    });
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears every item so the activity's menu entries do not appear on this screen.
        menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow, enabled in onCreateView, acts as the back button.
        if (item.getItemId() == android.R.id.home){
            getActivity().onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
