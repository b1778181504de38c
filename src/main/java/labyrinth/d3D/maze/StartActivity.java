/*
 * Start menu screen for a set of games: it shows a splash view, then after a delayed callback
 * reveals game cards whose colors, images, labels and click actions come from a reorderable table
 * of game ids. A tap on a card maps its slot to a game id, and the id picks one launch method.
 * Each launch method blocks repeat taps, logs an analytics event and builds a runnable that starts
 * the game's activity. launchPending then either hands that runnable to the ad manager or runs it
 * directly. Lifecycle callbacks keep the window fullscreen, start or resume ads, and schedule a
 * notification when the screen stops.
 */
package labyrinth.d3D.maze;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import ads.AdManager;
import ads.AdSettings;
import ads.AdsHelper;
import ads.Analytics;

import collection.block2048.Block2048Activity;
import collection.dropnumber.DropNumberActivity;


import consent.ConsentFlags;

import dalmelix.karavan.blockpuzzle.BlockPuzzleLauncher;

import java.util.Locale;

import jumper.launcher.JumperGameLauncher;

import labyrinth.AdManager.NotificationPublisher;
import labyrinth.d3D.maze.libgdx.MazeMapLauncher;
import labyrinth.subscription.SubscriptionActivity;
import labyrinth.subscription.SubscriptionManager;

import maze2d.launcher.Maze2dGameLauncher;

import wooden.blocks.puzzle.brick.WoodenBlockPuzzleLauncher;

public class StartActivity extends Activity
{        
    /**
     * Set true in onCreate and false in onStop; nothing in this class sets it back to true on a
     * later restart.
     */
    public static boolean visible;
    
    /**
     * Static, so it outlives this activity instance: only the first onResume in the process calls
     * AdsHelper.start, and every later one resumes the AdManager instead.
     */
    private static boolean resumed;
    /**
     * Recomputed by applyLocale unless the stopping flag is set; read and written through the
     * static accessors below.
     */
    private static boolean adsAllowed;
    /**
     * Gates applyLocale's update of adsAllowed; onDestroy sets it to false.
     */
    private static boolean stopping;

    /**
     * Non-null while an exit dialog is showing; onBackPressed uses it to tell a first back press
     * from a second.
     */
    private ExitDialog exitDialog;
    /**
     * Per-game guards: each launch method returns at once while its flag is true, so a double tap
     * queues only one launch; resetClickGuards clears them all in onResume.
     */
    private boolean mazeStarted = false;
    private boolean maze2dStarted = false;           
    private boolean darknessStarted = false;
    private boolean blockMapStarted = false;
    private boolean blockClassicStarted = false;
    private boolean woodenBlockStarted = false;
    private boolean block2048Started = false;
    private boolean dropNumberStarted = false;
    private boolean zigzagStarted = false;
    private boolean balanceStarted = false;
    private boolean jumperStarted = false;
    /**
     * Time of onCreate, used by finishSplash to keep the splash on screen for at least one second.
     */
    private long startTime;
    /**
     * Set once under the lock, so the menu is revealed and the buttons are bound only once.
     */
    private boolean splashFinished = false;
    private final Object lock = new Object();
    /**
     * The launch built by the last tapped game; launchPending clears it only when ads are off.
     */
    private Runnable pendingLaunch;

    /**
     * Indexed by game id minus one, like cardImages and buttonTexts; entry 2 (game id 3) is black
     * and the rest share one color.
     */
    private final int[] cardColors = {
            R.color.bright_green_3,
            R.color.bright_green_3,
            R.color.black,
            R.color.bright_green_3,
            R.color.bright_green_3,
            R.color.bright_green_3,
            R.color.bright_green_3,
            R.color.bright_green_3,
            R.color.bright_green_3,
            R.color.bright_green_3,
            R.color.bright_green_3
    };

    private final int[] cardImages = {
            R.drawable.image_dar_maze,
            R.drawable.image_2dmaze,
            R.drawable.image_dar_maze,
            R.drawable.image_maze,
            R.drawable.image_maze_new_levels,
            R.drawable.image_dnm,
            R.drawable.beautiful_game_image,
            R.drawable.image_balance,
            R.drawable.image_bditem,
            R.drawable.image_19,
            R.drawable.image_maz_3
    };

