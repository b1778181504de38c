/*
 * Stores the game's settings and progress in the app's default SharedPreferences, with a static
 * getter and setter for each key constant. Several keys are scoped by WorldGeneration's current
 * world id, and some also by LevelGeneration's current level. Both are read at call time, so
 * callers must set the current world and level first, or the value lands under another world's or
 * level's key. Some writes use commit, which blocks until the value is stored; others use apply,
 * which updates memory at once and writes to disk later. The save and load methods move ball and
 * level unlock state between preferences and PlayerGeneration or LevelGeneration.
 */
package labyrinth.d3D.maze;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.TimeUnit;

public class MazePreference {

	/**
	 * Cached on the first call from whatever Context is passed then; later calls return the same
	 * object and ignore their context argument.
	 */
	private static SharedPreferences sPref;
	public static SharedPreferences getInstance(Context context){
		if(sPref == null){
			sPref = PreferenceManager.getDefaultSharedPreferences(context);		
		}
		return sPref;		
	}		
	
	private static final String KEY_CURRENT_BALL = "KEY_CURRENT_BALL";
	public static void setCurrentBall(Context context, int value){
		SharedPreferences.Editor editor = getInstance(context).edit();		
		editor.putInt(KEY_CURRENT_BALL, value);
		editor.commit();		
	}
	public static int getCurrentBall(Context context){
		return	getInstance(context).getInt(KEY_CURRENT_BALL, 0);
	}
	
	private static final String KEY_CURRENT_LEVEL = "KEY_CURRENT_LEVEL";
	/**
	 * World 0 stores under the bare key, and any other world appends its id, so world 2 writes
	 * "KEY_CURRENT_LEVEL2"; getCurrentLevel must follow the same rule to read it back.
	 */
	public static void setCurrentLevel(Context context, int value){
		int worldId = WorldGeneration.getInstance().getCurrent().id;
		SharedPreferences.Editor editor = getInstance(context).edit();		
		if(worldId == 0){
			editor.putInt(KEY_CURRENT_LEVEL, value);			
		}else{
			editor.putInt(KEY_CURRENT_LEVEL + worldId, value);
		}
		editor.commit();		
	}
	public static int getCurrentLevel(Context context){
		int worldId = WorldGeneration.getInstance().getCurrent().id;
		if(worldId == 0){
			return getInstance(context).getInt(KEY_CURRENT_LEVEL, 0);
		}else{
			return	getInstance(context).getInt(KEY_CURRENT_LEVEL + worldId, 0);
		}		
	}
		
	private static final String KEY_CURRENT_CONTROLL = "KEY_CURRENT_CONTROLL";
	public static void setCurrentControll(Context context, int value){
		SharedPreferences.Editor editor = getInstance(context).edit();		
		editor.putInt(KEY_CURRENT_CONTROLL, value);
		editor.commit();		
	}	
	public static int getCurrentControll(Context context){
		return	getInstance(context).getInt(KEY_CURRENT_CONTROLL, 0);
	}
	
	private static final String KEY_UNLOCKED_BALL = "KEY_UNLOCKED_BALL";
	/**
	 * Stores the text form of PlayerGeneration's saved ball state; loadUnlockedBalls passes that
	 * same string back to restoreSavedBallState.
	 */
	public static void saveUnlockedBalls(Context context){
		SharedPreferences.Editor editor = getInstance(context).edit();		
		editor.putString(KEY_UNLOCKED_BALL, PlayerGeneration.getInstance().getSavedBallState().toString());
		editor.commit();
	}
	public static void loadUnlockedBalls(Context context){
		// When nothing has been saved yet, a fixed one-character string is handed to
		// restoreSavedBallState instead.
		PlayerGeneration.getInstance().restoreSavedBallState(getInstance(context).getString(KEY_UNLOCKED_BALL, Character.toString('\1')));
	}
	
	private static final String KEY_UNLOCKED_LEVELS = "KEY_UNLOCKED_LEVELS";
	public static void saveUnlockedLevels(Context context, int value){
		int worldId = WorldGeneration.getInstance().getCurrent().id;
		SharedPreferences.Editor editor = getInstance(context).edit();		
		if(worldId == 0){
			editor.putInt(KEY_UNLOCKED_LEVELS, value);
		}else{
			editor.putInt(KEY_UNLOCKED_LEVELS + worldId, value);
		}
		editor.commit();
	}
	/**
	 * Pushes the stored unlock count for the current world into LevelGeneration, or 0 when the
	 * world has no entry, using the same key rule as saveUnlockedLevels.
	 */
	public static void loadUnlockedLevels(Context context){
		int worldId = WorldGeneration.getInstance().getCurrent().id;
		if(worldId == 0){
			LevelGeneration.getInstance().unlockLevels(getInstance(context).getInt(KEY_UNLOCKED_LEVELS, 0));
		}else{
			LevelGeneration.getInstance().unlockLevels(getInstance(context).getInt(KEY_UNLOCKED_LEVELS + worldId, 0));
		}
	}
	
