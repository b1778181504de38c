/*
 * Posts a notification that opens the game activity, through one lazily created instance per
 * process. The constructor takes the system NotificationManager and, on Android O and later,
 * registers a channel whose id is TAG; notifyById builds against that same id. getInstance swaps
 * in the caller's context on every call, while the manager captured on first creation stays. Each
 * post uses the current counter as its id and then advances it.
 */
package labyrinth.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import labyrinth.d3D.maze.MazeGameActivity;
import labyrinth.d3D.maze.MazePreference;
import labyrinth.d3D.maze.R;

public class NotificationManagerUtils {

    /**
     * Doubles as the notification channel id, so the channel created in the constructor and the
     * builder in notifyById must use this same string.
     */
    private static final String TAG = NotificationManagerUtils.class.getSimpleName();
    private static NotificationManagerUtils instance;
    private Context context;
    private NotificationManager manager;
    /**
     * Held only in memory, so it restarts at 0 with each new process; a post whose id matches a
     * notification still showing replaces it.
     */
    private int nextId = 0;

    private NotificationManagerUtils(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(TAG, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static NotificationManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationManagerUtils(context);
        } else {
            // Later calls build notifications with the newest caller's context, but keep the
            // NotificationManager obtained the first time.
            instance.context = context;
        }
        return instance;
    }

    public int notifyById() {
        String title = context.getString(R.string.notificationTitle);
        Intent notificationIntent = new Intent(context, MazeGameActivity.class);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this
        // intent before a fresh one is made.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context, TAG)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true)
                .setTicker(title)
                .setContentText(title)
                .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.app_name))
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        // Replaces the vibrate-and-lights defaults set above with DEFAULT_ALL, which adds the
        // default sound.
        nb.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = nb.build();

        manager.notify(nextId, notification);
        MazePreference.setAfterNotification(context, 3);
        // Returns the id just used, then advances it: the first call returns 0, the next returns
        // 1.
        return nextId++;
    }
}