    private final int[] buttonTexts = {
            R.string.start_play,
            R.string.start_2dmaze,
            R.string.start_dark,
            R.string.start_maze,
            R.string.start_new_levels,
            R.string.start_dnm,
            R.string.start_2048,
            R.string.start_balance,
            R.string.start_zig_zag,
            R.string.start_jumper,
            R.string.start_block_puzzle
    };

    /**
     * Holds the value applyLocale picks from the device locale.
     */
    public enum Language { RU, EN }

    private static Language language = Language.EN;

    /**
     * Maps each card slot (index) to the game id shown and launched there; it starts as the
     * identity order and loadGameOrder overwrites it in place.
     */
    private final int[] gameIds = {1,2,3,4,5,6,7,8,9,10,11};

    /**
     * Each setter skips a null resource, which lookupResource returns for an out-of-range slot or
     * id, and a view missing from the layout.
     */
    private void setButtonText(int buttonId, Integer resId)
    {
        if (resId == null) return;
        Button b = findViewById(buttonId);
        if (b != null) b.setText(resId.intValue());
    }

    private void setCardColor(int cardId, Integer colorRes)
    {
        if (colorRes == null) return;
        CardView cv = findViewById(cardId);
        if (cv != null) cv.setCardBackgroundColor(getResources().getColor(colorRes.intValue()));
    }

    private void setCardImage(int imageId, Integer imageRes)
    {
        if (imageRes == null) return;
        ImageView iv = findViewById(imageId);
        if (iv != null) iv.setImageResource(imageRes);
    }

    /**
     * Both the card and its button get the same listener, so a tap on either one launches the same
     * game.
     */
    private void bindClick(int cardId, int buttonId, View.OnClickListener listener)
    {
        CardView cv = findViewById(cardId);
        if (cv != null) cv.setOnClickListener(listener);
        Button b = findViewById(buttonId);
        if (b != null) b.setOnClickListener(listener);
    }

    /**
     * Two-step lookup: slot, then game id, then array entry. Example: with gameIds starting 3,1,
     * slot 1 reads id 3 and returns arr[2], so cardColors gives black. A slot outside the table or
     * an id outside the array gives null.
     */
    private Integer lookupResource(int gameNumber, int[] arr)
    {
        if (arr == null) return null;
        int dataIndex = gameNumber - 1;
        if (dataIndex < 0 || dataIndex >= gameIds.length) return null;
        int mapped = gameIds[dataIndex] - 1;
        if (mapped < 0 || mapped >= arr.length) return null;
        return arr[mapped];
    }

