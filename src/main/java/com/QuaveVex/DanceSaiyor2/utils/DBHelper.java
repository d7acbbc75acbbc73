/*
 * Stores songs in three single-purpose tables (favourites, recent and downloads) that share one
 * schema and one set of private helpers. It also keeps a playlist table and a playlist-song table
 * keyed by playlist id. Each public song method delegates to addSong, hasSong, removeSong or
 * loadSongs with its table name, so all song tables behave alike. Each call opens the database
 * through SQLiteOpenHelper, which runs onCreate the first time. Loads return new lists rebuilt
 * from rows, ordered by id except where a single row is looked up.
 */
package com.QuaveVex.DanceSaiyor2.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.QuaveVex.DanceSaiyor2.models.ItemPlayList;
import com.QuaveVex.DanceSaiyor2.models.ItemSong;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The app's SQLite store: favourites, recent plays, downloads and the user's playlists.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TABLE_FAV = "fav", TABLE_RECENT = "recent", TABLE_DOWNLOAD = "download",
            TABLE_PLAYLIST = "playlist", TABLE_PLAYLIST_SONG = "playlist_song";
    /**
     * This order fixes the cursor indexes that loadSongs reads, matching ItemSong's constructor
     * order.
     */
    private static final String[] SONG_COLUMNS = {"sid", "name", "path", "thumb", "duration", "date"};
    /**
     * id is an INTEGER PRIMARY KEY, so SQLite uses it as the rowid and normally assigns one above
     * the largest existing id.
     */
    private static final String SONG_SCHEMA = "id INTEGER PRIMARY KEY, sid TEXT, name TEXT, path TEXT, thumb TEXT, "
            + "duration TEXT, date TEXT";

    public DBHelper(Context context) {
        // Opens the database file at schema version 1; onCreate runs only when the file does not
        // exist yet.
        super(context, "dancesaiyor2.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A song once per table; re-adding replaces the row, so it also gets the newest id.
        for (String table : new String[]{TABLE_FAV, TABLE_RECENT, TABLE_DOWNLOAD}) {
            db.execSQL("CREATE TABLE " + table + " (" + SONG_SCHEMA + ", UNIQUE(sid))");
        }
        db.execSQL("CREATE TABLE " + TABLE_PLAYLIST + " (id INTEGER PRIMARY KEY, name TEXT)");
        // Playlist songs repeat the song columns and add pid; the pair is unique, so a song can
        // sit in several playlists but only once in each.
        db.execSQL("CREATE TABLE " + TABLE_PLAYLIST_SONG + " (" + SONG_SCHEMA + ", pid TEXT, UNIQUE(pid, sid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDataBase() throws IOException {
        // Opening a writable database triggers onCreate on first use; the returned handle is not
        // kept.
        getWritableDatabase();
    }

    private ContentValues songValues(ItemSong itemSong) {
        ContentValues values = new ContentValues();
        values.put("sid", itemSong.getSongId());
        values.put("name", itemSong.getName());
        values.put("path", itemSong.getPath());
        values.put("thumb", itemSong.getThumb());
        values.put("duration", itemSong.getDuration());
        values.put("date", itemSong.getDate());
        return values;
    }

    private void addSong(String table, ItemSong itemSong) {
        // CONFLICT_REPLACE deletes the row with the same sid and inserts a new one. For example,
        // with song A at id 1 and song B at id 2, re-adding A gives it id 3.
        getWritableDatabase().insertWithOnConflict(table, null, songValues(itemSong), SQLiteDatabase.CONFLICT_REPLACE);
    }

    private boolean hasSong(String table, String songId) {
        // Counts the matching rows; any count above zero means the song is present.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), table, "sid=?", new String[]{songId}) > 0;
    }

    private void removeSong(String table, String songId) {
        getWritableDatabase().delete(table, "sid=?", new String[]{songId});
    }

    private ArrayList<ItemSong> loadSongs(String table, String selection, String[] args, String orderBy) {
        ArrayList<ItemSong> arrayList = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, SONG_COLUMNS, selection, args, null, null, orderBy);
        while (cursor.moveToNext()) {
            // Indexes 0 to 5 follow SONG_COLUMNS, so sid becomes songId and the rest map in order
            // into the constructor.
            arrayList.add(new ItemSong(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        // Closed only after every row has been copied into new objects, so the returned list does
        // not depend on the cursor.
        cursor.close();
        return arrayList;
    }

    public void addToFav(ItemSong itemSong) {
        addSong(TABLE_FAV, itemSong);
    }

    public boolean checkFav(String songId) {
        return hasSong(TABLE_FAV, songId);
    }

    public void removeFromFav(String songId) {
        removeSong(TABLE_FAV, songId);
    }

    public ArrayList<ItemSong> loadFav() {
        return loadSongs(TABLE_FAV, null, null, "id");
    }

    public void addToRecent(ItemSong itemSong) {
        addSong(TABLE_RECENT, itemSong);
    }

    public boolean checkRecent(String songId) {
        return hasSong(TABLE_RECENT, songId);
    }

    public void removeFromRecent(String songId) {
        removeSong(TABLE_RECENT, songId);
    }

    public ArrayList<ItemSong> loadDataRecent() {
        // Newest first: in the example above, A (id 3) comes before B (id 2).
        return loadSongs(TABLE_RECENT, null, null, "id DESC");
    }

    public void addToDownloaded(ItemSong itemSong) {
        addSong(TABLE_DOWNLOAD, itemSong);
    }

    public boolean checkDownloaded(String songId) {
        return hasSong(TABLE_DOWNLOAD, songId);
    }

    public ArrayList<ItemSong> loadDownloaded() {
        return loadSongs(TABLE_DOWNLOAD, null, null, "id");
    }

    public String loadDownloadedItem(String songId) {
        // Takes the first matching row's path; with no matching row, get(0) throws
        // IndexOutOfBoundsException, so checkDownloaded must be true first.
        return loadSongs(TABLE_DOWNLOAD, "sid=?", new String[]{songId}, null).get(0).getPath();
    }

    public void removeFromDownload(String songId) {
        removeSong(TABLE_DOWNLOAD, songId);
    }

    public ArrayList<ItemPlayList> loadPlayList() {
        ArrayList<ItemPlayList> arrayList = new ArrayList<>();
        // Playlists come back in creation order, with ids read as strings.
        Cursor cursor = getReadableDatabase().query(TABLE_PLAYLIST, new String[]{"id", "name"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            arrayList.add(new ItemPlayList(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return arrayList;
    }

    /**
     * Returns the new playlist's id.
     */
    public String createPlayList(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // insert returns the new rowid, or -1 on failure, turned into a string such as "4" or
        // "-1".
        return String.valueOf(getWritableDatabase().insert(TABLE_PLAYLIST, null, values));
    }

    public void removePlayList(String playlistId) {
        // The string id is compared with the INTEGER id column; SQLite applies the column's
        // numeric affinity to the bound text, so "4" matches 4.
        getWritableDatabase().delete(TABLE_PLAYLIST, "id=?", new String[]{playlistId});
        // The second delete removes the playlist's songs, matched on the text pid column.
        getWritableDatabase().delete(TABLE_PLAYLIST_SONG, "pid=?", new String[]{playlistId});
    }

    /**
     * A song already in the playlist keeps its row and place.
     */
    public void addToPlayList(String playlistId, ItemSong itemSong) {
        ContentValues values = songValues(itemSong);
        // pid is added after the song columns, so the row is linked to its playlist.
        values.put("pid", playlistId);
        getWritableDatabase().insertWithOnConflict(TABLE_PLAYLIST_SONG, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public ArrayList<ItemSong> loadDataPlaylist(String playlistId) {
        // Returns one playlist's songs in the order they were added.
        return loadSongs(TABLE_PLAYLIST_SONG, "pid=?", new String[]{playlistId}, "id");
    }

    public boolean checkInPlaylist(String songId) {
        // Matches on sid alone, so it is true when the song is in any playlist.
        return hasSong(TABLE_PLAYLIST_SONG, songId);
    }

    public void removeFromPlayList(String songId) {
        // Deletes by sid alone, removing the song from every playlist that holds it.
        removeSong(TABLE_PLAYLIST_SONG, songId);
    }
}
