package network;

import android.util.Log;

import org.json.JSONObject;

public class JsonFetcher {

    // GET the URL and parse its body; null when the request or the parse fails
    public JSONObject fetch(String url) {
        try {
            return new JSONObject(Http.get(url));
        } catch (Exception e) {
            Log.e("JsonFetcher", "fetch " + url + " failed: " + e);
            return null;
        }
    }
}
