package com.brivotor.a2tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import backend.BackendServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/*
 * Runs the app as Android would under Robolectric: the backend stand-in on a loopback port
 * with the api.server setting pointing at it, the background work and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    static final String DEFAULT_URL = "https://www.tv-channel.example/home";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final PausedExecutorService background = new PausedExecutorService();
    protected BackendServer server;
    protected Path config;

    @Before
    public void startBackend() throws Exception {
        // The app's static state as a new process starts it
        PushHelper.defaultUrl = DEFAULT_URL;
        PushHelper.bottomBarEnabled = false;
        SplashScreen.updateAvailable = false;
        config = folder.newFile("config.json").toPath();
        server = new BackendServer(config);
        System.setProperty("api.server", server.baseUrl());
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("api.server");
        background.shutdownNow();
    }

    protected void writeConfig(String version, boolean force, String siteUrl, boolean bottomBar) throws Exception {
        JSONObject current = new JSONObject().put("AppID", "com.brivotor.a2tv").put("Version", version)
                .put("Force", force).put("SiteUrl", siteUrl).put("BottomBarStatus", bottomBar);
        Files.writeString(config, new JSONObject().put("CurrentVersion", current).toString());
    }

    protected void goOffline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    // Runs the background work and the main looper until both are idle
    protected void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    // Starts the activity that the intent names, gives it the focus and lets the app settle
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        settle();
        return activity;
    }

    protected Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    // Launches the app as the launcher does and opens the screen that the splash starts
    protected MainActivity openMain() throws ClassNotFoundException {
        start(launcherIntent());
        return start(nextStarted());
    }
}