    /**
     * Reads a comma-separated id list, such as "3,1,2", into gameIds from slot 0 on. Entries
     * beyond the table size are dropped. An entry that does not parse, for example one with a
     * space, leaves that slot's current id. An empty or null setting changes nothing, and any
     * other failure is swallowed.
     */
    private void loadGameOrder()
    {
        try {
            String s = AdSettings.getGameOrder();
            if (s == null || s.length() == 0) return;
            String[] parts = s.split(",");
            if (parts == null || parts.length == 0) return;
            for(int i=0;i<parts.length;i++){
                try{
                    if (i<gameIds.length) gameIds[i] = Integer.parseInt(parts[i]);
                }catch(NumberFormatException ignored){}
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Runs only after the splash ends and reloads the order first, so each card's look and its
     * click target both come from the same gameIds. Eight card slots are wired here, each through
     * the same bind, color, image and text steps.
     */
    private void setupGameButtons()
    {
        loadGameOrder();
        bindClick(R.id.play,R.id.b_play,new View.OnClickListener(){@Override public void onClick(View v){launchGame(1);}});
        setCardColor(R.id.play,lookupResource(1,cardColors));
        setCardImage(R.id.playold,lookupResource(1,cardImages));
        setButtonText(R.id.b_play,lookupResource(1,buttonTexts));

        bindClick(R.id.pseudo,R.id.b_pseudo,new View.OnClickListener(){@Override public void onClick(View v){launchGame(2);}});
        setCardColor(R.id.pseudo,lookupResource(2,cardColors));
        setCardImage(R.id.pseudoold,lookupResource(2,cardImages));
        setButtonText(R.id.b_pseudo,lookupResource(2,buttonTexts));

        bindClick(R.id.darkness,R.id.b_darkness,new View.OnClickListener(){@Override public void onClick(View v){launchGame(3);}});
        setCardColor(R.id.darkness,lookupResource(3,cardColors));
        setCardImage(R.id.darknessold,lookupResource(3,cardImages));
        setButtonText(R.id.b_darkness,lookupResource(3,buttonTexts));

        bindClick(R.id.maze,R.id.b_maze,new View.OnClickListener(){@Override public void onClick(View v){launchGame(4);}});
        setCardColor(R.id.maze,lookupResource(4,cardColors));
        setCardImage(R.id.mazeold,lookupResource(4,cardImages));
        setButtonText(R.id.b_maze,lookupResource(4,buttonTexts));

        bindClick(R.id.maze2,R.id.b_maze2,new View.OnClickListener(){@Override public void onClick(View v){launchGame(5);}});
        setCardColor(R.id.maze2,lookupResource(5,cardColors));
        setCardImage(R.id.maze2old,lookupResource(5,cardImages));
        setButtonText(R.id.b_maze2,lookupResource(5,buttonTexts));

        bindClick(R.id.twotogether,R.id.b_twotogether,new View.OnClickListener(){@Override public void onClick(View v){launchGame(6);}});
        setCardColor(R.id.twotogether,lookupResource(6,cardColors));
        setCardImage(R.id.twotogetherold,lookupResource(6,cardImages));
        setButtonText(R.id.b_twotogether,lookupResource(6,buttonTexts));

        bindClick(R.id.floodfill,R.id.b_floodfill,new View.OnClickListener(){@Override public void onClick(View v){launchGame(7);}});
        setCardColor(R.id.floodfill,lookupResource(7,cardColors));
        setCardImage(R.id.floodfillold,lookupResource(7,cardImages));
        setButtonText(R.id.b_floodfill,lookupResource(7,buttonTexts));

        bindClick(R.id.balance,R.id.b_balance,new View.OnClickListener(){@Override public void onClick(View v){launchGame(8);}});
        setCardColor(R.id.balance,lookupResource(8,cardColors));
        setCardImage(R.id.balanceold,lookupResource(8,cardImages));
        setButtonText(R.id.b_balance,lookupResource(8,buttonTexts));
    }

    /**
     * Resolves the slot to a game id the same way lookupResource does. Example: slot 1 holding id
     * 3 calls launchDarknessMaze. An id outside 1 to 11 matches no case and does nothing. The
     * launch methods get a null View because they never read it.
     */
    private void launchGame(int gameNumber)
    {
        if (gameIds == null) return;
        int dataIndex = gameNumber - 1;
        if (dataIndex < 0 || dataIndex >= gameIds.length) return;
        int gameToLaunch = gameIds[dataIndex];
        switch(gameToLaunch){
            case 1: launchMaze(null); break;    // Maze
            case 2: launch2dMaze(null); break;  // 2D Maze
            case 3: launchDarknessMaze(null); break; // Darkness
            case 4: launchBlockMap(null); break; // Block Map
            case 5: launchBlockClassic(null); break; // Block Classic
            case 6: launchWoodenBlock(null); break; // Wooden Block
            case 7: launchBlock2048(null); break; // 2048
            case 8: launchDropNumber(null); break; // Drop Number
            case 9: launchZigzag(null); break;   // ZigZag
            case 10: launchBalanceMaze(null); break; // Balance
            case 11: launchJumper(null); break;   // Jumper
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the window feature request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_screen);
        visible = true;
        // The menu stays hidden behind the splash until finishSplash swaps them.
        setMenuVisible(false);
        setSplashVisible(true);
        startTime = System.currentTimeMillis();

        Analytics.init(this);
        AdSettings.init(this);
        PrefsHelper.init(this);
        SubscriptionManager.init(this, null);

        // The handler is created on the main thread, so finishSplash is called there five seconds
        // after onCreate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finishSplash();
            }
        }, 5000);

        // The consent flags are assigned before AdManager and AdsHelper are set up.
        ConsentFlags.consentGiven = true;
        ConsentFlags.underAge = false;
        ConsentFlags.personalized = false;
        ConsentFlags.limitTracking = false;
        ConsentFlags.ageRestricted = false;
        AdManager.getInstance(this);
        AdsHelper.init(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the stopping flag so a later applyLocale recomputes adsAllowed again.
        setStopping(false);
        AdSettings.release();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The same window and system UI flags are set in hideSystemUi, and the system UI flags in
        // onWindowFocusChanged. Change all three together.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Re-enables every game button after returning from a launched game, since each guard
        // stays set once tapped.
        resetClickGuards();

        if(!resumed)
        {
            resumed = true;
            AdsHelper.start(this);
        }
        else
            AdManager.getInstance(this).resume();
    }

    private void resetClickGuards()
    {
        mazeStarted = false;
        maze2dStarted = false;
        darknessStarted = false;
        blockMapStarted = false;
        blockClassicStarted = false;
        woodenBlockStarted = false;
        block2048Started = false;
        dropNumberStarted = false;
        zigzagStarted = false;
        balanceStarted = false;
        jumperStarted = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        visible = false;

        // Schedules the notification only when the configured text is non-empty.
        String text = AdSettings.getNotificationText();
        if(text.length() > 0) NotificationPublisher.schedule(this, text);
    }

    @Override
    public void onBackPressed()
    {
        // A back press while the dialog is open closes it instead of opening a second one.
        if(exitDialog != null)
        {
            exitDialog.dismiss();
            exitDialog = null;
            return;
        }

        exitDialog = new ExitDialog();
        exitDialog.setOnResultListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Cleared first, so whatever the result, the next back press builds a fresh
                // dialog.
                exitDialog = null;

                // A null view is handled like "no": the dialog closed without a button, so only
                // fullscreen mode is restored.
                if(view == null)
                {
                    hideSystemUi();
                    return;
                }

                int id = view.getId();

                if(id == R.id.btn_yes)
                    finish();
                else if(id == R.id.btn_no)
                    hideSystemUi();
            }
        });
        exitDialog.show(getFragmentManager(), "");
    }

    private void hideSystemUi()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, gained or lost, so fullscreen comes back after dialogs or
        // system overlays.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void onNoAdsClick(View v)
    {
        startActivity(new Intent(this, SubscriptionActivity.class));
    }

    /**
     * Public entry point, guarded so it works once. The quick unsynchronized check avoids starting
     * a thread that would only find the flag already set.
     */
    public void finishSplash()
    {
        // Предотвращаем множественное выполнение
        if (splashFinished) return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The check inside the lock decides the race between two callers that both passed
                // the outer check.
                synchronized (lock) {
                    // Повторная проверка внутри синхронизации
                    if (splashFinished) return;
                    splashFinished = true;

                    // Waits only the remainder of one second. Example: called 300 ms after
                    // onCreate, it sleeps 700 ms. When called from the five-second handler,
                    // elapsed is already past 1000, so there is no wait.
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed < 1000) {
                        try {
                            Thread.sleep(Math.min(1000, 1000 - elapsed));
                        } catch (InterruptedException ignored) {}
                    }

                    // The sleep happens on the background thread, and the view changes are posted
                    // back here because views may only be touched on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setSplashVisible(false);
                            setMenuVisible(true);
                            setupGameButtons();
                        }
                    });
                }
            }
        }).start();
    }

    public void launchZigzag(View v)
    {
        if (zigzagStarted) return;
        zigzagStarted = true;
        Analytics.logEvent(this, "LC_ZIGZAG");
        // The launch source is saved inside the runnable, so it is written only when the launch
        // actually runs.
        pendingLaunch = new Runnable() {
            public void run() {
                PrefsHelper.saveLaunchSource(StartActivity.this,
                        PrefsHelper.LaunchSource.ZIGZAG);

                Intent i = new Intent(StartActivity.this, LaunchMazeGame.class);

                startActivity(i);
            }
        };

        launchPending();
    }

    public void launchMaze(View v)
    {
        if (mazeStarted) return;
        mazeStarted = true;
        Analytics.logEvent(this, "LC_MAZE");
        // Chooses between the classic maze activity and the map launcher for the new levels. Only
        // the new-levels branch refreshes the language and adsAllowed.
        if (AdSettings.isNewLevelsEnabled() == false) {
            pendingLaunch = new Runnable() {
                public void run() {
                    PrefsHelper.saveLaunchSource(StartActivity.this,
                            PrefsHelper.LaunchSource.MAZE);

                    Intent i = new Intent(StartActivity.this, LaunchMazeGame.class);

                    startActivity(i);
                }
            };
        } else {
            applyLocale();
            pendingLaunch = new Runnable() {
                public void run() {
                    PrefsHelper.saveLaunchSource(StartActivity.this,
                            PrefsHelper.LaunchSource.MAZE_NEW_LEVELS);

                    // Mode 0 here and mode 1 in launchDarknessMaze is the only difference between
                    // the two map launches. MazeMapLauncher.started is reset before each start.
                    MazeLevelStore.getInstance().setMode(0);
                    MazeSettings.getInstance().attach(StartActivity.this);
                    MazeMapLauncher.started = false;

                    Intent i = new Intent(StartActivity.this, MazeMapLauncher.class);
                    i.putExtra("START_TYPE", 1);
                    startActivity(i);
                }
            };
        }

        launchPending();
    }

    public void launchBlockClassic(View v)
    {
        if (blockClassicStarted) return;
        blockClassicStarted = true;
        Analytics.logEvent(this, "LC_BLOCK_CLASSIC");
        pendingLaunch = new Runnable() {
            public void run() {
                Intent i = new Intent(StartActivity.this, BlockPuzzleLauncher.class);
                // Block classic and block map start the same launcher and differ only in
                // START_TYPE, 2 here and 1 in launchBlockMap.
                i.putExtra("START_TYPE", 2);
                startActivity(i);
            }
        };

        launchPending();
    }

    public void launchBlockMap(View v)
    {
        if (blockMapStarted) return;
        blockMapStarted = true;
        Analytics.logEvent(this, "LC_BLOCK_MAP");
        pendingLaunch = new Runnable() {
            public void run() {
                Intent i = new Intent(StartActivity.this, BlockPuzzleLauncher.class);
                i.putExtra("START_TYPE", 1);
                startActivity(i);
            }
        };

        launchPending();
    }

    public void launchWoodenBlock(View v)
    {
        if (woodenBlockStarted) return;
        woodenBlockStarted = true;
        Analytics.logEvent(this, "LC_WOODEN_BLOCK");
        pendingLaunch = new Runnable() {
            public void run() {

                Intent i = new Intent(StartActivity.this, WoodenBlockPuzzleLauncher.class);
                startActivity(i);
            }
        };

        launchPending();
    }

    public void launchBlock2048(View v)
    {
        if (block2048Started) return;
        block2048Started = true;
        Analytics.logEvent(this, "LC_2048");

        pendingLaunch = new Runnable() {
            public void run() {
                Intent i = new Intent(StartActivity.this, Block2048Activity.class);
                startActivity(i);
            }
        };

        launchPending();
    }

    public void launchDropNumber(View v)
    {
        if (dropNumberStarted) return;
        dropNumberStarted = true;
        Analytics.logEvent(this, "LC_DROP_NUMBER");

        pendingLaunch = new Runnable() {
            public void run() {
                Intent i = new Intent(StartActivity.this, DropNumberActivity.class);
                startActivity(i);
            }
        };

        launchPending();
    }

    public void launchDarknessMaze(View v)
    {
        if (darknessStarted) return;
        darknessStarted = true;
        Analytics.logEvent(this, "LC_DARKNESS");
        // Runs at tap time, before any ad, so language and adsAllowed are already set when the map
        // launcher starts.
        applyLocale();
        pendingLaunch = new Runnable() {
            public void run() {
                PrefsHelper.saveLaunchSource(StartActivity.this,
                        PrefsHelper.LaunchSource.MAZE_NEW_LEVELS);

                MazeLevelStore.getInstance().setMode(1);
                MazeSettings.getInstance().attach(StartActivity.this);
                MazeMapLauncher.started = false;

                Intent i = new Intent(StartActivity.this, MazeMapLauncher.class);
                i.putExtra("START_TYPE", 1);
                startActivity(i);
            }
        };

        launchPending();
    }

    public void launch2dMaze(View v)
    {
        if (maze2dStarted) return;
        maze2dStarted = true;
        Analytics.logEvent(this, "LC_2DMAZE");
        // The start type is read when the card is tapped and captured in a final local for the
        // runnable, so it does not change if an ad delays the launch.
        final int startType = (int)AdSettings.getStartType();

        pendingLaunch = new Runnable() {
            public void run() {
                Intent i = new Intent(StartActivity.this, Maze2dGameLauncher.class);
                i.putExtra("START_TYPE", startType);
                startActivity(i);
            }
        };

        launchPending();
    }

    /**
     * Uses the same LaunchMazeGame activity as launchZigzag and the classic maze; only the saved
     * launch source differs.
     */
    public void launchBalanceMaze(View v) {
        if (balanceStarted) return;
        balanceStarted = true;
        Analytics.logEvent(this, "LC_BALANCE");
        pendingLaunch = new Runnable() {
            public void run() {
                PrefsHelper.saveLaunchSource(StartActivity.this,
                        PrefsHelper.LaunchSource.BALANCE);

                Intent i = new Intent(StartActivity.this, LaunchMazeGame.class);

                startActivity(i);
            }
        };

        launchPending();
    }

    public void launchJumper(View v) {
        if (jumperStarted) return;
        jumperStarted = true;
        Analytics.logEvent(this, "LC_JUMPER");
        pendingLaunch = new Runnable() {
            public void run() {
                Intent i = new Intent(StartActivity.this, JumperGameLauncher.class);
                startActivity(i);
            }
        };

        launchPending();
    }

    /**
     * With ads enabled, the runnable goes to AdManager.showAd with this screen's placement and is
     * not run here, and pendingLaunch is left set. Otherwise the launch is posted to the UI thread
     * and the field is cleared.
     */
    public void launchPending()
    {
        if(AdSettings.isAdsEnabled())
        {
            AdManager.getInstance(this).showAd(pendingLaunch, "Start_Activity", Analytics.getPlacementId());
            return;
        }

        if(pendingLaunch != null)
            runOnUiThread(pendingLaunch);

        pendingLaunch = null;
    }

    /**
     * INVISIBLE rather than GONE keeps the menu's layout space while the splash covers it.
     */
    private void setMenuVisible(boolean v)
    {
        int vis = v ? View.VISIBLE : View.INVISIBLE;
        setViewVisibility(findViewById(R.id.logo), vis);
        setViewVisibility(findViewById(R.id.noAds), vis);
        setViewVisibility(findViewById(R.id.play), vis);
        setViewVisibility(findViewById(R.id.pseudo), vis);
        setViewVisibility(findViewById(R.id.darkness), vis);
        setViewVisibility(findViewById(R.id.maze), vis);
        setViewVisibility(findViewById(R.id.maze2), vis);
        setViewVisibility(findViewById(R.id.twotogether), vis);
        setViewVisibility(findViewById(R.id.floodfill), vis);
        setViewVisibility(findViewById(R.id.balance), vis);
    }

    private void setSplashVisible(boolean v)
    {
        int vis = v ? View.VISIBLE : View.INVISIBLE;
        setViewVisibility(findViewById(R.id.splashRoot), vis);
    }

    private void setViewVisibility(View view, int vis)
    {
        if(view == null)
            return;

        view.setVisibility(vis);
    }

    public static boolean isAdsAllowed()
    {
        return adsAllowed;
    }

    public static void setAdsAllowed(boolean v)
    {
        adsAllowed = v;
    }

    public static boolean isStopping()
    {
        return stopping;
    }

    public static void setStopping(boolean v)
    {
        stopping = v;
    }

    public static Language getLanguage()
    {
        return language;
    }

    public static void setLanguage(Language l)
    {
        language = l;
    }

    /**
     * Sets adsAllowed only when config allows ads and the saved launch count is zero, and not
     * while stopping. The language comes from the first configured locale (the locale list on API
     * 24 and later, the single locale before that).
     */
    private void applyLocale()
    {
        if(!isStopping())
            setAdsAllowed(AdSettings.isAdsAllowedByConfig() && PrefsHelper.getLaunchCount(this) == 0);

        boolean ru = false;
        Locale loc = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            LocaleList list = getResources().getConfiguration().getLocales();

            if(list != null && list.size() > 0)
                loc = list.get(0);
        }
        else
            loc = getResources().getConfiguration().locale;

        if(loc != null)
        {
            String l = loc.getLanguage();

            // Any language code that contains "ru" in lower case selects RU. Example: "ru" gives
            // RU and "en" gives EN.
            if(l != null && l.toLowerCase().contains("ru"))
            {
                ru = true;
                setLanguage(Language.RU);
            }
        }

        // Falls back to EN when no locale is found, so a language left from an earlier call is
        // always overwritten.
        if(!ru)
            setLanguage(Language.EN);
    }

}
