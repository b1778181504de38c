/*
 * Runs the maze game screen on the GLES engine's base activity and adds background music,
 * analytics, ads and an ad-free in-app purchase. onCreate sets the window flags and the
 * accelerometer before super.onCreate, installs the scene manager, prepares the first music track,
 * sends a screen view, starts Unity Ads and AdMob interstitial loading, begins billing setup and
 * schedules a daily alarm. After that the renderer drives most actions through onRenderCommand,
 * whose numeric codes start or pause music, show ads, open store pages, launch the purchase and
 * send analytics events. Billing goes from setup, to registering the update receiver, to an
 * inventory query; both that query and a finished purchase store AD_FREE in MazePreference. Music
 * cycles through three raw tracks via onCompletion, and canPlay remembers whether the renderer
 * last asked for music, so that onResume restarts it only then.
 */
package labyrinth.d3D.maze;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import dalmelix.gles.engine.MainGLESActivity;

import java.io.IOException;

import labyrinth.notify.AlarmNotificationService;
import labyrinth.util.IabBroadcastReceiver;
import labyrinth.util.IabHelper;
import labyrinth.util.IabResult;
import labyrinth.util.Inventory;
import labyrinth.util.Purchase;

public class MazeGameActivity extends MainGLESActivity implements MediaPlayer.OnCompletionListener, IUnityAdsListener, IabBroadcastReceiver.IabBroadcastListener {

    // The helper object
    IabHelper mHelper;

    /**
     * Created and registered only after billing setup succeeds, so it stays null when setup fails.
     */
    IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Reloaded after each close, so a shown ad is always followed by a fresh request.
     */
    InterstitialAd mInterstitialAd;

    /**
     * One player serves every track; playNextSong resets and reloads it instead of creating a new
     * one.
     */
    private MediaPlayer mplayer;
    int[] soundsRes = {R.raw.d1, R.raw.d2, R.raw.d3};
    /**
     * Index into soundsRes of the track now loaded; onCompletion moves it forward and wraps it
     * back to 0.
     */
    int soundsPos = 0;

    /**
     * Set true only when the renderer starts the music and false when it pauses it, so onResume
     * brings music back only if it had been asked for.
     */
    private boolean canPlay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // wake the screen, show over the lock screen and keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set before super.onCreate, so the flag is already in place while the base activity sets
        // itself up.
        enableAccelerometer(true);

        super.onCreate(savedInstanceState);
        setSceneManager(new MazeSceneManager());

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The first track is picked from the clock, e.g. a clock of 1000 ms gives 1000 % 3 = 1, so d2
        // plays first.
        soundsPos = (int) (System.currentTimeMillis() % soundsRes.length);
        // MediaPlayer.create returns an already prepared player; it does not start here, only when
        // the renderer sends the start-music command.
        mplayer = MediaPlayer.create(this, soundsRes[soundsPos]);
        // With looping on, the completion callback would not fire, and onCompletion could never
        // advance to the next track.
        mplayer.setLooping(false);
        mplayer.setVolume(100, 100);
        mplayer.setOnCompletionListener(this);

        // Get the shared global Tracker instance from the Application.
        Tracker t = ((MyAnalytics) getApplication()).getTracker(
                MyAnalytics.TrackerName.APP_TRACKER);
        t.setScreenName(getClass().getName());
        t.send(new HitBuilders.AppViewBuilder().build());

        // This activity is the listener, but its Unity callbacks are empty, so readiness is
        // checked only through UnityAds.isReady in showRewarded.
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", this);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admobInterstitialId));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();

        initInnApp();

