package common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import labyrinth.d3D.maze.R;

/**
 * The one theme store of the 2048 and Drop Number games: ThemeDialog writes the chosen
 * Theme_2048_* style and the checked style radio, the games read them. Colours are read from the
 * stored style, not from the context's theme, so a change shows before the activity is recreated.
 */
public class ThemeHelper {
    private static final String PREFS = "theme";
    private static final String KEY_THEME = "themeStyle";
    private static final String KEY_STYLE = "styleRadioId";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getThemeStyle(Context context) {
        return prefs(context).getInt(KEY_THEME, R.style.Theme_2048_Holo);
    }

    public static void setThemeStyle(Context context, int styleResId) {
        prefs(context).edit().putInt(KEY_THEME, styleResId).apply();
    }

    public static int getStyleRadioId(Context context) {
        return prefs(context).getInt(KEY_STYLE, R.id.styleRoundRadio);
    }

    public static void setStyleRadioId(Context context, int radioId) {
        prefs(context).edit().putInt(KEY_STYLE, radioId).apply();
    }

    /** Sets the stored theme on the activity; call before setContentView. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(getThemeStyle(activity));
    }

    /** A colour attribute (R.attr.*) of the stored theme style. */
    public static int getAttributeColor(Context context, int attrResId) {
        TypedArray a = context.obtainStyledAttributes(getThemeStyle(context), new int[]{attrResId});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /** Background of the game screens and their dialogs in the stored theme. */
    public static Drawable getBackgroundDrawable(Context context) {
        return new ColorDrawable(getAttributeColor(context, R.attr.gameBackground));
    }
}
