/*
 * Runs music playback in a service: action intents reach onStartCommand, which drives the player
 * kept in Constants.exoPlayer over the track list Constants.arrayList_play at index
 * Constants.playPos, and pushes status to MainActivity by casting Constants.context. Loading a
 * track goes handleFirstPlay → changeText → playAudio → LoadNewSong, which fetches the cover image
 * off the main thread and then prepares the player. The player listener then ends buffering,
 * refreshes the notification and enters the foreground once the player is READY, and picks the
 * next index when a track ends. The flags isPlaying and isPlayed in Constants carry the state
 * shared between these steps. onCreate builds the notification from the current list entry, so the
 * list must hold a valid playPos before the service starts.
 */
package com.QuaveVex.DanceSaiyor2.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.QuaveVex.DanceSaiyor2.R;
import com.QuaveVex.DanceSaiyor2.activity.MainActivity;
import com.QuaveVex.DanceSaiyor2.activity.SplashActivity;
import com.QuaveVex.DanceSaiyor2.utils.Constants;
import com.QuaveVex.DanceSaiyor2.utils.DBHelper;
import com.QuaveVex.DanceSaiyor2.utils.NetworkCheck;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Actions are handled in onStartCommand, which does not call the IntentService version, so work
 * runs on the main thread and onHandleIntent receives nothing.
 */
public class PlayerService extends IntentService {
    public PlayerService() {
        super(null);
    }
    /**
     * Created once in createNoti and reused. It is always posted under id 101, both in
     * startForeground and in notify, so each update replaces the one foreground notification.
     */
    NotificationCompat.Builder notification = null;
    /**
     * Static and assigned in createNoti; onTaskRemoved and updateNotiPlay rely on it having been
     * set.
     */
    static NotificationManager mNotificationManager;
    /**
     * The same literal is also passed as the user agent when LoadNewSong builds the data source.
     */
    private String NOTIFICATION_CHANNEL_ID = "DanceSaiyor2_deibasicdev";

    /**
     * Custom notification layouts, filled only below Android O; on O and later the MediaStyle
     * builder path is used instead.
     */
    RemoteViews bigViews;
    RemoteViews smallViews;

    MyPhoneReceiver myPhoneReceiver = new MyPhoneReceiver();

    DBHelper dbHelper;

    TrackSelector trackSelector;

    /**
     * Created only on Android O and later, so it stays null on older devices; every use below
     * checks for null first.
     */
    MediaSessionCompat mMediaSession;

    /**
     * Action strings dispatched by the switch in onStartCommand; ACTION_NOTI_PLAY is the toggle
     * that the notification pause button sends.
     */
    public static final String ACTION_PAUSE = "com.QuaveVex.DanceSaiyor2.action.PAUSE";
    public static final String ACTION_PLAY = "com.QuaveVex.DanceSaiyor2.action.ACTION_PLAY";
    public static final String ACTION_FIRST_PLAY = "com.QuaveVex.DanceSaiyor2.action.ACTION_FIRST";
    public static final String ACTION_STOP = "com.QuaveVex.DanceSaiyor2.action.STOP";
    public static final String ACTION_REWIND = "com.QuaveVex.DanceSaiyor2.action.REWIND";
    public static final String ACTION_SKIP = "com.QuaveVex.DanceSaiyor2.action.SKIP";
    public static final String ACTION_SEEKTO = "com.QuaveVex.DanceSaiyor2.action.ACTION_SEEKTO";
    public static final String ACTION_NOTI_PLAY = "com.QuaveVex.DanceSaiyor2.action.NOTI_PLAY";


