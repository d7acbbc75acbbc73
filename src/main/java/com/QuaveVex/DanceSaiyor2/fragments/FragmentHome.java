/*
 * Builds the app's home screen: a time-of-day greeting, a two-column catalog grid and horizontal
 * rows of songs (for you, latest, top of the week, downloaded, favourites, recent) plus the user's
 * playlists. Server rows come from Retrofit calls started in onResume when the device is online.
 * Local rows are reloaded from DBHelper on every resume. Every tap on a song or catalog row first
 * passes through a shared interstitial-ad counter kept in Constants and
 * MainActivity.mInterstitialAd. It then either copies the tapped list into the shared play queue
 * and starts PlayerService, or hides this fragment (found by the R.string.home tag) and adds a
 * FragmentCatalogAndPlaylist on the back stack. The first list that loads while the play queue is
 * empty seeds that queue and MainActivity's player bar.
 */
package com.QuaveVex.DanceSaiyor2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.QuaveVex.DanceSaiyor2.R;
import com.QuaveVex.DanceSaiyor2.activity.InfoDownlaodActivity;
import com.QuaveVex.DanceSaiyor2.activity.InfoNetActivity;
import com.QuaveVex.DanceSaiyor2.activity.MainActivity;
import com.QuaveVex.DanceSaiyor2.activity.SettingActivity;
import com.QuaveVex.DanceSaiyor2.adapters.AdapterCat;
import com.QuaveVex.DanceSaiyor2.adapters.AdapterItemNormal;
import com.QuaveVex.DanceSaiyor2.adapters.AdapterItemSmall;
import com.QuaveVex.DanceSaiyor2.adapters.AdapterPlaylist;
import com.QuaveVex.DanceSaiyor2.interfaces.ClickListenerPlayList;
import com.QuaveVex.DanceSaiyor2.manager.ApiServices;
import com.QuaveVex.DanceSaiyor2.manager.RestClient;
import com.QuaveVex.DanceSaiyor2.models.CatalogResponse;
import com.QuaveVex.DanceSaiyor2.models.ItemCatalog;
import com.QuaveVex.DanceSaiyor2.models.ItemPlayList;
import com.QuaveVex.DanceSaiyor2.models.ItemSong;
import com.QuaveVex.DanceSaiyor2.models.SongResponse;
import com.QuaveVex.DanceSaiyor2.services.PlayerService;
import com.QuaveVex.DanceSaiyor2.utils.Constants;
import com.QuaveVex.DanceSaiyor2.utils.DBHelper;
import com.QuaveVex.DanceSaiyor2.utils.NetworkCheck;
import com.QuaveVex.DanceSaiyor2.utils.RecyclerItemClickListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The list fields are read by the tap listeners at tap time, not when the listener is created. A
 * list replaced later by a load method is therefore the one played.
 */
public class FragmentHome extends Fragment {

    /**
     * Created in onCreateView, so the load methods called from onResume can rely on it being set.
     */
    private DBHelper dbHelper;
    /**
     * Shared by the for-you and latest rows, so it holds whichever of the two adapters was built
     * last.
     */
    AdapterItemNormal adapterItemSong;
    AdapterPlaylist adapterYourPlaylist;
    RecyclerView rvLatest, rvDownloaded, rvFav, rvRecent, rvPlaylist, recyclerViewCatalog, recyclerViewTopWeek, rvForyou;
    View rootView;
    RelativeLayout notFoundDownloadLayout, notConnInternetLayout;
    ApiServices apiServices;
    /**
     * Filled once per fragment instance by setDataCatalogSong. GotoCatalogFragment indexes it with
     * the tapped grid position, which works because the same list backs AdapterCat.
     */
    private ArrayList<ItemCatalog> arrayListCatalog = new ArrayList<>();
    /**
     * Only fetched while empty (see onResume), and new results are appended to it, so a non-empty
     * list is never requested again.
     */
    private ArrayList<ItemSong> arrayList_foryou = new ArrayList<>();
    private ArrayList<ItemSong> arrayList_recent = new ArrayList<>();
    private ArrayList<ItemSong> arrayList_latest = new ArrayList<>();
    private ArrayList<ItemSong> arrayList_downloaded = new ArrayList<>();
    private ArrayList<ItemSong> arrayList_fav = new ArrayList<>();
    /**
     * Cleared by CallTopWeek before each fetch, so this row is the only server row refreshed on
     * every resume.
     */
    private ArrayList<ItemSong> arrayList_topWeek = new ArrayList<>();
    ArrayList<ItemPlayList> arrayListYourPlaylist = new ArrayList<>();
    LinearLayout  layoutFav, layoutRecent, youplaylist_layout, layoutTopweek;
    /**
     * Loading placeholders. shimLatest covers the for-you row and is stopped by the for-you
     * request, not by the latest request.
     */
    ShimmerFrameLayout shimCatalog,shimLatest,shimDownlaoded;

