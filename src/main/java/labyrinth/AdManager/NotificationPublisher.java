package labyrinth.AdManager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import labyrinth.d3D.maze.R;

/**
 * The start screen's reminder: schedule keeps one pending alarm, each call replacing the last;
 * when it fires, a notification with the given text is posted, and a tap on it opens the app.
 */
public class NotificationPublisher extends BroadcastReceiver {
    public static final String EXTRA_TEXT = "text";
    public static final long DELAY = AlarmManager.INTERVAL_DAY;
    private static final String CHANNEL_ID = "reminder";
    private static final int NOTIFICATION_ID = 1;

    public static void schedule(Context context, String text) {
        Intent intent = new Intent(context, NotificationPublisher.class);
        intent.putExtra(EXTRA_TEXT, text);
        // One request code and FLAG_UPDATE_CURRENT: the same PendingIntent each time, with the
        // latest text, so the new alarm replaces the pending one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DELAY, pi);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = intent.getStringExtra(EXTRA_TEXT);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL_ID);
        } else {
            b = new Notification.Builder(context);
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            b.setContentIntent(PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        b.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true);
        nm.notify(NOTIFICATION_ID, b.build());
    }
}
