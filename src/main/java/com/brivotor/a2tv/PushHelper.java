/*
 * Holds app-wide static state shared by SplashScreen and MainActivity: the splash flag, the FCM
 * token, the start URL and the bottom-bar switch. SplashScreen overwrites the start URL and the
 * bottom-bar switch from remote config before MainActivity reads them. Instances keep a Context,
 * which registerPushUrl needs for a string resource and the device id. Static helpers convert dp
 * to pixels and build the device id.
 */
package com.brivotor.a2tv;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import push.PushApi;

public class PushHelper {
    public static boolean splashDone = false;
    public static String fcmToken = "";
    // Default url is just place holder
    public static String defaultUrl = "https://www.tv-channel.example/home";
    protected static boolean bottomBarEnabled = false;
    private Context context;
    private Activity activity;

    protected PushHelper(Activity pActivity, Context pContext) {
        activity = pActivity;
        context = pContext;
    }

    public PushHelper(Context pContext) {
        context = pContext;
    }

    // Converts dp units to pixels.
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 48 dp at density
        // 1.5 gives 72 + 0.5 = 72.5, which becomes 72.
        return (int) (dp * density + 0.5f);
    }

    public static String getDeviceId(Context context) {
        String androidId =  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(androidId == null) androidId = "0000000000000000";
        // The id is ANDROID_ID joined to Build.SERIAL by a hyphen.
        return  androidId + "-" + Build.SERIAL;
    }

    /*
     * A network request used for registering push notification at app's server
     */
    public String registerPushUrl(String token) {

        // The request URL is built by plain concatenation: each PushApi parameter prefix followed
        // by its value. The values are the token, the app_ref string resource, a fixed bundle id,
        // the device id and a debug flag that is always false.
        String completePushUrl =
                "https://apns.media-group.example/registerDeviceAPNS/" + PushApi.PARAM_TOKEN + token +
                        PushApi.PARAM_APP_REF + this.context.getResources().getString(R.string.app_ref) +
                        PushApi.PARAM_BUNDLE_ID + "com.example.tvapp" +
                        PushApi.PARAM_DEVICE_ID + getDeviceId(context) + PushApi.PARAM_DEBUG + Boolean.toString(false);
        Log.i("-333", "Target url-> " + completePushUrl);
        // Returns whatever PushApi.request gives back for the built URL.
        return PushApi.request(completePushUrl);
    }
}