    private String TAG = "admob";
    Button btnMorInfoInternet,getBtnMorInfoDownload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The options-menu flag is set and the activity toolbar is swapped for this layout's
        // toolbar. The cast means the host must be an AppCompatActivity.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        setHasOptionsMenu(true);
        dbHelper = new DBHelper(getActivity());

        shimCatalog=rootView.findViewById(R.id.shim_catalog);
        shimLatest=rootView.findViewById(R.id.shim_latest);
        shimDownlaoded=rootView.findViewById(R.id.shim_downloaded);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tilte = toolbar.findViewById(R.id.toolbar_title);

        // Picks the greeting from the local 24-hour clock. Hours 5–11 give morning, 12–15
        // afternoon and 16–18 evening. Hours 19–23 and 0–4 both give night. For example, 17:40
        // reads hour 17 and shows the evening text.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        Log.d("time1234", "time now :" + hours);
        if (hours >= 5 && hours < 12) {
            tilte.setText(getResources().getString(R.string.hi_moring));

        } else if (hours >= 12 && hours < 16) {
            tilte.setText(getResources().getString(R.string.hi_afternoon));

        } else if (hours >= 16 && hours < 19) {
            tilte.setText(getResources().getString(R.string.hi_evening));

        } else if (hours >= 19 && hours <= 23) {
            tilte.setText(getResources().getString(R.string.hi_night));

        } else if (hours >= 0 && hours <= 4) {
            tilte.setText(getResources().getString(R.string.hi_night));
        }

        // Must be set before onResume fires any of the Call* methods, which all use apiServices.
        apiServices = RestClient.getApiService();
        ImageView btnSoundFX=rootView.findViewById(R.id.btn_sound_fx);
        // Opens the sound-effects screen over home rather than replacing it. The home fragment is
        // hidden by its tag and the new fragment is added to the back stack as "sound_fx", so Back
        // removes it and shows home again.
        btnSoundFX.setOnClickListener(v -> {
            FragmentManager fm = getFragmentManager();

            FragmentSoundFX fragmentSoundFX=new FragmentSoundFX();
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.hide(getFragmentManager().findFragmentByTag(getResources().getString(R.string.home)));
                ft.add(R.id.fragment, fragmentSoundFX, "sound_fx");
                ft.addToBackStack("sound_fx");
                ft.commit();

        });

