/*
 * Checks the push wiring. Launching the app registers the Firebase token with BackendServer, and
 * push extras on the launcher intent are passed on to MainActivity, which loads the push URL only
 * when it is a web address. SplashScreen and MainActivity each create the notification channel on
 * their own.
 */
package com.brivotor.a2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import push.PushApi;
import push.PushSetup;

public class PushTest extends AppRun {

    @Test
    public void launchRegistersTheTokenAtThePushServer() throws Exception {
        writeConfig("1.5", false, "https://site.example/", false);
        start(launcherIntent());
        // The FirebaseMessaging stub makes a random token, so only its presence can be checked.
        // The registration must be stored under the same device id that PushHelper computes.
        assertFalse(PushHelper.fcmToken.isEmpty());
        Map<String, String> registration = server.registrations().get(PushHelper.getDeviceId(app));
        assertEquals(PushHelper.fcmToken, registration.get("token"));
        assertEquals(app.getString(R.string.app_ref), registration.get("app_ref"));
        // The bundle id sent is this fixed value, not the package name com.brivotor.a2tv.
        assertEquals("com.example.tvapp", registration.get("bundle_id"));
        assertEquals("false", registration.get("debug"));
    }

    @Test
    public void pushExtrasReachMainWhichLoadsANetworkUrl() throws Exception {
        writeConfig("1.5", false, "https://site.example/", false);
        // One absolute https URL and one bare word: the URL is loaded as it is, while "news" falls
        // back to the site URL from the config.
        for (String url : new String[] {"https://site.example/news/1", "news"}) {
            Intent push = launcherIntent().putExtra(PushApi.KEY_TITLE, "Haber")
                    .putExtra(PushApi.KEY_MESSAGE, "Yeni haber").putExtra(PushApi.KEY_URL, url);
            start(push);
            // SplashScreen does not consume the push extras; it copies all three onto the intent
            // that starts MainActivity.
            Intent toMain = nextStarted();
            assertEquals("Haber", toMain.getStringExtra(PushApi.KEY_TITLE));
            assertEquals("Yeni haber", toMain.getStringExtra(PushApi.KEY_MESSAGE));
            assertEquals(url, toMain.getStringExtra(PushApi.KEY_URL));
            MainActivity main = start(toMain);
            String expected = url.startsWith("https") ? url : "https://site.example/";
            assertEquals(expected, shadowOf(main.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void eitherScreenCreatesTheNotificationChannel() throws Exception {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // MainActivity, built without the splash, must create the channel. Deleting the channel
        // afterwards shows that a launch through SplashScreen creates it again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(notifications.getNotificationChannel(PushSetup.CHANNEL_ID));
        notifications.deleteNotificationChannel(PushSetup.CHANNEL_ID);
        writeConfig("1.5", false, "https://site.example/", false);
        start(launcherIntent());
        assertNotNull(notifications.getNotificationChannel(PushSetup.CHANNEL_ID));
    }
}