        // Schedules the notification alarm with a one-day interval on every creation of the
        // activity.
        AlarmNotificationService.addNewAlarm(this, AlarmManager.INTERVAL_DAY);
    }

    /**
     * Builds the billing helper and starts asynchronous setup; if setup fails the callback returns
     * silently, no inventory is read, and the stored ad type stays whatever MazePreference already
     * holds.
     */
    public void initInnApp() {

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    return;
                }

                // Register for purchase update broadcasts once the helper is set up,
                // before the first inventory query.
                if (mHelper != null) {
                    // The receiver calls receivedBroadcast when the store reports purchase
                    // changes, which queries the inventory again.
                    mBroadcastReceiver = new IabBroadcastReceiver(MazeGameActivity.this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(mBroadcastReceiver, broadcastFilter);

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    try {
                        // Thrown when another asynchronous billing call is running; it is ignored,
                        // so the inventory is simply not read this time.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                    }
                }
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Can only switch the ad type to AD_FREE, never back: with the purchase present and
        // STANDARD stored, it writes AD_FREE; with no purchase, nothing changes even if AD_FREE is
        // stored.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                return;
            }

            // Do we have the adfree upgrade?
            Purchase premiumPurchase = inventory.getPurchase("adfree_maze");
            if (premiumPurchase != null && MazePreference.getAdType(MazeGameActivity.this) != AdTypes.AD_FREE) {
                MazePreference.setAdType(MazeGameActivity.this, AdTypes.AD_FREE);
            }
            setWaitScreen(false);
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // On failure, the wait screen is cleared and nothing is stored; on success only the
        // ad-free SKU is acted on, and any other SKU leaves everything unchanged.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) {
                return;
            }

            if (result.isFailure()) {
                setWaitScreen(false);

                return;
            }

            if (purchase.getSku().equals("adfree_maze")) {
                alert("Thank you for upgrading to AdFree!");

                MazePreference.setAdType(MazeGameActivity.this, AdTypes.AD_FREE);

                setWaitScreen(false);
            }
        }
    };

    /**
     * Marks the emulator and the listed devices as test devices, so those receive test ads instead
     * of live ones.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("A6522821C0528DD148E3FC6DE95AC974")
                .addTestDevice("CCBF6DA53D6E68D9CCF98AA2D832EF91").addTestDevice("2AEE1C45813AE982C902F8157CFB3076").build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player may already be released by onStop, and calls on it then raise
        // IllegalStateException, which is caught here.
        try {
            if (mplayer.isPlaying()) {
                mplayer.pause();
            }
        } catch (IllegalStateException e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canPlay) {
            try {
                mplayer.start();
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a playing player is stopped and released here; the analytics calls below run on
        // every stop regardless.
        try {
            if (mplayer.isPlaying()) {
                mplayer.stop();
                mplayer.release();
            }
        } catch (Exception ex) {
        }

        MyAnalytics.trackLevels(this);
        MyAnalytics.trackLastUnlockedBalls(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A paused player is kept through onStop so that onResume can go on with it; it is let go here.
        mplayer.release();
    }

    /**
     * Advances with wrap-around: from position 2, 3 >= 3 resets to 0, so d1 plays after d3.
     */
    public void onCompletion(MediaPlayer mplayer) {
        soundsPos++;
        if (soundsPos >= soundsRes.length) {
            soundsPos = 0;
        }
        playNextSong(mplayer, soundsRes[soundsPos]);
    }

    /**
     * reset returns the player to its idle state so a new data source can be set; the raw resource
     * is opened as a descriptor with offset and length because it lives inside the app package,
     * closed once set, then prepared synchronously and started. Any caught error leaves the player
     * silent.
     */
    public void playNextSong(MediaPlayer mplayer, int resid) {
        mplayer.reset();
        try {
            AssetFileDescriptor afd = getResources().openRawResourceFd(resid);

            if (afd != null) {
                mplayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mplayer.prepare();
                mplayer.start();
            }
        } catch (IOException ex) {
        } catch (IllegalArgumentException ex) {
        } catch (SecurityException ex) {
        }
    }

    /**
     * Maps each render command code to one action; codes not listed are ignored.
     */
    public void onRenderCommand(int command) {
        switch (command) {
            case 4:
                DalmelixSimpleSound.initialise(this);
                break;

            case 241:
                // Starts only when not already playing, and records the request so onResume will
                // resume it.
                if (mplayer != null && !mplayer.isPlaying()) {
                    mplayer.start();
                    canPlay = true;
                }
                break;

            case 242:
                if (mplayer.isPlaying()) {
                    mplayer.pause();
                    canPlay = false;
                }
                break;

            case 243:
                startRateIntent(this);
                break;

            case 244:
                showRewarded();
                break;

            case 245:
                showInterstitial();
                break;

            case 246:
                onAdFreeUpgrade();
                break;

            case 247:
                trackGameMode();
                break;

            case 248:
                startVrIntent(this);
                break;

            case 249:
                onNewLevel();
                break;

            case 250:
                trackSlotBalls();
                break;
        }
    }

    /**
     * For the STANDARD ad type only, requests an interstitial if none is loaded; nothing is shown
     * here.
     */
    private void onNewLevel() {
        if (MazePreference.getAdType(this) == AdTypes.STANDARD) {
            if (!mInterstitialAd.isLoaded()) {
                requestNewInterstitial();
            }
        }
    }

    /**
     * NO_HISTORY keeps the store page out of the back stack, and NEW_TASK lets the intent start
     * from any Context.
     */
    private void startVrIntent(Context cc) {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=vrlabyrinth.maze.vr"));
        browseIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);

        cc.startActivity(browseIntent);
    }

    public static void startRateIntent(Context cc) {
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=labyrinth.d3D.maze"));
        browseIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);

        cc.startActivity(browseIntent);
    }

    @Override
    public void onUnityAdsReady(String zoneId) {
    }

    @Override
    public void onUnityAdsStart(String zoneId) {
    }

    @Override
    public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

    }

    /**
     * The analytics event is sent before the readiness check, so it counts requests even when no
     * ad is shown.
     */
    public void showRewarded() {
        Tracker t = ((MyAnalytics) getApplication()).getTracker(
                MyAnalytics.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("lastUnlocked")
                .setAction("ads")
                .setLabel("unity")
                .build());

        if (UnityAds.isReady()) {
            UnityAds.show(this);
        }
    }

    /**
     * The label is "type" plus the stored game mode, defaulting to 0; mode 2 gives "type2".
     */
    public void trackGameMode() {
        Tracker t = ((MyAnalytics) getApplication()).getTracker(MyAnalytics.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory("GameMode").setAction("GameMode")
                .setLabel("type" + MazePreference.getInstance(this).getInt("KEY_GAME_MODE", 0)).build());
    }

    public void trackSlotBalls() {
        Tracker t = ((MyAnalytics) getApplication()).getTracker(MyAnalytics.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory("SlotBalls").setAction("SlotBalls")
                .setLabel("SlotBalls").build());
    }

    /**
     * Does nothing when no ad is loaded; loading happens in onCreate, onAdClosed and onNewLevel,
     * not here.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }

    /**
     * Request code 10001 comes back through onActivityResult, which hands it to mHelper to finish
     * this flow; the payload is empty.
     */
    public void onAdFreeUpgrade()

    {
        setWaitScreen(true);
        String payload = "";

        try {
            mHelper.launchPurchaseFlow(this, "adfree_maze", 10001, mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            setWaitScreen(false);
        }
    }


    // No wait screen is shown
    public void setWaitScreen(boolean set) {
    }

    /**
     * A plain dialog whose OK button only dismisses it.
     */
    void alert(String message) {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }


    /**
     * The billing helper gets the first look, and only results it does not claim reach the base
     * activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
