/*
 * Runs the music player screen: a sliding bottom panel with a mini player and a full player, a
 * swipeable artwork pager over the shared play list Constants.arrayList_play, and bottom sheets
 * for song options, the up-next queue and downloads. The activity does not play audio itself; it
 * sends action intents (ACTION_FIRST, ACTION_PLAY, PAUSE, SKIP, REWIND, ACTION_SEEKTO, STOP) to
 * PlayerService. It redraws its views from shared fields in Constants such as playPos, isPlaying,
 * isPlayed and isFav through public methods like changeText, isBuffering, changePlayPauseIcon and
 * seekUpdation. A download first offers a rewarded ad, then an AsyncTask copies the song into the
 * external cache and records it in DBHelper. Banner and interstitial ads are loaded once in
 * onCreate, which must bind the panel views before anything else touches them.
 */
package com.QuaveVex.DanceSaiyor2.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.QuaveVex.DanceSaiyor2.R;
import com.QuaveVex.DanceSaiyor2.adapters.AdapterQueList;
import com.QuaveVex.DanceSaiyor2.fragments.FragmentCatalogAndPlaylist;
import com.QuaveVex.DanceSaiyor2.fragments.FragmentHome;
import com.QuaveVex.DanceSaiyor2.interfaces.ClickListenerPlayList;
import com.QuaveVex.DanceSaiyor2.manager.ApiServices;
import com.QuaveVex.DanceSaiyor2.manager.RestClient;
import com.QuaveVex.DanceSaiyor2.models.AddViewResponse;
import com.QuaveVex.DanceSaiyor2.models.ItemSong;
import com.QuaveVex.DanceSaiyor2.models.SongResponse;
import com.QuaveVex.DanceSaiyor2.services.PlayerService;
import com.QuaveVex.DanceSaiyor2.utils.AppRater;
import com.QuaveVex.DanceSaiyor2.utils.Constants;
import com.QuaveVex.DanceSaiyor2.utils.DBHelper;
import com.QuaveVex.DanceSaiyor2.utils.JsonUtils;
import com.QuaveVex.DanceSaiyor2.utils.NetworkCheck;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick switch handles every player button registered in initiSlidingUpPanel, and
 * onAudioFocusChange pauses or resumes playback through PlayerService when another app takes or
 * returns audio focus.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Static so that it outlives this instance; it stays null until the load in onCreate succeeds
     * and is set back to null when the load fails.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Anchor view for every Snackbar in this class; it is assigned in initiSlidingUpPanel, so
     * Snackbars can only be shown after onCreate has called that method.
     */
    static RelativeLayout rootViewLayout;
    RecyclerView rvQue;
    public RelativeLayout rl_loading;
    public ViewPager viewpager;
    public TextView txt_duration, txt_totaltime, txt_songname, txt_song_small, txt_playesongname_slidetoptwo;
    public LinearLayout slidepanelchildtwo_topviewtwo;
    public RelativeLayout slidepanelchildtwo_topviewone;
    AudioManager am;
    Animation animation_scaledown;
    public ImageView imageView_backward, imageView_forward, imageView_repeat, imageView_shuffle, imageView_playpause, btn_playpausePanel, imageView_Favorite,
            imageView_addtoplay, imv_que, imageView_quelist;
    public LinearLayout ll_topplayer;
    public RelativeLayout rl_topviewone;
    public RelativeLayout rl_dragview;
    public ImageView img_bottom_slideone;
    public ImageView img_bottom_slidetwo;
    public AppCompatSeekBar seekBar;
    ImagePagerAdapter adapter;
    SlidingUpPanelLayout mLayout;
    FragmentManager fm;
    /**
     * Drives the once-per-second progress refresh: seekUpdation posts the run Runnable here, and
     * run calls seekUpdation again.
     */
    private Handler seekHandler = new Handler();
    JsonUtils utils;
    ApiServices apiServices;
    /**
     * Clears mRecentlyBackPressed 2000 ms after the first back press, which sets the window for
     * the second press that leaves the app.
     */
    Handler mExitHandler = new Handler();
    /**
     * isExpand records the panel's last end state (true when fully expanded, false when collapsed)
     * and chooses which views scale during a slide.
     */
    Boolean mRecentlyBackPressed = false, isRotateAnim = false, isExpand = false;
    ImageButton btnOption;
    BottomSheetDialog bottomSheetDialogOption, bottomSheetDialogQue;
    TextView btsSongName, dlName, dlStatus, dlProgress;
    Button btnAddFav, btnDownload, btnDeleteDownlaod, dlBtsCancel;
    BottomSheetDialog bottomSheetDialogDownload;
    View bottomSheetViewDownload;
    File outputFile;
    ProgressBar pgDownlaod;
    TextView btsQueName;
    private DBHelper dbHelper;
    /**
     * Absolute path of the file being downloaded. It is reset to null when a download starts and
     * is set only once the destination file is chosen, so cancel and failure delete a file only
     * when one may exist. onDownloadComplete also stores it as the song's local path.
     */
    String fullFilePath = null;
    RelativeLayout playerBg;
    private AudioManager mAudioManager;
    private String TAG = "MainActivity";
    private AdView adView;
    private FrameLayout adContainerView;

    public LinearLayout ll_adView;
    /**
     * Set by the MobileAds initialization callback; until it is true, the reward dialog skips
     * loading an ad and starts the download directly.
     */
    private Boolean InitializationComplete = false;
    /**
     * Set only when a focus loss pauses music that was playing, so a later focus gain does not
     * restart a song the user paused.
     */
    private boolean isPausedByFocusLoss = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The request names this activity as the listener, so later focus losses and gains arrive
        // at onAudioFocusChange.
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        apiServices = RestClient.getApiService();
        Constants.isAppOpen = true;

        // Constants.context is read back in onDownloadComplete to find the home fragment after a
        // download finishes.
        Constants.context = this;
        utils = new JsonUtils(this);
        utils.setStatusColor(this.getWindow()); // status bar color change

        // Despite the field name, this loads the scale_up animation; the panel slide listener
        // plays it on the mini player views and the large artwork.
        animation_scaledown = AnimationUtils.loadAnimation(this, R.anim.scale_up);
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        txt_duration = (TextView) findViewById(R.id.slidepanel_time_progress);
        fm = getSupportFragmentManager();
        // Must run before the page listener below is added, because this call assigns viewpager
        // and all the other player views.
        initiSlidingUpPanel();
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // A swipe changes only the large title through changeTextPager; the playing song does
            // not change. The page's play overlay is hidden when that page is the song now playing
            // and shown otherwise, so swiping to page 3 while playPos is 1 shows a play button on
            // page 3.
            @Override
            public void onPageSelected(int position) {

                ItemSong pos_item = Constants.arrayList_play.get(position);
                changeTextPager(pos_item.getName(), position + 1, Constants.arrayList_play.size(), pos_item.getDuration(), pos_item.getThumb(), "home");

                // Pages are tagged "myview" plus their position in
                // ImagePagerAdapter.instantiateItem; a page not yet built returns null and is
                // skipped.
                View myView = viewpager.findViewWithTag("myview"+position);// find the pager page by its tag
                if(myView!=null){

                    ImageView imageView_play;
                    imageView_play = (ImageView) myView.findViewById(R.id.imageView_vp_play);

                    if (Constants.playPos == position) {
                        imageView_play.setVisibility(View.GONE);
                    } else {
                        imageView_play.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        dbHelper = new DBHelper(this);
        // A failure to create the database is only printed, and onCreate goes on with the helper
        // as it is.
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The start-up case is chosen in this order: opened from the notification, opened from a
        // push, music already playing, then a plain launch. The notification and playing cases
        // read arrayList_play at playPos, so they expect a non-empty list, and they restart the
        // seek bar refresh.
        if (Constants.isFromNoti) {
            loadHomeFrag();
            changePlayPauseIcon(Constants.isPlaying);
            changeText(Constants.arrayList_play.get(Constants.playPos).getName(), Constants.playPos + 1, Constants.arrayList_play.size(), Constants.arrayList_play.get(Constants.playPos).getDuration(), Constants.arrayList_play.get(Constants.playPos).getThumb(), "cat");
            seekUpdation();
        } else if (Constants.isFromPush) {
            // For a push, a song id other than "0" fetches the latest tracks and plays the first
            // one, a category id other than "0" opens that category over home, and anything else
            // or no network opens home.
            if (JsonUtils.isNetworkAvailable(this)) {
                if (!Constants.pushSID.equals("0")) {
                    CallOnlinetSong();
                } else if (!Constants.pushCID.equals("0")) {
                    loadCatFrag();
                } else {
                    loadHomeFrag();
                }
            } else {
                loadHomeFrag();
            }
        } else if (Constants.isPlaying) {
            loadHomeFrag();
            changePlayPauseIcon(Constants.isPlaying);
            changeText(Constants.arrayList_play.get(Constants.playPos).getName(), Constants.playPos + 1, Constants.arrayList_play.size(), Constants.arrayList_play.get(Constants.playPos).getDuration(), Constants.arrayList_play.get(Constants.playPos).getThumb(), "cat");
            seekUpdation();
        } else {
            // A plain launch with songs still queued shows the current song in the player without
            // sending any intent, so nothing starts playing.
            if (Constants.arrayList_play.size() != 0) {
                loadHomeFrag();
                ItemSong pos = Constants.arrayList_play.get(Constants.playPos);
                changeText(pos.getName(), Constants.playPos, Constants.arrayList_play.size(), pos.getDuration(), pos.getThumb(), "main");
            } else
                loadHomeFrag();
        }

        // The queue sheet is not cancelable, so only its close button dismisses it; its list is
        // filled each time the queue button is pressed.
        View bottomViewList = getLayoutInflater().inflate(R.layout.bottom_sheet_layout_que, null);
        bottomSheetDialogQue = new BottomSheetDialog(this);
        bottomSheetDialogQue.setCancelable(false);
        bottomSheetDialogQue.setContentView(bottomViewList);
        btsQueName = (TextView) bottomSheetDialogQue.findViewById(R.id.bts_tv_play_now);
        rvQue = (RecyclerView) bottomSheetDialogQue.findViewById(R.id.bts_rv_que);
        rvQue.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvQue.setItemAnimator(new DefaultItemAnimator());
        rvQue.setHasFixedSize(true);
        Button bsClose = (Button) bottomSheetDialogQue.findViewById(R.id.bts_que_close);
        bsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogQue.dismiss();
            }
        });

        //For Download
        bottomSheetViewDownload = getLayoutInflater().inflate(R.layout.bottom_sheet_layout_download, null);
        // The download sheet is not cancelable either; it stays up until the cancel button, a
        // failure, or the one-second timer after completion closes it.
        bottomSheetDialogDownload = new BottomSheetDialog(this);
        bottomSheetDialogDownload.setCancelable(false);
        bottomSheetDialogDownload.setContentView(bottomSheetViewDownload);
        dlStatus = (TextView) bottomSheetViewDownload.findViewById(R.id.status_download);
        dlName = (TextView) bottomSheetViewDownload.findViewById(R.id.name_download);
        dlProgress = (TextView) bottomSheetViewDownload.findViewById(R.id.tv_download);
        pgDownlaod = (ProgressBar) bottomSheetViewDownload.findViewById(R.id.progressbar_download);
        dlBtsCancel = (Button) bottomSheetViewDownload.findViewById(R.id.dl_bts_cancel);
        dlBtsCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogDownload.dismiss();
                // The sheet is shown only by CallDownlaodSong, which creates the task first, so
                // the field is set by the time this button can be pressed.
                downloadFileFromURLTask.cancel(true);
                // A partial file exists only after doInBackground has picked its destination;
                // before that the path is null and nothing is deleted.
                if (fullFilePath != null) {
                    File file = new File(fullFilePath);
                    file.delete();
                }
            }
        });

        //ForOption
        View bottomView = getLayoutInflater().inflate(R.layout.bottom_sheet_layout_option, null);
        // The options sheet is shown from the option button in onClick, which also refreshes its
        // labels and chooses between the download and delete buttons for the current song.
        bottomSheetDialogOption = new BottomSheetDialog(this);
        bottomSheetDialogOption.setCancelable(false);
        bottomSheetDialogOption.setContentView(bottomView);
        btsSongName = (TextView) bottomView.findViewById(R.id.bts_song_name);
        TextView bsClosePlaylist = (TextView) bottomView.findViewById(R.id.bts_close);
        bsClosePlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialogOption.dismiss();
            }
        });

        btnAddFav = (Button) bottomView.findViewById(R.id.bts_add_to_fav);
        // fav toggles the database row and Constants.isFav, then the home fragment reloads its
        // favourites list. That lookup uses the home tag that loadHomeFrag registers, so the home
        // fragment must be attached.
        btnAddFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fav();
                FragmentHome fragmentHome = (FragmentHome) getSupportFragmentManager().findFragmentByTag(getResources().getString(R.string.home));
                fragmentHome.loadFav();
                bottomSheetDialogOption.dismiss();
            }
        });
        // The label is set from isFav here and again each time the sheet opens.
        if (Constants.isFav) {
            btnAddFav.setText(getResources().getString(R.string.remove_from_favorite));
        } else {
            btnAddFav.setText(getResources().getString(R.string.add_to_favorite));
        }

        Button btnAddPlaylist = (Button) bottomView.findViewById(R.id.bts_add_to_playlist);
        btnAddPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the pager's current page, not playPos, so the song added is the one whose
                // artwork is shown, which can differ from the one playing.
                if (Constants.arrayList_play.size() > 0)
                    utils.openPlaylists(Constants.arrayList_play.get(viewpager.getCurrentItem()));
                else
                    Snackbar.make(rootViewLayout, getResources().getString(R.string.no_song_selected), Snackbar.LENGTH_SHORT).show();
            }
        });

        btnDownload = (Button) bottomView.findViewById(R.id.bts_download);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Online, the options sheet gives way to the reward dialog, which leads to
                // CallDownlaodSong; offline, only a Snackbar is shown.
                if (NetworkCheck.isConnect(MainActivity.this)) {

                    bottomSheetDialogOption.dismiss();
                    showViewRewardDialog();

                } else {
                    bottomSheetDialogOption.dismiss();
                    Snackbar.make(rootViewLayout, getResources().getString(R.string.no_connect_title), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        btnDeleteDownlaod = (Button) bottomView.findViewById(R.id.bts_delete);
        btnDeleteDownlaod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The stored local path for the playing song comes from the downloads table, and
                // that file is deleted before any rows are removed.
                File file = new File(dbHelper.loadDownloadedItem(Constants.arrayList_play.get(Constants.playPos).getSongId()));
                file.delete();

                // The song is removed from recent, favourites and playlists as well as downloads,
                // so no list keeps an entry whose file is gone.
                String id = Constants.arrayList_play.get(Constants.playPos).getSongId();

                if (dbHelper.checkRecent(id)) {
                    dbHelper.removeFromRecent(id);
                }

                if (dbHelper.checkFav(id)) {
                    dbHelper.removeFromFav(id);
                }

                if (dbHelper.checkInPlaylist(id)) {
                    dbHelper.removeFromPlayList(id);
                }

                dbHelper.removeFromDownload(id);

                // All three home lists are reloaded so they match the rows just removed.
                FragmentHome fragmentHome = (FragmentHome) getSupportFragmentManager().findFragmentByTag(getResources().getString(R.string.home));
                fragmentHome.loadDownloadSong();
                fragmentHome.loadFav();
                fragmentHome.loadRecent();


                String downloadPath = Constants.arrayList_play.get(Constants.playPos).getPath();
                String packageName = getPackageName();

                // The app's external cache directory, where downloads are written, contains the
                // package name in its path, so a match means the playing song came from a local
                // file. The queue is then rebuilt: with downloads left, the queue becomes those
                // downloads and skips ahead; with none, it is cleared.
                if (downloadPath.toLowerCase().indexOf(packageName.toLowerCase()) != -1) {
                    if (dbHelper.loadDownloaded().size() >= 1) {
                        Constants.arrayList_play.clear();
                        Constants.arrayList_play.addAll(dbHelper.loadDownloaded());
                        next();
                    } else {
                        Constants.arrayList_play.clear();
                        // With no downloads left and a connection, the home fragment fills the
                        // player with its suggested songs and ACTION_FIRST starts them; offline,
                        // STOP is sent because nothing can be played.
                        if (NetworkCheck.isConnect(MainActivity.this)) {
                            fragmentHome.LoadForyouToPlayer();
                            Constants.isAppFirst = true;
                            Intent serviceIntent = new Intent(MainActivity.this, PlayerService.class);
                            serviceIntent.setAction("com.QuaveVex.DanceSaiyor2.action.ACTION_FIRST");
                            startService(serviceIntent);

                        } else {
                            Constants.isAppFirst = true;
                            Intent serviceIntent = new Intent(MainActivity.this, PlayerService.class);
                            serviceIntent.setAction("com.QuaveVex.DanceSaiyor2.action.STOP");
                            startService(serviceIntent);
                        }
                    }
                }
                bottomSheetDialogOption.dismiss();
                Snackbar.make(rootViewLayout, getResources().getString(R.string.delete_complete), Snackbar.LENGTH_SHORT).show();
            }
        });

        Button btnShare = (Button) bottomView.findViewById(R.id.bts_share);
        // Builds a plain-text message from two string resources, the current song name and a store
        // link for this package, then lets the user pick the target app.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_mess_1) + " "
                        + Constants.arrayList_play.get(Constants.playPos).getName() + " "
                        + getString(R.string.share_mess_2) + " http://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.setType("text/plain");
                Intent openInChooser = Intent.createChooser(shareIntent, null);
                startActivity(openInChooser);
            }
        });

        // The callback only raises InitializationComplete; the banner and interstitial requests
        // below are sent without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                InitializationComplete = true;
            }
        });

        // Ads play their audio at half of the app's volume.
        MobileAds.setAppVolume(0.5f);

        // The banner view is built in code and put into the container so that its adaptive size
        // can be set in loadBanner before the first load.
        adContainerView = (FrameLayout) findViewById(R.id.adView_container);
        adView = new AdView(MainActivity.this);
        adView.setAdUnitId(getString(R.string.admob_banenr_id));
        adContainerView.addView(adView);
        loadBanner();


        AdRequest interstitialAdRequest = new AdRequest.Builder().build();

        // Preloads one interstitial into the static field.
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id), interstitialAdRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });

        //For Rate Application
        AppRater.appLaunched(this);
    }

    /**
     * The size must be set before loadAd, so getAdSize runs first.
     */
    private void loadBanner() {

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }


    /**
     * Converts the screen width from pixels to density-independent units for the anchored adaptive
     * banner.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 1080 pixels at density 2.75 gives 392.7, which the cast truncates to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Holds the last loaded rewarded ad; the View Now button checks it for null before showing it.
     */
    private RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * Builds a non-cancelable dialog that leads to a download. Confirm loads a rewarded ad and,
     * when it loads, swaps in the View Now button and hides the close button. When the SDK is not
     * ready or the ad fails to load, the dialog closes and the download starts at once. View Now
     * shows the ad and starts the download when the reward is earned or the ad cannot be shown.
     */
    private void showViewRewardDialog() {

        final Dialog dialogAdsReward = new Dialog(this);
        dialogAdsReward.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAdsReward.setContentView(R.layout.dialog_download);
        dialogAdsReward.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogAdsReward.setCancelable(false);

        TextView adsRewardMess = (TextView) dialogAdsReward.findViewById(R.id.ads_reward_mess);
        ImageButton dlDialogClose = (ImageButton) dialogAdsReward.findViewById(R.id.dl_dialog_close);
        dlDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAdsReward.dismiss();
            }
        });

        Button btnViewNow = (Button) dialogAdsReward.findViewById(R.id.btn_view_now);
        // View Now stays hidden until an ad has loaded, so a show can only be attempted after
        // onAdLoaded.
        btnViewNow.setVisibility(View.GONE);

        Button btnConfirm = (Button) dialogAdsReward.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabling the button while the ad loads stops repeated taps from sending more
                // load requests.
                btnConfirm.setText(R.string.loading_ads_reward);
                btnConfirm.setEnabled(false);

                if (InitializationComplete) {
                    // [START load_ad]
                    AdRequest adRewardRequest = new AdRequest.Builder().build();
                    RewardedInterstitialAd.load(MainActivity.this, getString(R.string.admob_reward), adRewardRequest,
                            new RewardedInterstitialAdLoadCallback() {

                                @Override
                                public void onAdLoaded(RewardedInterstitialAd ad) {
                                    rewardedInterstitialAd = ad;
                                    Log.e(TAG, "onAdLoaded");

                                    // With the close button hidden once the ad is ready, View Now
                                    // is the dialog's only way out.
                                    dlDialogClose.setVisibility(View.GONE);
                                    btnConfirm.setVisibility(View.GONE);
                                    btnViewNow.setVisibility(View.VISIBLE);

                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {

                                    Log.e(TAG, "onAdFailedToLoad");
                                    // A failed load does not block the user; the download starts
                                    // without the ad.
                                    dialogAdsReward.dismiss();
                                    CallDownlaodSong();
                                }
                            });  // [END load_ad]
                } else {
                    dialogAdsReward.dismiss();
                    CallDownlaodSong();
                }



            }
        });

        btnViewNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If no ad is held, the dialog closes and the download starts without one.
                if (rewardedInterstitialAd != null) {
                    // The download starts from the reward callback, so closing the ad before
                    // earning the reward starts no download.
                    rewardedInterstitialAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            CallDownlaodSong();
                        }
                    });
                    // A show failure also starts the download; showing and dismissing the ad only
                    // log.
                    rewardedInterstitialAd.setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.i(TAG, "onAdFailedToShowFullScreenContent");
                                    CallDownlaodSong();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.i(TAG, "onAdShowedFullScreenContent");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.i(TAG, "onAdDismissedFullScreenContent");
                                }
                            });

                    // The dialog closes right after show is requested; the download sheet appears
                    // later from one of the callbacks above.
                    dialogAdsReward.dismiss();
                } else {
                    dialogAdsReward.dismiss();
                    CallDownlaodSong();
                }


            }
        });

        dialogAdsReward.show();

    }


    /**
     * Palette runs asynchronously and calls back with the result, which colours the player
     * background.
     */
    public void createPaletteAsync(Bitmap bitmap) {
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            public void onGenerated(Palette p) {
                // With no vibrant swatch the background is left as it was, so the previous song's
                // gradient stays.
                if (p.getVibrantSwatch() != null) {
                    int color = p.getVibrantSwatch().getRgb();
                    // The gradient runs from the vibrant colour at the top to black for the lower
                    // two thirds.
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, Color.BLACK, Color.BLACK});
                    gradientDrawable.setCornerRadius(0.0f);
                    playerBg.setBackgroundDrawable(gradientDrawable);
                }
            }
        });
    }

    /**
     * A new FragmentHome is made on each call and tagged with the home string, the tag every home
     * lookup in this class searches for.
     */
    private void loadHomeFrag() {

        FragmentHome fragment = new FragmentHome();
        loadFrag(fragment, getResources().getString(R.string.home), fm);
    }

    /**
     * The category fragment is added on top of a fresh home fragment instead of replacing it, and
     * it is not put on the back stack. It is tagged with the pushed category name, which also
     * becomes the title.
     */
    private void loadCatFrag() {

        loadHomeFrag();
        FragmentCatalogAndPlaylist fragment = new FragmentCatalogAndPlaylist();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("type", getString(R.string.category));
        bundle.putString("id", Constants.pushCID);
        bundle.putString("name", Constants.pushCName);
        fragment.setArguments(bundle);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(R.id.fragment, fragment, Constants.pushCName);
        ft.commit();
        setTitle(Constants.pushCName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Any name except search clears the back stack and replaces the content. Search instead hides
     * the visible fragment and adds itself with a back-stack entry, so back restores the hidden
     * one. Opening any fragment collapses an expanded player panel.
     */
    public void loadFrag(Fragment f1, String name, FragmentManager fm) {

        if (!name.equals(getString(R.string.search))) {
            for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                fm.popBackStack();
            }
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (name.equals(getString(R.string.search))) {
            // The fragment at index equal to the back-stack count is hidden: with an empty back
            // stack that is the first fragment held by the manager.
            ft.hide(fm.getFragments().get(fm.getBackStackEntryCount()));
            ft.add(R.id.fragment, f1, name);
            ft.addToBackStack(name);
        } else {
            ft.replace(R.id.fragment, f1, name);
        }
        ft.commit();
        if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Playback is stopped only when a song has played and is now paused; music that is still
     * playing keeps running in the service after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (!Constants.isPlaying && Constants.isPlayed) {
            Intent serviceIntent = new Intent(getApplicationContext(), PlayerService.class);
            serviceIntent.setAction("com.QuaveVex.DanceSaiyor2.action.STOP");
            startService(serviceIntent);
        }
        // Clearing isAppOpen stops seekUpdation from scheduling more refreshes.
        Constants.isAppOpen = false;
        super.onDestroy();
    }

    /**
     * Binds every player view and registers this activity as the click listener for the player
     * buttons. It also wires seeking, which sends the service a seek when the user releases the
     * bar, and the panel slide listener that swaps the mini and full player views.
     */
    private void initiSlidingUpPanel() {
        rootViewLayout = (RelativeLayout) findViewById(R.id.root_view);
        ll_topplayer = (LinearLayout) findViewById(R.id.ll_topplayer);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_topviewone = (RelativeLayout)
                findViewById(R.id.rl_topviewone);
        rl_dragview = (RelativeLayout)
                findViewById(R.id.include_sliding_panel_childtwo);
        img_bottom_slideone = (ImageView)
                findViewById(R.id.img_bottom_slideone);
        img_bottom_slidetwo = (ImageView)
                findViewById(R.id.img_bottom_slidetwo);
        btnOption = (ImageButton) findViewById
                (R.id.btn_option);
        txt_totaltime = (TextView)
                findViewById(R.id.slidepanel_time_total);
        txt_songname = (TextView)
                findViewById(R.id.textView_songname_full);
        txt_songname.setSelected(true);
        imageView_backward = (ImageView)
                findViewById(R.id.btn_backward);
        imageView_forward = (ImageView)
                findViewById(R.id.btn_forward);
        imageView_repeat = (ImageView)
                findViewById(R.id.btn_repeat);
        imageView_shuffle = (ImageView)
                findViewById(R.id.btn_shuffle);
        imageView_playpause = (ImageView)
                findViewById(R.id.btn_play);
        imageView_quelist = (ImageView)
                findViewById(R.id.imageView_que_list);
        adapter = new ImagePagerAdapter();
        viewpager = (ViewPager)
                findViewById(R.id.viewPager_song);
        playerBg = (RelativeLayout)
                findViewById(R.id.player_bg);
        seekBar = (AppCompatSeekBar)
                findViewById(R.id.audio_progress_control);
        btn_playpausePanel = (ImageView)
                findViewById(R.id.bottombar_play);
        imageView_Favorite = (ImageView)
                findViewById(R.id.btn_fav);
        imageView_addtoplay = (ImageView)
                findViewById(R.id.bottombar_addtoplay);
        // imv_que reads the same id as imageView_quelist, so both fields hold the same view and
        // share one click case.
        imv_que = (ImageView)
                findViewById(R.id.imageView_que_list);

        //for color change
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = this.getTheme();
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        seekBar.setProgress(0);
        imageView_backward.setOnClickListener(this);
        imageView_forward.setOnClickListener(this);
        imageView_repeat.setOnClickListener(this);
        imageView_shuffle.setOnClickListener(this);
        imageView_Favorite.setOnClickListener(this);
        imageView_playpause.setOnClickListener(this);
        btn_playpausePanel.setOnClickListener(this);
        imageView_quelist.setOnClickListener(this);
        imageView_addtoplay.setOnClickListener(this);
        imv_que.setOnClickListener(this);
        ll_topplayer.setOnClickListener(this);
        btnOption.setOnClickListener(this);
        txt_song_small = (TextView)
                findViewById(R.id.txt_songname_small);
        txt_song_small.setSelected(true);

        txt_playesongname_slidetoptwo = (TextView)
                findViewById(R.id.txt_playesongname_slidetoptwo);
        txt_playesongname_slidetoptwo.setSelected(true);
        slidepanelchildtwo_topviewone = (RelativeLayout)
                findViewById(R.id.slidepanelchildtwo_topviewone);
        slidepanelchildtwo_topviewtwo = (LinearLayout)
                findViewById(R.id.slidepanelchildtwo_topviewtwo);
        // In the collapsed state the mini player row is visible and the expanded header is hidden;
        // the slide listener swaps them at each end of a slide.
        slidepanelchildtwo_topviewone.setVisibility(View.VISIBLE);
        slidepanelchildtwo_topviewtwo.setVisibility(View.INVISIBLE);
        slidepanelchildtwo_topviewone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        findViewById(R.id.bottombar_play).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new
                                                   SeekBar.OnSeekBarChangeListener() {
                                                       @Override
                                                       public void onProgressChanged(SeekBar
                                                                                             seekBar, int i, boolean b) {
                                                       }

                                                       @Override
                                                       public void onStartTrackingTouch
                                                               (SeekBar seekBar) {
                                                       }

                                                       @Override
                                                       public void onStopTrackingTouch
                                                               (SeekBar seekBar) {
                                                           // Progress is a percentage, the same scale
                                                           // seekUpdation writes, and it is turned into a
                                                           // position with the current song's duration before
                                                           // ACTION_SEEKTO is sent.
                                                           int i = seekBar.getProgress();
                                                           try {

                                                               Intent i2 = new Intent(MainActivity.this, PlayerService.class);
                                                               i2.setAction("com.QuaveVex.DanceSaiyor2.action.ACTION_SEEKTO");
                                                               // Reading the duration needs a song at playPos; any
                                                               // exception, such as an empty list, is printed and
                                                               // no seek is sent.
                                                               i2.putExtra("seekto", JsonUtils.getSeekFromPercentage(i,
                                                                       JsonUtils.calculateTime(Constants.arrayList_play.get(Constants.playPos).getDuration())));
                                                               startService(i2);


                                                           } catch (Exception e) {
                                                               e.printStackTrace();
                                                           }
                                                       }
                                                   });

        // slideOffset runs from 0 (collapsed) to 1 (expanded). The end values set isExpand and
        // swap which header is visible, and the values in between scale views depending on which
        // end the slide started from.
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

                if (slideOffset == 0.0) {
                    isExpand = false;
                    img_bottom_slideone.startAnimation(animation_scaledown);
                    btn_playpausePanel.startAnimation(animation_scaledown);
                    slidepanelchildtwo_topviewone.setVisibility(View.VISIBLE);
                    slidepanelchildtwo_topviewtwo.setVisibility(View.INVISIBLE);

                } else if (slideOffset > 0.0 && slideOffset < 1.0) {
                    //For Animation play button ,panel small img and next option button
                    if (!isExpand) {
                        // Leaving the collapsed state, the mini play button and thumbnail shrink
                        // as 1 minus the offset; at offset 0.3 they are drawn at 70 percent.
                        btn_playpausePanel.setScaleX(1.0f - slideOffset);
                        btn_playpausePanel.setScaleY(1.0f - slideOffset);

                        img_bottom_slideone.setScaleX(1.0f - slideOffset);
                        img_bottom_slideone.setScaleY(1.0f - slideOffset);

                        img_bottom_slidetwo.setScaleX(1.0f);
                        img_bottom_slidetwo.setScaleY(1.0f);

                        imageView_Favorite.setScaleX(1.0f);
                        imageView_Favorite.setScaleY(1.0f);
                    } else {

                        // Leaving the expanded state, the mini views stay full size while the
                        // large artwork and favourite button scale with the offset, so at 0.3 they
                        // are at 30 percent.
                        btn_playpausePanel.setScaleX(1.0f);
                        btn_playpausePanel.setScaleY(1.0f);

                        img_bottom_slideone.setScaleX(1.0f);
                        img_bottom_slideone.setScaleY(1.0f);

                        img_bottom_slidetwo.setScaleX(0.0f + slideOffset);
                        img_bottom_slidetwo.setScaleY(0.0f + slideOffset);

                        imageView_Favorite.setScaleX(0.0f + slideOffset);
                        imageView_Favorite.setScaleY(0.0f + slideOffset);
                    }

                } else {
                    isExpand = true;
                    img_bottom_slidetwo.startAnimation(animation_scaledown);
                    slidepanelchildtwo_topviewtwo.setVisibility(View.VISIBLE);
                    slidepanelchildtwo_topviewone.setVisibility(View.INVISIBLE);
                    if (imageView_Favorite.getVisibility() == View.VISIBLE) {
                        imageView_Favorite.startAnimation(animation_scaledown);
                    }
                }
            }

            @Override
            public void onPanelStateChanged(View panel,
                                            SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState
                                                    newState) {
                // Each time the panel opens fully, the pager jumps back to the playing song even
                // if the user had swiped elsewhere.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    viewpager.setCurrentItem(Constants.playPos);
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_fav:
                // Favouriting needs a song in the list and also Constants.isOnline; while offline
                // the tap does nothing, not even a Snackbar.
                if (Constants.arrayList_play.size() > 0) {
                    if (Constants.isOnline) {
                        JsonUtils.animateHeartButton(view);
                        // The button's selected state is flipped here, while fav sets its icon
                        // from the new isFav value.
                        view.setSelected(!view.isSelected());
                        fav();
                        FragmentHome fragmentHome = (FragmentHome) getSupportFragmentManager().findFragmentByTag(getResources().getString(R.string.home));
                        fragmentHome.loadFav();
                    }
                } else
                    Snackbar.make(rootViewLayout, getResources().getString(R.string.no_song_selected), Snackbar.LENGTH_SHORT).show();
                break;
            case R.id.bottombar_play:
                playPause();
                break;
            case R.id.btn_play:
                playPause();
                break;
            case R.id.btn_repeat:
                setRepeat();
                break;
            case R.id.btn_forward:
                next();
                break;
            case R.id.btn_backward:
                previous();
                break;
            case R.id.btn_shuffle:
                setShuffle();
                break;
            case R.id.imageView_que_list:
                // The queue sheet lists only the songs after playPos, so with 5 songs and playPos
                // 2 it shows items 3 and 4.
                if (Constants.arrayList_play.size() > 0) {
                    btsQueName.setText(getString(R.string.play_que_now) + Constants.arrayList_play.get(Constants.playPos).getName());
                    ArrayList<ItemSong> queList = new ArrayList<>();
                    for (int i = Constants.playPos + 1; i < Constants.arrayList_play.size(); i++) {
                        queList.add(Constants.arrayList_play.get(i));
                    }
                    // The adapter's click callbacks are empty, so tapping a queued song changes
                    // nothing here.
                    rvQue.setAdapter(new AdapterQueList(this, queList, new ClickListenerPlayList() {
                        @Override
                        public void onClick(int pos) {

                        }

                        @Override
                        public void onItemZero() {
                        }

                        @Override
                        public void onListChange() {
                        }
                    }));
                    bottomSheetDialogQue.show();
                } else {
                    Snackbar.make(rootViewLayout, getResources().getString(R.string.no_song_selected), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.bottombar_addtoplay:
                // Like the sheet's playlist button, this uses the pager's current page instead of
                // playPos.
                if (Constants.arrayList_play.size() > 0)
                    utils.openPlaylists(Constants.arrayList_play.get(viewpager.getCurrentItem()));
                else
                    Snackbar.make(rootViewLayout, getResources().getString(R.string.no_song_selected), Snackbar.LENGTH_SHORT).show();
                break;

            case R.id.ll_topplayer:
                // Tapping the top bar toggles the panel; collapsing it also reloads the home
                // playlist, as back does.
                if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    FragmentHome f = (FragmentHome) getSupportFragmentManager().findFragmentByTag(getResources().getString(R.string.home));
                    f.loadPlaylist();
                } else {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
                break;
            case R.id.btn_option:
                // The labels are refreshed on every open because isFav and the download state can
                // change between opens. Download shows only for songs with no download row and
                // delete only for songs that have one.
                if (Constants.arrayList_play.size() > 0) {
                    bottomSheetDialogOption.show();
                    btnAddFav.setText(getResources().getString(Constants.isFav ? R.string.remove_from_favorite : R.string.add_to_favorite));
                    btsSongName.setText(Constants.arrayList_play.get(Constants.playPos).getName());
                    String id = Constants.arrayList_play.get(Constants.playPos).getSongId();
                    if (!dbHelper.checkDownloaded(id)) {
                        btnDownload.setVisibility(View.VISIBLE);
                        btnDeleteDownlaod.setVisibility(View.GONE);
                    } else {
                        btnDownload.setVisibility(View.GONE);
                        btnDeleteDownlaod.setVisibility(View.VISIBLE);
                    }
                } else
                    Snackbar.make(rootViewLayout, getResources().getString(R.string.no_song_selected), Snackbar.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Only the large title is updated; the other parameters are not used, and the mini player
     * keeps showing the playing song.
     */
    public void changeTextPager(String name, int pos, int tot, String duration, String thumb, String from) {

        txt_songname.setText(name);
    }

    /**
     * Redraws both players for the song at playPos and resets the elapsed time to 00:00. The
     * thumbnail is loaded twice, once straight into the mini image and once as a bitmap for the
     * background palette. The pager is rebuilt, favourite state is re-read, and offline users are
     * warned when this song has no download.
     */
    public void changeText(String title, int pos, int tot, String duration, String thumb, String from) {
        txt_song_small.setText(title);
        txt_duration.setText("00:00");
        txt_totaltime.setText(duration);
        txt_songname.setText(title);
        txt_playesongname_slidetoptwo.setText(title);
        Glide.with(this).load(thumb).into(img_bottom_slideone);
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(thumb)
                .placeholder(R.drawable.ic_album)
                .error(R.drawable.ic_album)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {

                        if (resource != null)
                            createPaletteAsync(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });

        checkFav();
        // Setting the adapter again rebuilds every page from the current list, so a replaced play
        // list shows its own artwork.
        viewpager.setAdapter(adapter);
        // Keeping every page alive lets onPageSelected find any page by its tag; with a long list
        // every page stays in memory.
        viewpager.setOffscreenPageLimit(Constants.arrayList_play.size());
        viewpager.setCurrentItem(Constants.playPos);

        // Only a warning; the intent that starts playback is sent elsewhere.
        if (!NetworkCheck.isConnect(MainActivity.this) && !dbHelper.checkDownloaded(Constants.arrayList_play.get(Constants.playPos).getSongId())) {
            Snackbar.make(rootViewLayout, R.string.this_soung_online, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Same refresh for a thumbnail already in memory: the bitmap goes straight into the mini
     * image, and the palette background is not changed.
     */
    public void changeText(String title, String id, int pos, int tot, String duration, Bitmap thumb, String from) {
        txt_song_small.setText(title);
        txt_duration.setText("00:00");
        txt_totaltime.setText(duration);
        txt_songname.setText(title);
        txt_playesongname_slidetoptwo.setText(title);
        img_bottom_slideone.setImageBitmap(thumb);
        checkFav();
        if (!(from.equals(Constants.loadedSongPage)) || !from.equals("")) {
            viewpager.setAdapter(adapter);
            viewpager.setOffscreenPageLimit(Constants.arrayList_play.size());
        }
        viewpager.setCurrentItem(Constants.playPos);
    }

    /**
     * Does nothing unless music is playing. Otherwise it sets the bar to the player's position as
     * a percentage of the song length, the elapsed text, and the buffered percentage as secondary
     * progress. It then reschedules itself one second later while music plays and the app is open,
     * so after a stop it must be called again to restart.
     */
    public void seekUpdation() {
        if (Constants.isPlaying) {
            seekBar.setProgress(JsonUtils.getProgressPercentage
                    (Constants.exoPlayer.getCurrentPosition(),
                            JsonUtils.calculateTime(Constants.arrayList_play.get(Constants.playPos).getDuration())));
            txt_duration.setText(JsonUtils.milliSecondsToTimer(Constants.exoPlayer.getCurrentPosition()));
            seekBar.setSecondaryProgress(Constants.exoPlayer.getBufferedPercentage());
            Log.d("12345", "person :" + Constants.exoPlayer.getBufferedPercentage());
            if (Constants.isPlaying && Constants.isAppOpen) {
                seekHandler.postDelayed(run, 1000);
            }
        }
    }

    public void isBuffering(Boolean b) {
        // Buffering counts as not playing, which also stops the seekUpdation loop at its next
        // tick.
        Constants.isPlaying = !b;
        if (b) {
            rl_loading.setVisibility(View.VISIBLE);
            imageView_playpause.setVisibility(View.INVISIBLE);
        } else {
            rl_loading.setVisibility(View.INVISIBLE);
            changePlayPauseIcon(!b);
            imageView_playpause.setVisibility(View.VISIBLE);
        }
        // Skip, seek and the mini play button are disabled while buffering and enabled again when
        // it ends.
        imageView_backward.setEnabled(!b);
        imageView_forward.setEnabled(!b);
        btn_playpausePanel.setEnabled(!b);
        seekBar.setEnabled(!b);
    }

    /**
     * Posted by seekUpdation through seekHandler to form the one-second loop.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Flips Constants.isRepeat and the repeat icon; the activity itself does not read the flag
     * when choosing songs.
     */
    public void setRepeat() {
        if (Constants.isRepeat) {
            Constants.isRepeat = false;
            imageView_repeat.setImageDrawable(getResources().getDrawable
                    (R.drawable.ic_repeat));
        } else {
            Constants.isRepeat = true;
            imageView_repeat.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_active));
        }
    }

    /**
     * Flips Constants.isSuffle and the shuffle icon in the same way.
     */
    public void setShuffle() {
        if (Constants.isSuffle) {
            Constants.isSuffle = false;
            imageView_shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_random));
        } else {
            Constants.isSuffle = true;
            imageView_shuffle.setImageDrawable(getResources().getDrawable(R.drawable.ic_random_active));
        }
    }

    /**
     * Moving to the next song is left to the service through the SKIP action; with an empty list
     * only a Snackbar is shown.
     */
    public void next() {
        if (Constants.arrayList_play.size() > 0) {
            isRotateAnim = false;
            Intent serviceIntent = new Intent(this, PlayerService.class);

            serviceIntent.setAction("com.QuaveVex.DanceSaiyor2.action.SKIP");

            startService(serviceIntent);
        } else
            Snackbar.make(rootViewLayout, getResources().getString(R.string.no_song_selected), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * REWIND goes to the service the same way; an empty list gives the same Snackbar.
     */
    public void previous() {
        if (Constants.arrayList_play.size() > 0) {
            isRotateAnim = false;
            Intent serviceIntent = new Intent(this, PlayerService.class);
            serviceIntent.setAction("com.QuaveVex.DanceSaiyor2.action.REWIND");
            startService(serviceIntent);
        } else
            Snackbar.make(rootViewLayout, getResources().getString(R.string.no_song_selected), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Picks one of three actions: ACTION_FIRST when nothing has played since start, PAUSE while
     * playing, and ACTION_PLAY to resume a paused song.
     */
    public void playPause() {
        if (Constants.arrayList_play.size() > 0) {
            Intent i = new Intent(this, PlayerService.class);

            if (Constants.isPlayed) {
                if (Constants.isPlaying) {
                    i.setAction("com.QuaveVex.DanceSaiyor2.action.PAUSE");
                    startService(i);
                } else {
                    i.setAction("com.QuaveVex.DanceSaiyor2.action.ACTION_PLAY");
                    startService(i);
                }
            } else {
                i.setAction("com.QuaveVex.DanceSaiyor2.action.ACTION_FIRST");
                startService(i);
            }
        } else
            Snackbar.make(rootViewLayout, getResources().getString(R.string.no_song_selected), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Sets both the full player and mini player buttons together so they always agree; a false
     * argument shows the play icons.
     */
    public void changePlayPauseIcon(Boolean isPlaying) {
        if (!isPlaying) {
            imageView_playpause.setImageDrawable(getResources().getDrawable(R.drawable.selector_play));
            btn_playpausePanel.setImageDrawable(getResources().getDrawable(R.drawable.ic_mini_play));
        } else {
            imageView_playpause.setImageDrawable(getResources().getDrawable(R.drawable.selector_pause));
            btn_playpausePanel.setImageDrawable(getResources().getDrawable(R.drawable.ic_mini_pause));
        }
    }

    /**
     * Toggles the playing song between favourite and not, updating the database, the Snackbar,
     * Constants.isFav and the heart icon in that order.
     */
    public void fav() {
        if (Constants.isFav) {
            dbHelper.removeFromFav(Constants.arrayList_play.get(Constants.playPos).getSongId());
            Snackbar.make(rootViewLayout, getResources().getString(R.string.removed_fav), Snackbar.LENGTH_SHORT).show();
            Constants.isFav = false;
            changeFav();
        } else {
            dbHelper.addToFav(Constants.arrayList_play.get(Constants.playPos));
            Snackbar.make(rootViewLayout, getResources().getString(R.string.added_fav), Snackbar.LENGTH_SHORT).show();
            Constants.isFav = true;
            changeFav();
        }
    }

    /**
     * Reads favourite state from the database for the song at playPos, so the list must not be
     * empty when this runs.
     */
    public void checkFav() {
        Constants.isFav = dbHelper.checkFav(Constants.arrayList_play.get(Constants.playPos).getSongId());
        changeFav();
    }

    /**
     * Only sets the heart icon from Constants.isFav and does not touch the database.
     */
    public void changeFav() {
        if (Constants.isFav)
            imageView_Favorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_hover));
        else
            imageView_Favorite.setImageDrawable(getResources().getDrawable(R.drawable.ic_fav_normal));
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Intent i = new Intent(this, PlayerService.class);
        // All loss codes are negative and all gain codes positive, so a transient, duckable loss
        // also pauses. A gain sends ACTION_PLAY only if a loss paused playing music.
        if (focusChange <= 0) {
            //LOSS -> PAUSE
            if (Constants.isPlaying) {
                // A loss while already paused leaves the flag as it was, so the next gain does not
                // start playback.
                isPausedByFocusLoss = true;
            }
            i.setAction("com.QuaveVex.DanceSaiyor2.action.PAUSE");
            startService(i);
        } else if (isPausedByFocusLoss) {
            isPausedByFocusLoss = false;
            i.setAction("com.QuaveVex.DanceSaiyor2.action.ACTION_PLAY");
            startService(i);
        }
    }

    /**
     * Requests the "latest" tracks and hands a non-null body to setFirstSongOnline; any failure,
     * including a null body, opens home instead.
     */
    void CallOnlinetSong() {

        Call<SongResponse> call = apiServices.getTracks("latest");
        Log.d("888888", "call first song");
        final Thread thread = new Thread(new Runnable() {
            public void run() {

                call.enqueue(new Callback<SongResponse>() {
                    @Override
                    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                        Log.d("888888", "response ok - first song");
                        // A body-less response goes through onFailure with the HTTP code as its
                        // message, so there is one error path.
                        if (response.body() == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        setFirstSongOnline(response.body().getResponse());
                    }

                    @Override
                    public void onFailure(Call<SongResponse> call, Throwable t) {
                        Log.e("ERROR", t.getMessage());
                        Log.d("888888", "call first song - error");
                        loadHomeFrag();
                    }
                });
            }
        });
        // run executes the Runnable on the calling thread, so enqueue is called right here;
        // Retrofit does the network work in the background and delivers the callbacks afterwards.
        thread.run();
    }

    /**
     * Appends the fetched songs to the shared list, copying each one with an empty sixth field,
     * then opens home, shows the first fetched song and starts it with ACTION_FIRST.
     */
    private void setFirstSongOnline(ArrayList<ItemSong> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            ItemSong item = new ItemSong(arrayList.get(i).getSongId(),
                    arrayList.get(i).getName(),
                    arrayList.get(i).getPath(),
                    arrayList.get(i).getThumb(),
                    arrayList.get(i).getDuration(),
                    "");
            // The list is not cleared first, so any songs already there stay ahead of the fetched
            // ones.
            Constants.arrayList_play.add(item);
        }

        loadHomeFrag();
        if (Constants.arrayList_play.size() > 0) {
            Log.d("888888", "call first song size" + Constants.arrayList_play.size());
            ItemSong pos = Constants.arrayList_play.get(0);
            // Shows entry 0 of the whole list, which is the first fetched song only when the list
            // started empty.
            changeText(pos.getName(), 0, 1, pos.getDuration(), pos.getThumb(), "home");
            Intent serviceIntent = new Intent(this, PlayerService.class);
            serviceIntent.setAction("com.QuaveVex.DanceSaiyor2.action.ACTION_FIRST");
            startService(serviceIntent);
        }
    }

    /**
     * Back is handled in three steps: first collapse an expanded panel, then pop a back-stack
     * fragment, and at the root require a second press within 2000 ms. Both of the first two steps
     * reload the home playlist.
     */
    @Override
    public void onBackPressed() {
        if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            FragmentHome f = (FragmentHome) getSupportFragmentManager().findFragmentByTag(getResources().getString(R.string.home));
            f.loadPlaylist();
        } else if (fm.getBackStackEntryCount() != 0) {
            // The title is taken from the fragment at index count minus one before popping; with
            // one search entry that is index 0, the fragment that search had hidden.
            getSupportActionBar().setTitle(fm.getFragments().get(fm.getBackStackEntryCount() - 1).getTag());
            super.onBackPressed();
            FragmentHome f = (FragmentHome) getSupportFragmentManager().findFragmentByTag(getResources().getString(R.string.home));
            f.loadPlaylist();
        } else {
            if (mRecentlyBackPressed) {
                mExitHandler.removeCallbacks(mExitRunnable);
                mRecentlyBackPressed = false;
                // The second press moves the task to the background instead of finishing it, so
                // playback and state in Constants survive.
                moveTaskToBack(true);
            } else {
                mRecentlyBackPressed = true;
                Toast.makeText(this, getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
                // If no second press comes within 2000 ms, mExitRunnable clears the flag and the
                // next back press starts the count again.
                mExitHandler.postDelayed(mExitRunnable, 2000);
            }
        }
    }

    Runnable mExitRunnable = new Runnable() {
        @Override
        public void run() {
            mRecentlyBackPressed = false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    DownloadFileFromURLTask downloadFileFromURLTask;

    /**
     * Resets the download sheet to 0 percent with a visible cancel button, clears fullFilePath,
     * shows the sheet and starts a new task for the path of the song at playPos.
     */
    private void CallDownlaodSong() {

        dlName.setText(Constants.arrayList_play.get(Constants.playPos).getName());
        pgDownlaod.setProgress(0);
        dlProgress.setText("0%");
        dlStatus.setText(getResources().getString(R.string.download_loading));
        dlBtsCancel.setVisibility(View.VISIBLE);
        fullFilePath = null;
        bottomSheetDialogDownload.show();
        downloadFileFromURLTask = new DownloadFileFromURLTask();
        downloadFileFromURLTask.execute(new String[]{Constants.arrayList_play.get(Constants.playPos).getPath()});
    }

    /**
     * doInBackground returns null on success and the exception's text on any failure, which
     * onPostExecute uses to choose between completing and cleaning up.
     */
    class DownloadFileFromURLTask extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                int count;
                // The URL is opened twice: the connection gives the content length, and openStream
                // gives the data.
                URL url = new URL(strings[0]);
                URLConnection conn = url.openConnection();
                conn.connect();
                int lenghtnOfFile = conn.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Files go into a music folder under the external cache directory, which is
                // created when missing.
                File file = new File(getExternalCacheDir() + "/music/");
                if (!file.exists())
                    file.mkdirs();
                // The file name is the song id, a dash and the song name with .mp3, all read from
                // the song at playPos.
                File dest = new File(getExternalCacheDir() + "/music/",
                        Constants.arrayList_play.get(Constants.playPos).getSongId()
                                + "-" + Constants.arrayList_play.get(Constants.playPos).getName() + ".mp3");
                // The canonical path must lie inside the music folder; a name with separators that
                // resolves outside it, such as one containing "../", throws and skips the write.
                if (!dest.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator)) {
                    input.close();
                    throw new IOException("Invalid file name: " + dest.getName());
                }
                // Set before writing begins so cancel or failure can delete the partial file.
                fullFilePath = dest.getAbsolutePath();
                OutputStream output = new FileOutputStream(dest);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent is total bytes times 100 divided by the length; 1,500,000 of
                    // 3,000,000 gives 50. A length of 0 or below means it is unknown, and no
                    // progress is reported.
                    if (lenghtnOfFile > 0) {
                        publishProgress("" + (int) ((total * 100) / lenghtnOfFile));
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                return e.toString();
            }

            // Reaching here means every byte was written and both streams were closed.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Values arrive as strings from publishProgress and are parsed back to the 0 to 100
            // range the bar uses.
            pgDownlaod.setProgress(Integer.parseInt(values[0]));
            dlProgress.setText(values[0] + "%");
        }

        @Override
        protected void onPostExecute(String s) {
            // s holds the error of a failed transfer; its partial file is removed, as cancel does.
            if (s != null) {
                bottomSheetDialogDownload.dismiss();
                if (fullFilePath != null) {
                    new File(fullFilePath).delete();
                }
                Snackbar.make(rootViewLayout, getResources().getString(R.string.status_download_failed), Snackbar.LENGTH_SHORT).show();
                return;
            }
            // On success the cancel button is hidden because there is nothing left to cancel while
            // the sheet waits to close.
            onDownloadComplete();
            dlBtsCancel.setVisibility(View.GONE);
        }
    }

    private void ShowProgress(int total, double complete) {
        pgDownlaod.setMax(total);
        pgDownlaod.setProgress(((int) complete));
        dlProgress.setText(complete + "%");
    }

    /**
     * Marks the download complete, closes the sheet after one second, and saves a downloads row
     * for the song at playPos with the local file path and today's date as dd/MM/yyyy. The home
     * fragment's download list is then reloaded.
     */
    private void onDownloadComplete() {
        dlStatus.setText(R.string.status_download_complete);
        new Handler().postDelayed(new Runnable() {
            public void run() {

                bottomSheetDialogDownload.dismiss();
            }
        }, 1000);
        String finalDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        // A fresh helper replaces the field before the insert.
        dbHelper = new DBHelper(this);
        ItemSong item = new ItemSong(Constants.arrayList_play.get(Constants.playPos).getSongId(),
                Constants.arrayList_play.get(Constants.playPos).getName(),
                fullFilePath,
                Constants.arrayList_play.get(Constants.playPos).getThumb(),
                Constants.arrayList_play.get(Constants.playPos).getDuration(), finalDate);
        dbHelper.addToDownloaded(item);
        // refresh the downloaded songs list

        FragmentHome fragmentHome = (FragmentHome) ((FragmentActivity) Constants.context).getSupportFragmentManager().findFragmentByTag(getResources().getString(R.string.home));
        // The home fragment is found through Constants.context, which onCreate sets to this
        // activity.
        fragmentHome.loadDownloadSong();
    }

    /**
     * Reports a view of the song at playPos to the server and only logs the returned status and
     * message; no view changes.
     */
    public void CallAddViewSong() {
        Call<AddViewResponse> call = apiServices.setAddView("addview", Constants.arrayList_play.get(Constants.playPos).getSongId());
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                call.enqueue(new Callback<AddViewResponse>() {
                    @Override
                    public void onResponse(Call<AddViewResponse> call, Response<AddViewResponse> response) {
                        // A null body or an empty response list counts as a failure, which avoids
                        // reading element 0 of an empty list.
                        if (response.body() == null || response.body().getResponse().isEmpty()) {
                            onFailure(call, new IOException("HTTP " + response.code() + ", no status"));
                            return;
                        }
                        Log.d("addview", "status code : " + response.body().getResponse().get(0).getStatus()
                                + " status message : " + response.body().getResponse().get(0).getMessage());
                    }

                    @Override
                    public void onFailure(Call<AddViewResponse> call, Throwable t) {
                        Log.e("addview", t.getMessage());
                    }
                });
            }
        });
        thread.run();
    }

    /**
     * Pager pages are built from Constants.arrayList_play as it is at build time, and the count is
     * read live from the list. Each page holds artwork, a loading spinner and a play overlay that
     * starts that song.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return Constants.arrayList_play.size();
        }

        /**
         * instantiateItem returns the page view itself as the key, so equality is all this check
         * needs.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View imageLayout = inflater.inflate(R.layout.viewpager_item, container, false);
            final ImageView image = (ImageView) imageLayout.findViewById(R.id.image);
            final ImageView imageView_play;
            imageView_play = (ImageView) imageLayout.findViewById(R.id.imageView_vp_play);
            final ProgressBar spinner;
            spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);


            // The playing song's page hides its play overlay; other pages keep the layout's own
            // visibility.
            if (Constants.playPos == position) {
                imageView_play.setVisibility(View.GONE);
            }

            Log.d("777777", "list size :" + Constants.arrayList_play.size());
            // A null thumbnail shows the default album image and hides the spinner without loading
            // anything.
            if (Constants.arrayList_play.get(position).getThumb() != null) {
                // Both listener methods hide the spinner and return false, so Glide still sets the
                // loaded image or its error handling itself.
                Glide.with(MainActivity.this).load(Constants.arrayList_play.get(position).getThumb()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        spinner.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        spinner.setVisibility(View.GONE);
                        return false;
                    }
                }).into(image);
            } else {
                image.setImageDrawable(getResources().getDrawable(R.drawable.ic_album));
                spinner.setVisibility(View.GONE);
            }

            imageView_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Plays the page the pager is showing by moving playPos to it and sending
                    // ACTION_FIRST, then hides the overlay.
                    Constants.playPos = viewpager.getCurrentItem();
                    isRotateAnim = false;
                    Intent serviceIntent = new Intent(MainActivity.this, PlayerService.class);
                    serviceIntent.setAction("com.QuaveVex.DanceSaiyor2.action.ACTION_FIRST");
                    startService(serviceIntent);
                    imageView_play.setVisibility(View.GONE);
                }
            });

            if (position == 0) {
                isRotateAnim = false;
            }

            // This tag lets onPageSelected find the page by position.
            imageLayout.setTag("myview"+position); //  set here tag

            // Inserting at index 0 leaves the order of child views unrelated to page position;
            // pages are found through the tag instead.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        /**
         * Removes the view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }


}
