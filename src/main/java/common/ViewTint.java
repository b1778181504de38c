package common;

import android.content.res.ColorStateList;
import android.view.View;

/**
 * Tints a view's background, e.g. a button recoloured to preview a theme.
 */
public class ViewTint {
    public static void setTint(View view, int color) {
        view.setBackgroundTintList(ColorStateList.valueOf(color));
    }
}