	/**
	 * Reads the same value as loadUnlockedLevels without touching LevelGeneration.
	 */
	public static int getLastUnlockedLevel(Context context){
		int worldId = WorldGeneration.getInstance().getCurrent().id;
		if(worldId == 0){
			return getInstance(context).getInt(KEY_UNLOCKED_LEVELS, 0);			
		}else{
			return getInstance(context).getInt(KEY_UNLOCKED_LEVELS + worldId, 0);
		}
	}
	
	private static final String KEY_FIRST_START = "KEY_FIRST_START";
	/**
	 * Returns true only on the first call ever: the flag defaults to true and this same call
	 * clears it, so any later call returns false, even within one launch.
	 */
	public static boolean isFirstStart(Context context){
		boolean result = getInstance(context).getBoolean(KEY_FIRST_START, true);
		if(result){
			SharedPreferences.Editor editor = getInstance(context).edit();
			editor.putBoolean(KEY_FIRST_START, false);
			editor.commit();
		}
		return result;
	}
	
	private static final String KEY_MUSIC = "KEY_MUSIC";
	public static boolean getMusic(Context context){
		return getInstance(context).getBoolean(KEY_MUSIC, true);
	}
	public static void setMusic(Context context, boolean value){
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putBoolean(KEY_MUSIC, value);
		editor.commit();
	}
	
	private static final String KEY_BONUS_SCORE = "KEY_BONUS_SCORE";
	public static int getBonusScore(Context context){
		return getInstance(context).getInt(KEY_BONUS_SCORE, 0);
	}
	/**
	 * Uses apply, so the in-memory value changes at once while the disk write happens later,
	 * unlike the commit-based setters.
	 */
	public static void setBonusScore(Context context, int value){
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putInt(KEY_BONUS_SCORE, value);
		editor.apply();
	}
	
	private static final String KEY_NEED_RATE = "KEY_NEED_RATE";
	public static boolean getNeedRate(Context context){
		return getInstance(context).getBoolean(KEY_NEED_RATE, true);		
	}
	public static void setNeedRate(Context context, boolean value){
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putBoolean(KEY_NEED_RATE, value);
		editor.commit();		
	}
	
	private static final String KEY_CURRENT_WORLD = "KEY_CURRENT_WORLD";
	public static int getCurrentWorld(Context context){
		return	getInstance(context).getInt(KEY_CURRENT_WORLD, 0);
	}
	public static void setCurrentWorld(Context context, int value){
		SharedPreferences.Editor editor = getInstance(context).edit();		
		editor.putInt(KEY_CURRENT_WORLD, value);
		editor.commit();		
	}
	
	private static final String KEY_RESULT_TIME = "KEY_RESULT_TIME";
	/**
	 * The key joins world and level, so world 1, level 3 gives "KEY_RESULT_TIME1:3"; unlike the
	 * world-only keys, world 0 also gets a suffix here.
	 */
	public static void setLevelTimeResult(Context context, float resultLevelTime) {
		int worldId = WorldGeneration.getInstance().getCurrent().id;
		int levelId = LevelGeneration.getInstance().getCurrentInt();
		SharedPreferences.Editor editor = getInstance(context).edit();		
		editor.putFloat(KEY_RESULT_TIME + worldId + ":" + levelId, resultLevelTime);
		editor.apply();
	}
	/**
	 * Returns 0.0f when this level has no stored time.
	 */
	public static float getLevelTimeResult(Context context) {
		int worldId = WorldGeneration.getInstance().getCurrent().id;
		int levelId = LevelGeneration.getInstance().getCurrentInt();
		return	getInstance(context).getFloat(KEY_RESULT_TIME + worldId + ":" + levelId, 0.0f); 
	}
	
	private static final String KEY_LEVEL_GEMS = "KEY_LEVEL_GEMS";
	public static void setLevelGems(Context context, String gemsIndexes){
		int worldId = WorldGeneration.getInstance().getCurrent().id;
		int levelId = LevelGeneration.getInstance().getCurrentInt();
		SharedPreferences.Editor editor = getInstance(context).edit();		
		editor.putString(KEY_LEVEL_GEMS + worldId + ":" + levelId, gemsIndexes);
		editor.apply();
	}
	/**
	 * Each character of the default "012" stands for a gem index still present; offLevelGem turns
	 * collected ones into 'x'.
	 */
	public static String getLevelGems(Context context){
		int worldId = WorldGeneration.getInstance().getCurrent().id;
		int levelId = LevelGeneration.getInstance().getCurrentInt();
		return	getInstance(context).getString(KEY_LEVEL_GEMS + worldId + ":" + levelId, "012");
	}
	public static void offLevelGem(Context context, int modelIndex){
		String oldValue = getLevelGems(context);
		// Adding 48 turns index 0..9 into its digit character, so index 1 turns "012" into "0x2";
		// an index already marked, or not in the string, leaves the value unchanged.
		String newValue = oldValue.replace((char)(modelIndex + 48), 'x');
		setLevelGems(context, newValue);
	}
	
