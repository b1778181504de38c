package labyrinth.subscription;

import android.content.Context;

/**
 * Stand-in for the "No Ads" subscription service: billing is not rebuilt, so the subscription
 * is never bought and stays unpaid. Only the members the app calls are here.
 */
public class SubscriptionManager {
    /** The start screen passes null as the listener; nothing is ever reported to it. */
    public static void init(Context context, Object listener) {
    }

    public static boolean isSubscribed() {
        return false;
    }
}
