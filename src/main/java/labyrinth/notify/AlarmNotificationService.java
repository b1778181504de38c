/*
 * Schedules a one-shot wake-up alarm and, when it fires, posts the game's notification.
 * addNewAlarm builds a broadcast PendingIntent aimed at the nested Receiver and hands it to
 * AlarmManager. When the alarm fires, Receiver redirects the same intent to this service and
 * starts it while holding a wake lock. onHandleIntent then posts the notification on the service's
 * worker thread and releases that wake lock.
 */
package labyrinth.notify;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import labyrinth.d3D.maze.MazePreference;
import labyrinth.d3D.maze.PlayerGeneration;

public class AlarmNotificationService extends IntentService {
    public AlarmNotificationService() {
        super("AlarmNotificationService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started through startWakefulService, never bound, so no binder
        // is offered.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            NotificationManagerUtils.getInstance(this).notifyById();
            // Releases the wake lock taken by startWakefulService; it runs after notifyById so the
            // device cannot sleep before the notification is posted.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    public static class Receiver extends WakefulBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("MyLogs", "onReceive !");
            // Retargets the incoming broadcast intent itself, so its action and extras reach the
            // service unchanged.
            intent.setClass(context, AlarmNotificationService.class);
            intent.setAction(intent.getAction());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startWakefulService(context, intent);
        }
    }

    public static void addNewAlarm(Context context, long addtime)
    {
        MazePreference.loadUnlockedBalls(context);
        if (PlayerGeneration.getInstance().getRandomLocked(3) == null) return; // fewer than three balls are still locked

        // addtime is an offset in milliseconds from now, in wall-clock time: for example, 3600000
        // fires one hour later.
        long datetime = System.currentTimeMillis() + addtime;

        final Intent intent = new Intent(context, Receiver.class).setAction("countdown.reminder.widget.ACTION_FIRED");

        // The fixed request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call
        // replaces the earlier pending alarm instead of adding a second one.
        final PendingIntent pintent = PendingIntent.getBroadcast(
                context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set() may be batched and delayed, so setExact is used there to keep the
        // requested time; RTC_WAKEUP wakes the device in both branches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(
                    AlarmManager.RTC_WAKEUP,
                    datetime,
                    pintent
            );
        } else {
            alarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    datetime,
                    pintent
            );
        }
    }
}
