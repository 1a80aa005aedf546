/*
 * Main screen of a chat-mockup app: a four-tab pager with the Chats tab open first, a name in the
 * toolbar that can be edited and is kept in preferences, a rate prompt on a launch counter, and a
 * home-screen shortcut added once. Starting a new chat is gated by the stored chat count: above 50
 * the user must watch a rewarded video, whose callbacks share IsVideoClicked, isFailed and
 * retryTimes with showWatchVideoDialog. Opening an existing chat arrives as a "SHOW_ADS"
 * broadcast. The receiver, a delayed runnable and the interstitial listener share ClickedChat,
 * Clicked, stop and the progress dialog, so exactly one of them starts ChatActivity.
 */
package fakechat.bravavik.com.whatsfakenew;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;
import com.bravavik.fakechat.R;

import fakechat.bravavik.com.whatsfakenew.Adapters.ViewPagerAdapter;
import fakechat.bravavik.com.whatsfakenew.Helpers.Base;
import fakechat.bravavik.com.whatsfakenew.Helpers.DatabaseHelper;

/**
 * Also acts as its own rewarded-video listener, so the reward callbacks below drive the new-chat
 * flow.
 */
public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Loaded once in onCreate; the delayed runnable checks isLoaded to decide between showing it
     * and opening the chat directly.
     */
    private InterstitialAd mInterstitialAd;
    private Activity activity;

    private DatabaseHelper db;
    private FloatingActionButton Compose;
    //AppName
    private TextView AppName;
    /**
     * Points first at the "Runing" file for the launch counter, then is reassigned to the "App"
     * file, which the name dialog's Save button writes through.
     */
    private SharedPreferences sharedpreferences;
    private EditText AppNameEditBox;
    private AlertDialog EditAppNameDialog;
    private String ApplicationName;
    //End
    private NativeExpressAdView adView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Typeface CustomFont;
    private RewardedVideoAd mAd;
    /**
     * Refreshed from the database on each compose request and compared against 50.
     */
    private int AllChatCount;
    /**
     * True while the user waits for a rewarded video that has not loaded yet, so the load callback
     * shows it on arrival.
     */
    private boolean IsVideoClicked = false;
    /**
     * Counts consecutive rewarded-video load failures and is reset to 0 by a successful load.
     */
    private int retryTimes = 0;
    /**
     * When true, showWatchVideoDialog starts a new load instead of waiting for one already in
     * flight.
     */
    private boolean isFailed = false;
    /**
     * One spinner shared by the interstitial and rewarded flows; its dismiss listener also sets
     * stop.
     */
    private ProgressDialog dialog;

    /**
     * Chat id waiting to be opened after the interstitial; 0 means none is pending.
     */
    private int ClickedChat = 0;
    /**
     * Set by the receiver and cleared once the pending chat is opened.
     */
    private boolean Clicked = false;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        EmojiManager.install(new IosEmojiProvider());
        setContentView(R.layout.activity_main);

        this.activity = this;

        // A non-empty "type" extra sends the user straight to UpdateActivity with the "package"
        // extra, while this activity still finishes its setup underneath.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            String type = extras.getString("type");
            String packageName = extras.getString("package");

            if (type != null) {
                if (!type.isEmpty()) {
                    Intent intent = new Intent(this, UpdateActivity.class);
                    intent.putExtra("package", packageName);
                    startActivity(intent);
                }
            }
        }

        //check if shortcut installed
        SharedPreferences shortcut = this.getSharedPreferences("shortcut", Context.MODE_PRIVATE);
        // The flag is saved right after the broadcast, so the shortcut request is sent only on the
        // first launch.
        boolean setShortcut = shortcut.getBoolean("is_installed", false);
        if (!setShortcut) {
            addShortcut();
            this.getSharedPreferences("shortcut", Context.MODE_PRIVATE).edit().putBoolean("is_installed", true).apply();
        }

        db = new DatabaseHelper(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //RateMe
        sharedpreferences = getSharedPreferences("Runing", Context.MODE_PRIVATE);
        // The check reads default 11 but the increment below writes from default 10. So launch 1
        // stores 11, launch k reads k+9, and the prompt first appears on launch 11 (reads 20),
        // then every ten launches until Rate is set.
        if (sharedpreferences.getInt("run", 11) % 10 == 0 && !sharedpreferences.getBoolean("Rate", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setMessage(getResources().getString(R.string.WillAppreciateIfYouRate));
            builder.setCancelable(true);
            builder.setPositiveButton(
                    getResources().getString(R.string.Rate),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Stored before opening the store, so the prompt never returns once
                            // Rate is tapped, whether or not the store opens.
                            SharedPreferences.Editor editor = getSharedPreferences("Runing", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("Rate", true);
                            editor.apply();
                            // The market scheme is tried first; without an app to handle it,
                            // ActivityNotFoundException falls back to the web page.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }

                        }
                    });

            builder.setNegativeButton(
                    getResources().getString(R.string.Later),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }


        //Interstitial Ads
        mInterstitialAd = new InterstitialAd(this.getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_fullscreen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The closed, failed-to-load and left-application callbacks each open the pending chat and
        // clear it. Setting stop keeps the delayed runnable from opening it a second time.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                dismissDialog(dialog);//For DisAppear Dialog After Ads Close
                // Both conditions are needed: the ad can close or fail when no chat was tapped,
                // and then nothing should open.
                if (ClickedChat != 0 && Clicked) {
                    Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                    intent.putExtra("chatID", ClickedChat);
                    startActivity(intent);
                    Clicked = false;
                    ClickedChat = 0;
                    stop = true;
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                dismissDialog(dialog);
                super.onAdFailedToLoad(i);
                if (ClickedChat != 0 && Clicked) {
                    Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                    intent.putExtra("chatID", ClickedChat);
                    startActivity(intent);
                    Clicked = false;
                    ClickedChat = 0;
                    stop = true;
                }
            }

            @Override
            public void onAdLeftApplication() {
                dismissDialog(dialog);
                super.onAdLeftApplication();
                if (ClickedChat != 0 && Clicked) {
                    Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                    intent.putExtra("chatID", ClickedChat);
                    startActivity(intent);
                    Clicked = false;
                    ClickedChat = 0;
                    stop = true;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                // The spinner is hidden once the ad covers the screen; this dismissal also sets
                // stop through the dismiss listener.
                dismissDialog(dialog);
                super.onAdOpened();
            }

        });

        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Increments after the rate check, so this launch's prompt decision used the old value.
        editor.putInt("run", sharedpreferences.getInt("run", 10) + 1);
        editor.apply();
        Log.i("731my", "Rate Counter:" + sharedpreferences.getInt("run", 10));

        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getResources().getString(R.string.LoadingAds));
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        // Any dismissal, including a back press, sets stop, which cancels the pending delayed
        // check in the runnable.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                stop = true;
            }
        });

        AppName = (TextView) findViewById(R.id.app_name);
        CustomFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        AppName.setTypeface(CustomFont);

        AppNameEditBox = new EditText(this);
        AppNameEditBox.setHint(getResources().getString(R.string.CustomizeAppName));
        AppNameEditBox.setSingleLine(true);

        // From here on, sharedpreferences refers to the "App" file, which the Save button uses.
        sharedpreferences = getSharedPreferences("App", Context.MODE_PRIVATE);

        ApplicationName = sharedpreferences.getString("AppName", "BravaVik");

        adView = (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        adView.loadAd(adRequest2);

        // The rewarded ad is preloaded at startup so it is often ready by the time a compose
        // request passes the limit.
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        AppNameEditBox.setText(ApplicationName);
        AppName.setText(ApplicationName);
        // The same EditText is reused each time the dialog opens, so it keeps the last typed text.
        // Whatever is entered, including an empty string, is saved and shown.
        EditAppNameDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.AppName))
                .setView(AppNameEditBox)
                .setPositiveButton(getResources().getString(R.string.Save), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String newName = AppNameEditBox.getText().toString();
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("AppName", newName);
                        editor.apply();
                        AppName.setText(newName);
                    }
                }).create();

        AppName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditAppNameDialog.show();
            }
        });

        Compose = (FloatingActionButton) findViewById(R.id.compose);
        Compose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: 51 stored chats triggers the video dialog, while 50 opens
                // NewChatActivity directly.
                AllChatCount = db.getChatsCount();
                if (AllChatCount > 50) showWatchVideoDialog();
                else {
                    Intent intent = new Intent(MainActivity.this, NewChatActivity.class);
                    startActivity(intent);
                }
            }
        });


        toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        setSupportActionBar(toolbar);
        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);

        // Screens whose density name is "hdpi" get a different camera icon drawable.
        if (Base.getDensityName(activity).contentEquals("hdpi"))
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_camera_alt_black_24dp));
        else tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_camera));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.CHATS)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.STATUS)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.CALLS)));

        // Both the tab and the pager are set to index 1 so they agree on the Chats tab at start.
        tabLayout.getTabAt(1).select();
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // narrow the camera tab
        final LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabStrip.getChildAt(0).getLayoutParams();
        layoutParams.weight = 0.4f;
        tabStrip.getChildAt(0).setLayoutParams(layoutParams);

        // Given the tab count (4) so the adapter's page count matches the tabs.
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(1);
        // The pager updates the tabs here and the tab listener below updates the pager, keeping
        // the two in sync both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    //Creating Short Cut
    private void addShortcut() {
        //Adding shortcut for MainActivity
        //on Home screen
        Intent shortcutIntent = new Intent(getApplicationContext(),
                MainActivity.class);

        // The MAIN action makes the shortcut launch this activity like the launcher icon does.
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // The label is a fixed string, not the name the user saved.
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "BravaVik");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                        R.drawable.appicon));

        addIntent
                .setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate
        // The launcher install action is sent as a broadcast; whether a shortcut appears depends
        // on the launcher receiving it.
        getApplicationContext().sendBroadcast(addIntent);
    }
    //End

    //Creating Menu Item
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }
    //End

    @Override
    public void onDestroy() {
        // Releases both ad objects before the activity goes away.
        mAd.destroy(this);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    //OnMenuItemSelected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Same 50-chat gate as the floating compose button.
        if (id == R.id.compose) {
            AllChatCount = db.getChatsCount();
            if (AllChatCount > 50) showWatchVideoDialog();
            else {
                Intent intent = new Intent(MainActivity.this, NewChatActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.share) {
            Intent i = new Intent(Intent.ACTION_SEND);
            // The wildcard type lets any sharing app appear in the chooser for the text.
            i.setType("*/*");
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.BestAppToCreateFakeChat) + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
            startActivity(Intent.createChooser(i, getResources().getString(R.string.ChooseOne)));
        } else if (id == R.id.MoreUsefulApp) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://developer?id=" + getResources().getString(R.string.DevID))));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.DevID))));
            }
        }
        // All items, handled or not, return the superclass result.
        return super.onOptionsItemSelected(item);
    }
    //End

    //onPaused
    @Override
    public void onPause() {

        mAd.pause(this);

        if (adView != null) adView.pause();
        // Registered in onResume and unregistered here, so chat-open broadcasts are handled only
        // while this screen is in front. The pairing matters because unregistering a receiver that
        // is not registered throws.
        this.unregisterReceiver(ShowInterstitialAds);
        super.onPause();
    }
    //End

    //onResume
    @Override
    public void onResume() {
        // The rewarded ad is resumed before the base class, mirroring the pause order in onPause.
        mAd.resume(this);
        super.onResume();
        if (adView != null) adView.resume();
        this.registerReceiver(ShowInterstitialAds, new IntentFilter("SHOW_ADS"));
    }
    //End

    @Override
    public void onRewarded(RewardItem reward) {
        // Reward the user.
        startActivity(new Intent(MainActivity.this, NewChatActivity.class));
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // After an ad has been used up, isFailed makes the next showWatchVideoDialog load a fresh
        // one.
        isFailed = true;
        if (dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A closed video cannot be shown again, so the next request must load a new one.
        isFailed = true;
        if (dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Example: after failures with retryTimes 0, 1 and 2, each reload is immediate while the
        // user waits. The failure that finds retryTimes at 3 gives up and opens NewChatActivity,
        // and then falls through to the checks below with IsVideoClicked already cleared.
        if (retryTimes >= 3) {//give up on video ads after 3 retries
            if (dialog.isShowing()) dialog.dismiss();
            IsVideoClicked = false;//reSet field
            startActivity(new Intent(MainActivity.this, NewChatActivity.class));
        }
        // Retries only while the user is waiting; otherwise the spinner is just hidden.
        if (IsVideoClicked == true) loadRewardedVideoAd();
        else if (dialog.isShowing()) dialog.dismiss();
        isFailed = true;
        retryTimes++;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // A successful load ends the current failure streak.
        retryTimes = 0;//Reset retryTimes
        // show the video if the user is waiting for it
        if (IsVideoClicked == true) {
            if (dialog.isShowing()) dialog.dismiss();
            // Showing is reached only when the user asked for the video; otherwise the loaded ad
            // waits for showWatchVideoDialog.
            mAd.show();
            IsVideoClicked = false;
        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    private void loadRewardedVideoAd() {
        // Each call starts a fresh load; the result arrives through onRewardedVideoAdLoaded or
        // onRewardedVideoAdFailedToLoad.
        mAd.loadAd(getResources().getString(R.string.reward_video_start), new AdRequest.Builder().build());
    }

    public void showWatchVideoDialog() {
        // The spinner stays up for the 2000 ms delay before the ad state is checked.
        dialog.show();
        //Handler use for runing code after delay;
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // A ready ad is shown at once; the reward callback then opens NewChatActivity.
                if (mAd.isLoaded()) {
                    mAd.show();
                } else {
                    // show the video once it has loaded
                    IsVideoClicked = true;
                    // Without isFailed, a load is assumed to be in progress, and
                    // onRewardedVideoAdLoaded will show it because IsVideoClicked is now true.
                    if (isFailed) loadRewardedVideoAd();
                }
            }
        }, 2000);
    }

    /**
     * Accepts null and an already hidden dialog.
     */
    private void dismissDialog(Dialog dialog) {
        // only dismiss while the activity is still alive
        if (dialog != null) if (dialog.isShowing()) {
            if (!activity.isFinishing()) dialog.dismiss();
        }
    }

    //ShowInterstitialAds
    private boolean stop = false;
    private Handler handler;
    /**
     * Reacts only to a "type" extra equal to "show_ads"; a missing chatID gives 0, which the
     * runnable ignores.
     */
    private BroadcastReceiver ShowInterstitialAds = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String type = intent.getStringExtra("type");
            if (type != null) if (type.contentEquals("show_ads")) {
                ClickedChat = intent.getIntExtra("chatID", 0);
                dialog.show();
                // Must come after dialog.show, since a dismissal before this point would otherwise
                // leave stop true.
                stop = false;//enable the delayed check
                handler = new Handler();
                // The handler is bound to the main thread, where onReceive also runs, so Clicked
                // below is set before the runnable can run after 1200 ms.
                handler.postDelayed(runnable, 1200);
                Clicked = true;
            }
        }
    };
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!stop) {
                // With a loaded ad, the chat is opened later by the listener's onAdClosed rather
                // than here.
                if (mInterstitialAd.isLoaded() && Clicked && ClickedChat != 0) {
                    mInterstitialAd.show();
                    dismissDialog(dialog);
                } else if (!mInterstitialAd.isLoaded() && Clicked && ClickedChat != 0) {
                    Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                    intent.putExtra("chatID", ClickedChat);
                    startActivity(intent);
                    stop = false;
                    Clicked = false;
                    ClickedChat = 0;
                    dismissDialog(dialog);
                }
            }
        }
    };
    //End

}