    @Override
    public void onCreate() {
        super.onCreate();
        try {

            // Built on the shared activity context in Constants rather than on the service itself.
            dbHelper = new DBHelper(Constants.context);
            // Registered once per creation and unregistered in onDestroy().
            registerReceiver(myPhoneReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            // Applied only when this instance builds a new player below.
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // The player is static, so it outlives the service. The listener is attached only when
            // this instance builds the player; an existing player keeps whatever listeners it
            // already has.
            if (Constants.exoPlayer == null) {
                Constants.exoPlayer = new SimpleExoPlayer.Builder(Constants.context).setTrackSelector(trackSelector).build();
                Constants.exoPlayer.addListener(listener);
            }

            // Runs after the player exists, because on O and later createNoti reads the player's
            // content duration for the session metadata.
            createNoti();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent, and in that case no action runs.
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case ACTION_FIRST_PLAY:
                    handleFirstPlay();
                    break;
                case ACTION_PLAY:
                    play();
                    break;
                case ACTION_PAUSE:
                    pause();
                    break;
                case ACTION_STOP:
                    stop(intent);
                    break;
                case ACTION_REWIND:
                    previous();
                    break;
                case ACTION_SKIP:
                    next();
                    break;
                case ACTION_SEEKTO:
                    // Position in milliseconds, read from the long extra "seekto".
                    long to = intent.getExtras().getLong("seekto");
                    seekTo(to);
                    break;
                case ACTION_NOTI_PLAY:
                    // The toggle goes by the shared isPlaying flag, not by the player's own state.
                    if (Constants.isPlaying) {
                        pause();
                    } else {
                        play();
                    }
                    break;
            }
        }

        return Service.START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Clears this app's notifications when the task is swiped away, then ends the service,
        // which triggers onDestroy.
        mNotificationManager.cancelAll();
        stopSelf();
    }

    private void handleFirstPlay() {
        // Marks a track as loaded, so a later play() resumes it instead of reloading it.
        Constants.isPlayed = true;
        changeText();
        playAudio();
    }

    Player.EventListener listener = new Player.EventListener() {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // A finished track hands off to onExoplayerCompletion, which picks and loads the next
            // index.
            if (playbackState == ExoPlayer.STATE_ENDED) {
                onExoplayerCompletion();
            }
            // setBuffer(false) must run first: it sets isPlaying to true, and both updateNoti and
            // showNotification do nothing while that flag is false.
            if (playbackState == ExoPlayer.STATE_READY && playWhenReady) {
                setBuffer(false);
                updateNoti();
                showNotification();
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            ((MainActivity) Constants.context).isBuffering(false);
            pause();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    };

    private void onExoplayerCompletion() {
        // Repeat seeks to zero, and the track is then prepared again from its URL by playAudio
        // below.
        if (Constants.isRepeat) {
            Constants.exoPlayer.seekTo(0L);
        } else if (Constants.isSuffle) {
            // With size 5, high is 4 and the bound is 5, giving an index from 0 to 4, which may be
            // the current one. An empty list gives a bound of 0, and nextInt throws.
            Random rand = new Random();
            int low = 0, high = Constants.arrayList_play.size() - 1;
            Constants.playPos = rand.nextInt(high - low + 1);
        } else {
            setNext();
        }
        changeText();
        playAudio();
    }

    private void updateNoti() {
        // On O and later the title goes on the builder; older versions write it into both custom
        // layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification.setContentTitle(Constants.arrayList_play.get(Constants.playPos).getName());
        } else {
            bigViews.setTextViewText(R.id.textView_noti_name, Constants.arrayList_play.get(Constants.playPos).getName());
            smallViews.setTextViewText(R.id.status_bar_track_name, Constants.arrayList_play.get(Constants.playPos).getName());
        }
        // Reposts the notification with the new title and actions.
        updateNotiPlay(Constants.isPlaying);
    }

    private void playAudio() {
        // A new task is needed for each load, because an AsyncTask instance can run only once.
        new LoadNewSong().execute();
    }

    private String getURLSong() {
        // A downloaded copy takes precedence, and the database's stored location is used for it;
        // otherwise the list entry's path is used.
        if (dbHelper.checkDownloaded(Constants.arrayList_play.get(Constants.playPos).getSongId())) {
            return dbHelper.loadDownloadedItem(Constants.arrayList_play.get(Constants.playPos).getSongId());
        } else {
            return Constants.arrayList_play.get(Constants.playPos).getPath();
        }
    }

