package analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

// No analytics service can be had: each event is written to the log
public class EventLogger {

    private static final String TAG = "EventLogger";

    public void logEvent(String event, Activity activity) {
        Log.i(TAG, "event: " + event + ", screen: " + activity.getLocalClassName());
    }

    public void logEventWithContext(String event, Context context, Activity activity) {
        Log.i(TAG, "event: " + event + ", screen: " + activity.getLocalClassName()
                + ", app: " + context.getPackageName());
    }
}
