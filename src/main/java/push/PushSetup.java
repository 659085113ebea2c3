/*
 * Creates the channel that push notifications are posted on, under CHANNEL_ID, with a name from a
 * string resource and default importance.
 */
package push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.brivotor.a2tv.R;

public abstract class PushSetup {

    public static final String CHANNEL_ID = "push";

    // Prepares the app for push notifications: creates its notification channel
    public static void init(Context context) {
        // Notification channels exist only from Android O (API 26), and NotificationChannel is not
        // available below it, so on older versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
