/*
 * Holds a song's id, name, media URL, thumbnail URL, duration and date, all as strings. Gson fills
 * it from the backend's keys, and DBHelper rebuilds it from its columns in constructor order.
 */
package com.QuaveVex.DanceSaiyor2.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One song as the backend sends it and as the queue, the rows and the database keep it.
 */
public class ItemSong {

    @SerializedName("song_id")
    @Expose
    private String songId;

    @SerializedName("song_name")
    @Expose
    private String name;

    /**
     * Read from the song_url key and stored in DBHelper's path column; for downloads,
     * loadDownloadedItem returns this value.
     */
    @SerializedName("song_url")
    @Expose
    private String path;

    @SerializedName("song_thumb")
    @Expose
    private String thumb;

    /**
     * Duration and date stay as strings, and the adapters display duration without parsing it.
     */
    @SerializedName("song_duration")
    @Expose
    private String duration;

    @SerializedName("song_date")
    @Expose
    private String date;

    public ItemSong(String songId, String name, String path, String thumb, String duration, String date) {
        this.songId = songId;
        this.name = name;
        this.path = path;
        this.thumb = thumb;
        this.duration = duration;
        this.date = date;
    }

    public String getSongId() {
        return songId;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDuration() {
        return duration;
    }

    public String getDate() {
        return date;
    }
}
