package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stand-in for the remotely configured ad and app settings: no config service is here, so the
 * values come from the app's default SharedPreferences under the keys below, each with a
 * default, so that a run can set them. Before init and after release the defaults are given.
 */
public class AdSettings {
    public static final String KEY_GAME_ORDER = "game_order";
    public static final String KEY_NEW_LEVELS = "new_levels_enabled";
    public static final String KEY_NOTIFICATION_TEXT = "notification_text";
    public static final String KEY_START_TYPE = "start_type";
    public static final String KEY_FIRST_AD_DELAY = "first_ad_delay";
    public static final String KEY_ADS_ENABLED = "ads_enabled";
    public static final String KEY_ADS_ALLOWED = "ads_allowed";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static void release() {
        prefs = null;
    }

    /** Comma-separated game ids, one per slot; empty keeps the screen's own order. */
    public static String getGameOrder() {
        return getString(KEY_GAME_ORDER, "");
    }

    public static boolean isNewLevelsEnabled() {
        return getBoolean(KEY_NEW_LEVELS, false);
    }

    /** Never null; empty means no reminder. */
    public static String getNotificationText() {
        return getString(KEY_NOTIFICATION_TEXT, "");
    }

    public static long getStartType() {
        SharedPreferences p = prefs;
        return p == null ? 1 : p.getLong(KEY_START_TYPE, 1);
    }

    /** Milliseconds after a game starts before its first interstitial. */
    public static long getFirstAdDelay() {
        SharedPreferences p = prefs;
        return p == null ? 30000 : p.getLong(KEY_FIRST_AD_DELAY, 30000);
    }

    public static boolean isAdsEnabled() {
        return getBoolean(KEY_ADS_ENABLED, false);
    }

    public static boolean isAdsAllowedByConfig() {
        return getBoolean(KEY_ADS_ALLOWED, false);
    }

    private static String getString(String key, String def) {
        SharedPreferences p = prefs;
        String s = p == null ? null : p.getString(key, def);
        return s == null ? def : s;
    }

    private static boolean getBoolean(String key, boolean def) {
        SharedPreferences p = prefs;
        return p == null ? def : p.getBoolean(key, def);
    }
}