    class LoadNewSong extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Sets isPlaying to false, so the showNotification call in onPostExecute cannot enter
            // the foreground before the player reports READY.
            setBuffer(true);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Network I/O for the cover image runs here, off the main thread. Below O the image is
            // fetched twice, once for each layout. A failed fetch yields a null bitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification.setLargeIcon(getBitmapFromURL(Constants.arrayList_play.get(Constants.playPos).getThumb()));
            } else {
                bigViews.setImageViewBitmap(R.id.imageView_noti, getBitmapFromURL(Constants.arrayList_play.get(Constants.playPos).getThumb()));
                smallViews.setImageViewBitmap(R.id.status_bar_album_art, getBitmapFromURL(Constants.arrayList_play.get(Constants.playPos).getThumb()));
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                // getURLSong reads playPos when this runs, so the index at post-execute time
                // decides which track is played.
                DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(Constants.context,
                        Util.getUserAgent(Constants.context, "DanceSaiyor2_deibasicdev"), bandwidthMeter);
                ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                MediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(Uri.parse(getURLSong())));
                Constants.exoPlayer.prepare(audioSource);
                // With playWhenReady set, reaching READY fires the listener, which ends buffering
                // and shows the notification.
                Constants.exoPlayer.setPlayWhenReady(true);
            } catch (Exception e) {
                e.printStackTrace();
                ((MainActivity) Constants.context).isBuffering(false);
                pause();
                return;
            }

            // Only tracks played in online mode are added to the recent list.
            if (Constants.isOnline) {
                dbHelper.addToRecent(Constants.arrayList_play.get(Constants.playPos));
            }

            // The view count call is made only when the device has a network connection.
            if (NetworkCheck.isConnect(Constants.context)) {
                ((MainActivity) Constants.context).CallAddViewSong();
            }
            showNotification();

            super.onPostExecute(s);
        }
    }

    /**
     * isPlaying is the opposite of the buffering flag: true shows the spinner and sets isPlaying
     * to false, while false hides it, starts seek updates and sets isPlaying to true.
     */
    private void setBuffer(Boolean isbuffer) {
        ((MainActivity) Constants.context).isBuffering(isbuffer);
        if (!isbuffer) {
            ((MainActivity) Constants.context).seekUpdation();
        }
        Constants.isPlaying = !isbuffer;
    }

    /**
     * Enters the foreground only if the track is already playing. If READY has not arrived yet,
     * isPlaying is still false from onPreExecute, and the READY listener calls this again.
     */
    private void showNotification() {
        if (Constants.isPlaying) {
            startForeground(101, notification.build());
        }
    }

    private void changeText() {

        // Sends a 1-based position: playPos 0 in a list of 10 shows as 1 of 10. Nothing is sent
        // when not in online mode.
        if (Constants.isOnline) {
            ((MainActivity) Constants.context).changeText(Constants.arrayList_play.get(Constants.playPos).getName(),
                    Constants.playPos + 1, Constants.arrayList_play.size(),
                    Constants.arrayList_play.get(Constants.playPos).getDuration(),
                    Constants.arrayList_play.get(Constants.playPos).getThumb(), "");
        }
    }

    @Override
    public void onDestroy() {
        // Leaves the foreground and unregisters the phone receiver. The session is released and
        // set to null, so later null checks skip it.
        stopForeground(true);
        unregisterReceiver(myPhoneReceiver);
        if (mMediaSession != null) {
            mMediaSession.release();
            mMediaSession = null;
        }
        super.onDestroy();
    }

    private void seekTo(long to) {
        Constants.exoPlayer.seekTo(to);
    }

    private void pause() {
        // The flag is cleared first because changePlayPause and updateNotiPlay both read it. With
        // it false, updateNotiPlay posts nothing, so the notification stays as it was last built.
        Constants.isPlaying = false;
        Constants.exoPlayer.setPlayWhenReady(false);
        changePlayPause();
        updateNotiPlay(Constants.isPlaying);
        if (mMediaSession != null) {
            mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PAUSED, Constants.exoPlayer.getCurrentPosition(), 1.0f).build());
        }
    }

    private void changePlayPause() {
        ((MainActivity) Constants.context).changePlayPauseIcon(Constants.isPlaying);
    }

    private void play() {
        // isPlayed means a track is already prepared, so playback simply resumes; otherwise the
        // current index is loaded from scratch.
        if (Constants.isPlayed) {
            Constants.isPlaying = true;
            Constants.exoPlayer.setPlayWhenReady(true);
            ((MainActivity) Constants.context).seekUpdation();
        } else {
            changeText();
            handleFirstPlay();
        }
        updateNotiPlay(Constants.isPlaying);
    }

    /**
     * Clears the play flags first, so a later ACTION_PLAY goes through handleFirstPlay and reloads
     * the track. Stopping the service unregisters, in onDestroy, the receiver registered in
     * onCreate.
     */
    private void stop(Intent intent) {
        Constants.isPlaying = false;
        Constants.isPlayed = false;
        Constants.isAppFirst = false;
        ((MainActivity) Constants.context).changePlayPauseIcon(Constants.isPlaying);
        Constants.exoPlayer.stop();
        // The player is released and set to null, so it must be built again before the next load.
        Constants.exoPlayer.release();
        Constants.exoPlayer = null;
        // Stops the service that the intent names, which leads to onDestroy and the unregistering
        // of the receiver.
        stopService(intent);
        stopForeground(true);
    }

    private void previous() {
        // Buffering starts before the index moves, which sets isPlaying to false until the new
        // track is READY.
        setBuffer(true);
        if (Constants.isSuffle) {
            Random rand = new Random();
            int low = 0, high = Constants.arrayList_play.size() - 1;
            Constants.playPos = rand.nextInt(high - low + 1);
        } else {
            // Wraps backward: at index 0 in a list of 5 the position becomes 4.
            if (Constants.playPos > 0) {
                Constants.playPos--;
            } else {
                Constants.playPos = Constants.arrayList_play.size() - 1;
            }
        }
        // Reloads the track at the new index through the same path as the first play.
        handleFirstPlay();
        if (mMediaSession != null) {
            // The reported position belongs to the previous track, since the new one is still
            // loading asynchronously.
            mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS, Constants.exoPlayer.getCurrentPosition(), 1.0f).build());
        }
    }

    private void setNext() {
        // Wraps forward: at the last index, size minus one, the position returns to 0.
        if (Constants.playPos < Constants.arrayList_play.size() - 1) {
            Constants.playPos++;
        } else {
            Constants.playPos = 0;
        }
    }

    private void next() {
        setBuffer(true);
        if (Constants.isSuffle) {
            Random rand = new Random();
            int low = 0, high = Constants.arrayList_play.size() - 1;
            Constants.playPos = rand.nextInt(high - low + 1);
        } else {
            // Same wrap-around as setNext, inlined.
            if (Constants.playPos < Constants.arrayList_play.size() - 1) {
                Constants.playPos++;
            } else {
                Constants.playPos = 0;
            }
        }
        handleFirstPlay();
        if (mMediaSession != null) {
            mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT, Constants.exoPlayer.getCurrentPosition(), 1.0f).build());
        }
    }

    /**
     * The decision rests on Constants.isPlaying rather than on the argument, and nothing is posted
     * while that flag is false.
     */
    private void updateNotiPlay(Boolean isplay) {
        if (Constants.isPlaying) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The pause button sends the toggle action, so tapping it leads onStartCommand to
                // call pause() while playing.
                Intent icnActionPausePendingIntent = new Intent(this, PlayerService.class).setAction(ACTION_NOTI_PLAY);
                if (mMediaSession != null) {
                    mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(PlaybackStateCompat.STATE_PLAYING, Constants.exoPlayer.getCurrentPosition(), 1.0f).build());
                    mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, Constants.arrayList_play.get(Constants.playPos).getName())
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, this.getString(R.string.app_name))
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, Constants.exoPlayer.getContentDuration())
                            .build());
                    Intent icnActionRewindPendingIntent = new Intent(this, PlayerService.class).setAction(ACTION_REWIND);
                    Intent icnActionSkipPendingIntent = new Intent(this, PlayerService.class).setAction(ACTION_SKIP);

                    // Clearing first keeps repeated calls from stacking buttons. Request codes 1,
                    // 2 and 3 keep the three pending intents distinct, and the compact view
                    // indices 0, 1 and 2 refer to the actions in the order they are added.
                    notification.clearActions()
                            .addAction(R.drawable.ic_previous, getString(R.string.noti_previous), PendingIntent.getService(this, 1, icnActionRewindPendingIntent, PendingIntent.FLAG_IMMUTABLE))
                            .addAction(R.drawable.ic_mini_pause, getString(R.string.noti_pause), PendingIntent.getService(this, 2, icnActionPausePendingIntent, PendingIntent.FLAG_IMMUTABLE))
                            .addAction(R.drawable.ic_next, getString(R.string.noti_next), PendingIntent.getService(this, 3, icnActionSkipPendingIntent, PendingIntent.FLAG_IMMUTABLE));
                    notification.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setMediaSession(mMediaSession.getSessionToken()).setShowActionsInCompactView(0, 1, 2));
                }
            }
            // Same id as startForeground, so the foreground notification is updated in place.
            mNotificationManager.notify(101, notification.build());
        }
    }

    /**
     * Opens a blocking HTTP connection on the calling thread; here it is called only from
     * doInBackground.
     */
    public static Bitmap getBitmapFromURL(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();

            return myBitmap;

        } catch (IOException e) {
            return null;
        }
    }

    private void createNoti() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        bigViews = new RemoteViews(getPackageName(), R.layout.layout_notification);
        smallViews = new RemoteViews(getPackageName(), R.layout.layout_noti_small);

        // Tapping the notification opens SplashActivity as a launcher entry, with the extra
        // "isnoti" set to true.
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.putExtra("isnoti", true);

        PendingIntent intent;
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_UPDATE_CURRENT
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            intent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "การเล่นเพลง";
            // Creating a channel with an existing id does not create a second channel, so repeated
            // service creation reuses the same channel.
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(chan);
            // setProgress with indeterminate set to true ignores the 100 and 50. The ticker reads
            // the current list entry, which requires a valid playPos.
            notification = new NotificationCompat.Builder(getApplicationContext(), chan.getId())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_album))
                    .setContentTitle(getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setProgress(100, 50, true)
                    .setContentIntent(intent)
                    .setSmallIcon(R.drawable.ic_music_notification)
                    .setSilent(true)
                    .setTicker(Constants.arrayList_play.get(Constants.playPos).getName())
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setOnlyAlertOnce(true);
        } else {
            // Older versions use the builder without a channel; the channel id set here has no
            // effect below O.
            notification = new NotificationCompat.Builder(getApplicationContext())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_album))
                    .setContentTitle(getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setProgress(100, 50, true)
                    .setContentIntent(intent)
                    .setSmallIcon(R.drawable.ic_music_notification)
                    .setSilent(true)
                    .setTicker(Constants.arrayList_play.get(Constants.playPos).getName())
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setOnlyAlertOnce(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The session and its metadata exist only on O and later; the duration read here
            // requires the player built in onCreate.
            mMediaSession = new MediaSessionCompat(Constants.context, "ONLINEMP3");
            mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, Constants.arrayList_play.get(Constants.playPos).getName())
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, this.getString(R.string.app_name))
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, Constants.exoPlayer.getContentDuration())
                    .build());

            // The style has no buttons yet; updateNotiPlay adds the three actions once playback
            // starts.
            notification.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mMediaSession.getSessionToken()));
        } else {
            // Below O the track name and a default album image go into both custom layouts, which
            // LoadNewSong later fills with the fetched cover.
            bigViews.setTextViewText(R.id.textView_noti_name, Constants.arrayList_play.get(Constants.playPos).getName());
            smallViews.setTextViewText(R.id.status_bar_track_name, Constants.arrayList_play.get(Constants.playPos).getName());

            bigViews.setImageViewResource(R.id.imageView_noti, R.drawable.ic_album);
            smallViews.setImageViewResource(R.id.status_bar_album_art, R.drawable.ic_album);
            notification.setCustomContentView(smallViews)
                    .setCustomBigContentView(bigViews);
        }
    }
}