        recyclerViewCatalog = rootView.findViewById(R.id.recyclerViewCatalog);
        // GridLayoutManager extends LinearLayoutManager, so the variable type is enough. The
        // catalog shows two cells per row.
        LinearLayoutManager gridLayoutManager
                = new GridLayoutManager(getActivity(),2);
        recyclerViewCatalog.setLayoutManager(gridLayoutManager);
        recyclerViewCatalog.setItemAnimator(new DefaultItemAnimator());
        recyclerViewCatalog.setHasFixedSize(true);
        recyclerViewCatalog.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Shared ad pacing used by every row. When the tap count equals the
                        // threshold, the interstitial is shown (if loaded). The counter resets to
                        // 1 and the threshold becomes 4 or 5 (nextInt(2) + 4). Otherwise the
                        // counter is just incremented. Example: after a reset with threshold 4,
                        // taps raise the count 1→2→3→4 with no ad, and the next tap sees 4 and
                        // shows one.
                        if (Constants.adsCont == Constants.adsShow) {
                            // With a loaded ad, navigation waits until the ad is dismissed or
                            // fails to show, so the catalog opens behind nothing. Both paths also
                            // request the next ad.
                            if (MainActivity.mInterstitialAd != null) {
                                MainActivity.mInterstitialAd.show(getActivity());
                                Constants.adsCont = 1;
                                Constants.adsShow = new Random().nextInt(2) + 4;
                                MainActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d(TAG, "The ad was dismissed.");
                                        loadInterstital();
                                        GotoCatalogFragment(position);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.d(TAG, "The ad failed to show.");
                                        loadInterstital();
                                        GotoCatalogFragment(position);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Clears the shared slot once the ad is on screen so the
                                        // same ad object is not shown again. This also lets
                                        // loadInterstital, which only loads into an empty slot,
                                        // fetch a replacement.
                                        MainActivity.mInterstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                            } else {
                                // No ad is ready, so the counter is reset as if one had been shown
                                // and the tap goes straight through. The next attempt again comes
                                // after 3 or 4 plain taps.
                                Log.d(TAG, "The interstitial ad wasn't ready yet.");
                                Constants.adsCont = 1;
                                Constants.adsShow = new Random().nextInt(2) + 4;
                                GotoCatalogFragment(position);
                            }
                        } else {
                            Constants.adsCont++;
                            GotoCatalogFragment(position);
                        }
                    }
                })
        );


        // Same pacing as the catalog grid, but a tap plays the for-you list from the tapped
        // position.
        rvForyou = rootView.findViewById(R.id.rv_foryou);
        LinearLayoutManager horizontalLayoutForyou
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvForyou.setLayoutManager(horizontalLayoutForyou);
        rvForyou.setNestedScrollingEnabled(false);
        rvForyou.setItemAnimator(new DefaultItemAnimator());
        rvForyou.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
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
                                PlayItemSong(position, arrayList_foryou);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d(TAG, "The ad failed to show.");
                                loadInterstital();
                                PlayItemSong(position, arrayList_foryou);
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                MainActivity.mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    } else {
                        Log.d(TAG, "The interstitial ad wasn't ready yet.");
                        Constants.adsCont = 1;
                        Constants.adsShow = new Random().nextInt(2) + 4;
                        PlayItemSong(position, arrayList_foryou);
                    }
                } else {
                    Constants.adsCont++;
                    PlayItemSong(position, arrayList_foryou);
                }
            }
        }));

        // Latest row, and the pacing is identical. Its list is filled by CallLatestSong, which
        // only runs after a for-you response.
        rvLatest = rootView.findViewById(R.id.rv_latest);
        LinearLayoutManager horizontalLayoutLatest
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvLatest.setLayoutManager(horizontalLayoutLatest);
        rvLatest.setNestedScrollingEnabled(false);
        rvLatest.setItemAnimator(new DefaultItemAnimator());
        rvLatest.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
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
                                        PlayItemSong(position, arrayList_latest);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.d(TAG, "The ad failed to show.");
                                        loadInterstital();
                                        PlayItemSong(position, arrayList_latest);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        MainActivity.mInterstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                            } else {
                                Log.d(TAG, "The interstitial ad wasn't ready yet.");
                                Constants.adsCont = 1;
                                Constants.adsShow = new Random().nextInt(2) + 4;
                                PlayItemSong(position, arrayList_latest);
                            }

                        } else {
                            Constants.adsCont++;
                            PlayItemSong(position, arrayList_latest);
                        }

                    }
                })
        );

        // Top-of-the-week row. Its list is cleared and refetched on each resume, so a tap plays
        // whatever the most recent response held.
        recyclerViewTopWeek = rootView.findViewById(R.id.recyclerViewTopWeek);
        LinearLayoutManager horizontalLayoutTopWeek
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTopWeek.setLayoutManager(horizontalLayoutTopWeek);
        recyclerViewTopWeek.setNestedScrollingEnabled(false);
        recyclerViewTopWeek.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTopWeek.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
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
                                        PlayItemSong(position, arrayList_topWeek);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.d(TAG, "The ad failed to show.");
                                        loadInterstital();
                                        PlayItemSong(position, arrayList_topWeek);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        MainActivity.mInterstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });

                            } else {
                                Log.d(TAG, "The interstitial ad wasn't ready yet.");
                                Constants.adsCont = 1;
                                Constants.adsShow = new Random().nextInt(2) + 4;
                                PlayItemSong(position, arrayList_topWeek);
                            }

                        } else {
                            Constants.adsCont++;
                            PlayItemSong(position, arrayList_topWeek);
                        }

                    }
                })
        );


        // Section containers whose visibility is switched by the load methods and by the offline
        // branch of onResume.
        notFoundDownloadLayout = rootView.findViewById(R.id.layout_notfound_download);
        notConnInternetLayout = rootView.findViewById(R.id.layout_no_connect_internet);
        layoutFav = rootView.findViewById(R.id.layout_fav);
        layoutRecent = rootView.findViewById(R.id.recently_layout);
        youplaylist_layout = rootView.findViewById(R.id.your_playlist_layout);

        layoutTopweek = rootView.findViewById(R.id.layout_topweek);

        // Downloaded row. The list behind it comes from the local database, so it is usable
        // offline.
        rvDownloaded = rootView.findViewById(R.id.rv_downloaded);
        LinearLayoutManager horizontalLayoutDownloaded
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvDownloaded.setLayoutManager(horizontalLayoutDownloaded);
        rvDownloaded.setNestedScrollingEnabled(false);
        rvDownloaded.setItemAnimator(new DefaultItemAnimator());
        rvDownloaded.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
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
                                        PlayItemSong(position, arrayList_downloaded);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.d(TAG, "The ad failed to show.");
                                        loadInterstital();
                                        PlayItemSong(position, arrayList_downloaded);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        MainActivity.mInterstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                            } else {
                                Log.d(TAG, "The interstitial ad wasn't ready yet.");
                                Constants.adsCont = 1;
                                Constants.adsShow = new Random().nextInt(2) + 4;
                                PlayItemSong(position, arrayList_downloaded);
                            }

                        } else {
                            Constants.adsCont++;
                            PlayItemSong(position, arrayList_downloaded);
                        }


                    }
                })
        );
        // Favourites row. loadFav swaps the list reference on each resume, and the listener reads
        // the field, so the current favourites are played.
        rvFav = rootView.findViewById(R.id.rv_fav);
        LinearLayoutManager horizontalLayoutFav
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvFav.setLayoutManager(horizontalLayoutFav);
        rvFav.setNestedScrollingEnabled(false);
        rvFav.setItemAnimator(new DefaultItemAnimator());
        rvFav.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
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
                                        PlayItemSong(position, arrayList_fav);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        Log.d(TAG, "The ad failed to show.");
                                        loadInterstital();
                                        PlayItemSong(position, arrayList_fav);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        MainActivity.mInterstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                            } else {
                                Log.d(TAG, "The interstitial ad wasn't ready yet.");
                                Constants.adsCont = 1;
                                Constants.adsShow = new Random().nextInt(2) + 4;
                                PlayItemSong(position, arrayList_fav);
                            }

                        } else {
                            Constants.adsCont++;
                            PlayItemSong(position, arrayList_fav);
                        }
                    }
                })
        );
        // Recently played row. It has the same pacing and plays from arrayList_recent.
        rvRecent = rootView.findViewById(R.id.recyclerViewRecent);
        LinearLayoutManager horizontalLayoutRecent
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvRecent.setLayoutManager(horizontalLayoutRecent);
        rvRecent.setNestedScrollingEnabled(false);
        rvRecent.setItemAnimator(new DefaultItemAnimator());
        rvRecent.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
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
                                        PlayItemSong(position, arrayList_recent);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.d(TAG, "The ad failed to show.");
                                        loadInterstital();
                                        PlayItemSong(position, arrayList_recent);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        MainActivity.mInterstitialAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                            } else {
                                Log.d(TAG, "The interstitial ad wasn't ready yet.");
                                Constants.adsCont = 1;
                                Constants.adsShow = new Random().nextInt(2) + 4;
                                PlayItemSong(position, arrayList_recent);
                            }

                        } else {
                            Constants.adsCont++;
                            PlayItemSong(position, arrayList_recent);
                        }

                    }
                })
        );
        // Only located here. Its layout manager, adapter and click handling are set up in
        // loadPlaylist on each resume.
        rvPlaylist = rootView.findViewById(R.id.recyclerViewYourPlaylist);

        // Click handlers for these buttons are attached in onViewCreated, after the view exists.
        btnMorInfoInternet = rootView.findViewById(R.id.learn_more_internet);
        getBtnMorInfoDownload=rootView.findViewById(R.id.learn_more_download);

        return rootView;
    }

    /**
     * Requests a new interstitial only when the shared MainActivity slot is empty. On success the
     * ad is stored there for the next paced tap. On failure the slot stays null, and later paced
     * taps take the "not ready" branch.
     */
    private void loadInterstital() {
        if (MainActivity.mInterstitialAd == null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(getActivity(), getString(R.string.admob_interstitial_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            MainActivity.mInterstitialAd = interstitialAd;
                            Log.i(TAG, "onAdLoaded");
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i(TAG, loadAdError.getMessage());
                            MainActivity.mInterstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Replaces the contents of the shared play queue with the given list, records the start index
     * and context, then asks PlayerService to start with the ACTION_FIRST action. Example: tapping
     * the third card of the latest row copies the whole latest list and sets playPos to 2. The
     * queue and the source list are separate lists, so later changes to the row's list do not
     * alter the queue.
     */
    private void PlayItemSong(int position, ArrayList<ItemSong> listpath) {
        Constants.arrayList_play.clear();
        Constants.arrayList_play.addAll(listpath);
        Constants.playPos = position;
        Constants.context = getActivity();

        Intent serviceIntent = new Intent(getActivity(), PlayerService.class);
        serviceIntent.setAction("com.QuaveVex.DanceSaiyor2.action.ACTION_FIRST");
        getActivity().startService(serviceIntent);
    }

    /**
     * Opens the tapped catalog entry. The bundle carries type = the category string, plus the
     * entry's id, name and thumbnail. The home fragment is hidden and the new fragment is added
     * under the entry's name as both its tag and back-stack name, so Back returns to home.
     */
    private void GotoCatalogFragment(int position) {
        FragmentManager fm = getFragmentManager();

        FragmentCatalogAndPlaylist fragmentCatalog=new FragmentCatalogAndPlaylist();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("type", getString(R.string.category));
        bundle.putString("id", arrayListCatalog.get(position).getcId());
        bundle.putString("name", arrayListCatalog.get(position).getcName());
        bundle.putString("image", arrayListCatalog.get(position).getcThumb());
        fragmentCatalog.setArguments(bundle);

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.hide(getFragmentManager().findFragmentByTag(getResources().getString(R.string.home)));

        ft.add(R.id.fragment, fragmentCatalog, arrayListCatalog.get(position).getcName());
        ft.addToBackStack(arrayListCatalog.get(position).getcName());
        ft.commit();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each handler checks getActivity() because a click can arrive while the fragment is
        // detached.
        btnMorInfoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity()!=null){
                    Intent intent = new Intent(getActivity(), InfoNetActivity.class);
                    getActivity().startActivity(intent);
                }

            }
        });

        getBtnMorInfoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity()!=null){
                    Intent intent = new Intent(getActivity(), InfoDownlaodActivity.class);
                    getActivity().startActivity(intent);
                }

            }
        });
    }

    /**
     * Fetches the "foryou" track list. The Runnable's run() is called directly, so its body
     * executes on the calling thread and enqueue hands the request to Retrofit. After a successful
     * response the latest list is requested too, but only if it is still empty. As a result,
     * latest is fetched once, chained behind for-you.
     */
    void CallForyouSong() {
        Call<SongResponse> call = apiServices.getTracks("foryou");

        new Thread(new Runnable() {
            @Override
            public void run() {
                call.enqueue(new Callback<SongResponse>() {
                    @Override
                    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                        // A response without a body (for example a 404 or 500) is routed to
                        // onFailure with an IOException such as "HTTP 404". This gives the error
                        // and success paths a single exit each.
                        if (response.body() == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        setDataForyouSong(response.body().getResponse());

                        if (arrayList_latest.size() == 0) {
                            CallLatestSong();
                        }
                    }

                    @Override
                    public void onFailure(Call<SongResponse> call, Throwable t) {
                        Log.e("ERROR", t.getMessage());
                        // Hides the loading placeholder on failure so it does not shimmer
                        // indefinitely. A failure after the fragment has left its activity is
                        // dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shimLatest.stopShimmer();
                                shimLatest.setVisibility(View.GONE);
                            }
                        });
                    }

                });
            }
        }).run();
    }

    /**
     * Fetches the "latest" tracks the same way. A failure is only logged, because the shimmer over
     * this area is handled by the for-you request.
     */
    void CallLatestSong() {
        Call<SongResponse> call = apiServices.getTracks("latest");

        new Thread(new Runnable() {
            @Override
            public void run() {
                call.enqueue(new Callback<SongResponse>() {
                    @Override
                    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        setDataLatestSong(response.body().getResponse());

                    }

                    @Override
                    public void onFailure(Call<SongResponse> call, Throwable t) {
                        Log.e("ERROR", t.getMessage());

                    }

                });
            }
        }).run();
    }

    /**
     * Copies each server item into a new ItemSong with an empty final field and appends it to the
     * for-you list. If the fragment has no activity, the response is dropped. The adapter is then
     * rebuilt and the placeholder hidden on the UI thread. If the list is non-empty and nothing is
     * queued for playback yet, the for-you list becomes the initial queue.
     */
    private void setDataForyouSong(ArrayList<ItemSong> arrayList_more_song) {
        if (getActivity() != null) {
            for (int i = 0; i < arrayList_more_song.size(); i++) {
                ItemSong itemSong = new ItemSong(arrayList_more_song.get(i).getSongId(),
                        arrayList_more_song.get(i).getName(),
                        arrayList_more_song.get(i).getPath(),
                        arrayList_more_song.get(i).getThumb(),
                        arrayList_more_song.get(i).getDuration(),""
                );
                arrayList_foryou.add(itemSong);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapterItemSong = new AdapterItemNormal(getActivity(), arrayList_foryou, FragmentHome.this);
                    rvForyou.setAdapter(adapterItemSong);

                    shimLatest.stopShimmer();
                    shimLatest.setVisibility(View.GONE);
                    if (arrayList_foryou.size() > 0 && Constants.arrayList_play.size() == 0) {
                        LoadForyouToPlayer();
                    }
                }
            });


        }
    }

    /**
     * Same copy-and-append step as for-you, but for the latest row. The row's adapter is rebuilt
     * on the UI thread, and the player queue is not touched.
     */
    private void setDataLatestSong(ArrayList<ItemSong> arrayList_more_song) {
        if (getActivity() != null) {
            for (int i = 0; i < arrayList_more_song.size(); i++) {
                ItemSong itemSong = new ItemSong(arrayList_more_song.get(i).getSongId(),
                        arrayList_more_song.get(i).getName(),
                        arrayList_more_song.get(i).getPath(),
                        arrayList_more_song.get(i).getThumb(),
                        arrayList_more_song.get(i).getDuration(),""
                );
                arrayList_latest.add(itemSong);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapterItemSong = new AdapterItemNormal(getActivity(), arrayList_latest, FragmentHome.this);
                    rvLatest.setAdapter(adapterItemSong);
                }
            });

        }
    }

    /**
     * Seeds the player from the for-you list when the app starts online. It appends the list to
     * the (empty) queue, clears isAppFirst and passes MainActivity the first song's name, 1, the
     * list size, its duration and thumbnail, with the "home" label. It needs at least one song
     * because of get(0). It also needs the host to be MainActivity because of the cast.
     */
    public void LoadForyouToPlayer() {
        Constants.isAppFirst = false;
        Constants.arrayList_play.addAll(arrayList_foryou);
        ((MainActivity) getActivity()).changeText(arrayList_foryou.get(0).getName(),
                1,
                arrayList_foryou.size(),
                arrayList_foryou.get(0).getDuration(),
                arrayList_foryou.get(0).getThumb(),
                "home");

        Constants.context = getActivity();
    }

    /**
     * Replaces the favourites list with the database result and rebuilds the adapter each time.
     * When there are no favourites, the whole section is hidden.
     */
    public void loadFav() {
        arrayList_fav = dbHelper.loadFav();
        AdapterItemNormal itemNormalFav;
        itemNormalFav = new AdapterItemNormal(getActivity(), arrayList_fav, FragmentHome.this);
        rvFav.setAdapter(itemNormalFav);
        if (arrayList_fav.size() == 0) {
            layoutFav.setVisibility(View.GONE);
        } else {
            layoutFav.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Always stops the download placeholder, then shows either the downloaded row or the "not
     * found" layout. Downloads only seed the player queue when the queue is empty and the device
     * is offline. When online, the for-you response does that instead. Like LoadForyouToPlayer,
     * this needs at least one song and a MainActivity host.
     */
    public void loadDownloadSong() {
        Log.d("222222","song downloaded size :"+dbHelper.loadDownloaded().size());
        arrayList_downloaded = dbHelper.loadDownloaded();
        shimDownlaoded.stopShimmer();
        shimDownlaoded.setVisibility(View.GONE);
        if (arrayList_downloaded.size() > 0) {
            notFoundDownloadLayout.setVisibility(View.GONE);
            rvDownloaded.setVisibility(View.VISIBLE);
            AdapterItemNormal adaptera = new AdapterItemNormal(getActivity(), arrayList_downloaded, FragmentHome.this);
            rvDownloaded.setAdapter(adaptera);

            if (arrayList_downloaded.size() > 0 && Constants.arrayList_play.size() == 0 ){
                if (!NetworkCheck.isConnect(getActivity())){
                    Constants.isAppFirst = false;
                    Constants.arrayList_play.addAll(arrayList_downloaded);
                    ((MainActivity) getActivity()).changeText(arrayList_downloaded.get(0).getName(),
                            1,
                            arrayList_downloaded.size(),
                            arrayList_downloaded.get(0).getDuration(),
                            arrayList_downloaded.get(0).getThumb(),
                            "home");

                    Constants.context = getActivity();

                }
            }
        } else {
            notFoundDownloadLayout.setVisibility(View.VISIBLE);
            rvDownloaded.setVisibility(View.GONE);
        }

    }

    /**
     * Loads recently played songs into the small-card adapter. With no history, the section is
     * hidden and the previous adapter is left in place.
     */
    public void loadRecent() {
        AdapterItemSmall itemSmallRecent;
        arrayList_recent = dbHelper.loadDataRecent();
        if (arrayList_recent.size() > 0) {
            itemSmallRecent = new AdapterItemSmall(getActivity(), arrayList_recent, this);
            rvRecent.setAdapter(itemSmallRecent);
            layoutRecent.setVisibility(View.VISIBLE);
        } else {
            layoutRecent.setVisibility(View.GONE);
        }

    }

    /**
     * Clears and refills the same list instance from the database, so the adapter and the click
     * handler always index the current playlists. A fresh layout manager and adapter are installed
     * on every call.
     */
    public void loadPlaylist() {
        if (getActivity() != null) {
            arrayListYourPlaylist.clear();
            LinearLayoutManager horizontalLayoutCat
                    = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            rvPlaylist.setLayoutManager(horizontalLayoutCat);

            rvPlaylist.setItemAnimator(new DefaultItemAnimator());
            rvPlaylist.setHasFixedSize(true);

            arrayListYourPlaylist.addAll(dbHelper.loadPlayList());
            adapterYourPlaylist = new AdapterPlaylist(getActivity(), arrayListYourPlaylist, new ClickListenerPlayList() {
                @Override
                public void onClick(int pos) {
                    FragmentManager fm = getFragmentManager();

                    FragmentCatalogAndPlaylist fragmentPlaylist=new FragmentCatalogAndPlaylist();
                    FragmentTransaction ft = fm.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", getString(R.string.my_playlist));
                    bundle.putString("id", arrayListYourPlaylist.get(pos).getId());
                    bundle.putString("name", arrayListYourPlaylist.get(pos).getName());
                    fragmentPlaylist.setArguments(bundle);

                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.hide(getFragmentManager().findFragmentByTag(getResources().getString(R.string.home)));

                    ft.add(R.id.fragment, fragmentPlaylist, arrayListYourPlaylist.get(pos).getName());
                    ft.addToBackStack(arrayListYourPlaylist.get(pos).getName());
                    ft.commit();
                }

                @Override
                public void onItemZero() {
                    if (arrayListYourPlaylist.size() == 0) {
                        youplaylist_layout.setVisibility(View.GONE);
                    } else {
                        youplaylist_layout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onListChange() {

                }
            },false);
            rvPlaylist.setAdapter(adapterYourPlaylist);
            if (arrayListYourPlaylist.size() == 0) {
                youplaylist_layout.setVisibility(View.GONE);
            } else {
                youplaylist_layout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Fetches top-of-the-week tracks on every resume. The list is cleared before the request so
     * results do not pile up across resumes. Between the clear and the response, the row's adapter
     * still points at the now-empty list.
     */
    private void CallTopWeek() {

        Call<SongResponse> call = apiServices.getTracks("topweek");

        arrayList_topWeek.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                call.enqueue(new Callback<SongResponse>() {
                    @Override
                    public void onResponse(Call<SongResponse> call, Response<SongResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        setDataTopWeek(response.body().getResponse());
                    }

                    @Override
                    public void onFailure(Call<SongResponse> call, Throwable t) {
                        Log.e("ERROR", t.getMessage());
                        // Any failure, including a body-less response, hides the whole top-week
                        // section.
                        layoutTopweek.setVisibility(View.GONE);
                    }

                });
            }
        }).run();
    }

    /**
     * An empty response hides the section. Otherwise the items are copied into the cleared list,
     * and the adapter is set and the section shown on the UI thread. If the fragment has no
     * activity, the response is dropped.
     */
    private void setDataTopWeek(ArrayList<ItemSong> arrayList_more_song) {
        if (getActivity() != null) {

            if (arrayList_more_song.size() > 0){
                for (int i = 0; i < arrayList_more_song.size(); i++) {
                    ItemSong itemSong = new ItemSong(arrayList_more_song.get(i).getSongId(),
                            arrayList_more_song.get(i).getName(),
                            arrayList_more_song.get(i).getPath(),
                            arrayList_more_song.get(i).getThumb(),
                            arrayList_more_song.get(i).getDuration(),""
                    );
                    arrayList_topWeek.add(itemSong);
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerViewTopWeek.setAdapter(new AdapterItemNormal(getActivity(), arrayList_topWeek, FragmentHome.this));
                        layoutTopweek.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                layoutTopweek.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Fetches the catalog grid the same way as the song lists. onResume only calls this while
     * arrayListCatalog is empty, so the grid is loaded once per fragment instance.
     */
    private void CallCatalogSong() {

        Call<CatalogResponse> call = apiServices.getCatalog("catalog");

        new Thread(new Runnable() {
            @Override
            public void run() {
                call.enqueue(new Callback<CatalogResponse>() {
                    @Override
                    public void onResponse(Call<CatalogResponse> call, Response<CatalogResponse> response) {
                        if (response.body() == null) {
                            onFailure(call, new IOException("HTTP " + response.code()));
                            return;
                        }
                        setDataCatalogSong(response.body().getResponse());
                    }

                    @Override
                    public void onFailure(Call<CatalogResponse> call, Throwable t) {
                        Log.e("ERROR", t.getMessage());
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shimCatalog.stopShimmer();
                                shimCatalog.setVisibility(View.GONE);
                            }
                        });
                    }

                });
            }
        }).run();
    }

    /**
     * Copies each catalog entry (id, name, thumbnail) into the shared catalog list. The grid
     * adapter is then set and its placeholder hidden on the UI thread.
     */
    private void setDataCatalogSong(ArrayList<ItemCatalog> arrayList_more_catalog) {
        if (getActivity() != null) {
            for (int i = 0; i < arrayList_more_catalog.size(); i++) {
                ItemCatalog itemSong = new ItemCatalog(arrayList_more_catalog.get(i).getcId(),
                        arrayList_more_catalog.get(i).getcName(),
                        arrayList_more_catalog.get(i).getcThumb()
                );
                arrayListCatalog.add(itemSong);
            }
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    recyclerViewCatalog.setAdapter(new AdapterCat(getActivity(),arrayListCatalog));

                    shimCatalog.stopShimmer();
                    shimCatalog.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Refreshes every section each time the fragment returns to the foreground. When online,
        // the once-only requests run if their lists are still empty, and top-week is always
        // refetched. When offline, the placeholders and network rows are hidden and the
        // no-connection layout is shown. The local rows (downloads, favourites, recent, playlists)
        // reload in both cases. loadDownloadSong runs after the network branch, so it can seed the
        // player offline.
        super.onResume();
        if (NetworkCheck.isConnect(getActivity())) {
            notConnInternetLayout.setVisibility(View.GONE);
            if (arrayList_foryou.size() == 0) {
                CallForyouSong();
            }
            rvLatest.setVisibility(View.VISIBLE);
            rvForyou.setVisibility(View.VISIBLE);
            if (arrayListCatalog.size() == 0) {
                CallCatalogSong();
            }
            recyclerViewCatalog.setVisibility(View.VISIBLE);

            CallTopWeek();
        } else {
            shimCatalog.setVisibility(View.GONE);
            shimLatest.setVisibility(View.GONE);

            notConnInternetLayout.setVisibility(View.VISIBLE);
            rvLatest.setVisibility(View.GONE);
            recyclerViewCatalog.setVisibility(View.GONE);
            layoutTopweek.setVisibility(View.GONE);
        }

        loadDownloadSong();
        loadFav();
        loadRecent();

        loadPlaylist();
    }

    //MENU

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the settings item by opening SettingActivity. It returns true even if no
        // activity is attached, so the item counts as handled either way.
        if (item.getItemId() == R.id.menu_setting) {

            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
            }


            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