	private static final String KEY_AD_TYPE = "KEY_AD_TYPE";
	public static void setAdType(Context context, AdTypes adt){
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putInt(KEY_AD_TYPE, adt.toInteger());
		editor.apply();
	}
	public static AdTypes getAdType(Context context){		
		return AdTypes.adFromInteger(getInstance(context).getInt(KEY_AD_TYPE, AdTypes.STANDARD.toInteger()));		
	}
	
	private static final String KEY_AD_COUNTER = "KEY_AD_COUNTER";
	/**
	 * Only the STANDARD ad type counts down, and other types leave the counter alone. From the
	 * default of 5 the first call stores 4, and no lower bound stops it going below zero.
	 */
	static public void adCounterDec(Context context){
		switch (getAdType(context)) {
		case STANDARD:
			int counter = getAdCounter(context);
			counter--;
			SharedPreferences.Editor editor = getInstance(context).edit();
			editor.putInt(KEY_AD_COUNTER, counter);
			editor.apply();			
			break;
		default:
			break;
		}		
	}	
	public static int getAdCounter(Context context){
		return getInstance(context).getInt(KEY_AD_COUNTER, 5);
	}
	static public void setAdCounter(Context context, int count){
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putInt(KEY_AD_COUNTER, count);
		editor.apply();		
	}
	
	private static final long VIDEO_AD_INTERVAL = TimeUnit.DAYS.toMillis(2);
	
	private static final String KEY_AD_VIDEO_TIMER = "KEY_AD_VIDEO_TIMER";	
	/**
	 * The first call ever only arms the timer by storing now plus two days, and it returns false.
	 * After that it returns true once the current time passes the stored deadline, until
	 * setAdVideoTimer stores a new one.
	 */
	static public boolean isAdVideoTimeLeft(Context context){
		boolean result = false;
		long timer = getInstance(context).getLong(KEY_AD_VIDEO_TIMER, 0L);
		if(timer == 0L){			
			SharedPreferences.Editor editor = getInstance(context).edit();
			editor.putLong(KEY_AD_VIDEO_TIMER, System.currentTimeMillis() + VIDEO_AD_INTERVAL);
			editor.apply();			
		}else if(timer < System.currentTimeMillis()){
			result = true;
		}		
		return result;
		
	}
	static public void setAdVideoTimer(Context context){
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putLong(KEY_AD_VIDEO_TIMER, System.currentTimeMillis() + VIDEO_AD_INTERVAL);
		editor.apply();
	}	
	
	private static final String KEY_ZIGZAG_BESTSCORE = "KEY_ZIGZAG_BESTSCORE";
	/**
	 * Uses the same world:level key scheme as the level times, and writes the score as given
	 * without comparing it to the existing value.
	 */
	public static void setZigZagScore(Context context, int score){
		int worldId = WorldGeneration.getInstance().getCurrent().id;
		int levelId = LevelGeneration.getInstance().getCurrentInt();
		SharedPreferences.Editor editor = getInstance(context).edit();		
		editor.putInt(KEY_ZIGZAG_BESTSCORE + worldId + ":" + levelId, score);
		editor.apply();
	}
	public static int getZigZagScore(Context context){
		int worldId = WorldGeneration.getInstance().getCurrent().id;
		int levelId = LevelGeneration.getInstance().getCurrentInt();
		return	getInstance(context).getInt(KEY_ZIGZAG_BESTSCORE + worldId + ":" + levelId, 0); 		
	}
	
	private static final String KEY_GAME_MODE = "KEY_GAME_MODE";
	public enum GameMode {MAZE, ZIGZAG, BALANCE}
	/**
	 * Modes are stored as 0, 1 and 2 in declaration order. apply updates the in-memory map
	 * immediately, so getGameMode already returns the new mode inside
	 * WorldGeneration.gameModeChanged.
	 */
	static public void setGameMode(Context context, GameMode mode){
		int modeint = 0;
		switch (mode) {
		case MAZE:
			modeint = 0;
			break;
		case ZIGZAG:
			modeint = 1;
			break;
		case BALANCE:
			modeint = 2;
			break;
		}
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putInt(KEY_GAME_MODE, modeint);
		editor.apply();
		
		WorldGeneration.gameModeChanged(context);
	}
	/**
	 * Any stored integer other than 0, 1 or 2 falls back to MAZE.
	 */
	static public GameMode getGameMode(Context context){
		GameMode mode = GameMode.MAZE;
		switch (getInstance(context).getInt(KEY_GAME_MODE, 0)) {
		case 0:
			mode = GameMode.MAZE;
			break;
		case 1:
			mode = GameMode.ZIGZAG;
			break;
		case 2:
			mode = GameMode.BALANCE;
			break;
		}		
		return mode;
	}
	
	private static final String KEY_AFTER_NOTIFICATION = "KEY_AFTER_NOTIFICATION";
	static public void setAfterNotification(Context context, int freeAttempt){
		SharedPreferences.Editor editor = getInstance(context).edit();
		editor.putInt(KEY_AFTER_NOTIFICATION, freeAttempt);
		editor.apply();
	}
	static public int getAfterNotification(Context context){
		return getInstance(context).getInt(KEY_AFTER_NOTIFICATION, 0);
	}
}
