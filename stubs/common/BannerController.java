package common;

import android.app.Activity;

/**
 * Stand-in for the banner ad controller of the 2048 and Drop Number screens: there is no ad SDK
 * here, so no banner is ever loaded or shown and every call does nothing.
 */
public class BannerController {
    public void attach(Activity activity) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void preload() {
    }

    public void destroy() {
    }
}
