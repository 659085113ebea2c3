package push;

import android.util.Log;

import java.io.IOException;

import network.Http;

public abstract class PushApi {

    // Extras of an incoming push
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_URL = "url";

    // Query parts of the device registration at the push server
    public static final String PARAM_TOKEN = "?token=";
    public static final String PARAM_APP_REF = "&app_ref=";
    public static final String PARAM_BUNDLE_ID = "&bundle_id=";
    public static final String PARAM_DEVICE_ID = "&device_id=";
    public static final String PARAM_DEBUG = "&debug=";

    // GET the URL and give back the response body, null on failure
    public static String request(String url) {
        try {
            String response = Http.get(url);
            Log.i("PushApi", "response: " + response);
            return response;
        } catch (IOException e) {
            Log.e("PushApi", "request failed: " + e);
            return null;
        }
    }
}
