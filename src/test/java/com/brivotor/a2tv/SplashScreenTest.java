/*
 * Covers what SplashScreen decides after it fetches the config from BackendServer: it opens
 * MainActivity with the config's site URL and bottom bar setting, compares the config version with
 * the app's, forces or offers the store, and handles offline and failed fetches. Each test writes
 * the config, launches with the launcher intent and checks the next intent the app started.
 */
package com.brivotor.a2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SplashScreenTest extends AppRun {

    private void assertOpensMain(Intent started) {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * The store is opened with a VIEW intent on the market URI for this app's package.
     */
    private void assertOpensStore(Intent started) {
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.brivotor.a2tv", started.getDataString());
    }

    @Test
    public void currentVersionOpensMainWithTheConfig() throws Exception {
        // Both bar settings run in one test. The URL carries the flag, so a value left over from
        // the first pass would be caught.
        for (boolean bar : new boolean[] {true, false}) {
            // Force is true, but 1.5 is not newer than the app's version, so no update dialog
            // appears and the splash goes straight to MainActivity.
            writeConfig("1.5", true, "https://site.example/" + bar, bar);
            MainActivity main = openMain();
            assertEquals("https://site.example/" + bar, PushHelper.defaultUrl);
            assertEquals(PushHelper.defaultUrl, shadowOf(main.webView).getLastLoadedUrl());
            WebSettings settings = main.webView.getSettings();
            assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled());
            assertEquals(View.VISIBLE, main.webView.getVisibility());
            assertEquals(bar ? View.VISIBLE : View.GONE, main.findViewById(R.id.bottom_bar).getVisibility());
            int bottomMargin = ((RelativeLayout.LayoutParams) main.webView.getLayoutParams()).bottomMargin;
            // When the bar is shown, the web view leaves 48 dp at its bottom for it, converted to
            // pixels with the activity's density.
            assertEquals(bar ? PushHelper.dpToPx(main, 48) : 0, bottomMargin);
        }
    }

    @Test
    public void versionRule() throws Exception {
        // Versions compare part by part as numbers. 1.10 counts as newer than 1.5, which a string
        // comparison would get wrong; 2 is newer, and 1.5 itself is not, so the app's own version
        // compares as 1.5.
        String[][] cases = {{"1.5.1", "true"}, {"1.4.9", "false"}, {"2", "true"}, {"1.5", "false"}, {"1.10", "true"}};
        for (String[] versionAndNewer : cases) {
            // updateAvailable is static, so it is reset before each case to stop a true from an
            // earlier case leaking into the next.
            SplashScreen.updateAvailable = false;
            writeConfig(versionAndNewer[0], false, "https://site.example/", false);
            start(launcherIntent());
            assertEquals(versionAndNewer[0], Boolean.parseBoolean(versionAndNewer[1]), SplashScreen.updateAvailable);
        }
    }

    @Test
    public void forcedUpdateOpensTheStoreAndFinishes() throws Exception {
        // Version 1.6 with Force shows the forced-update dialog. After its button, the store
        // intent comes next and the splash is finishing.
        writeConfig("1.6", true, "https://site.example/", false);
        SplashScreen splash = start(launcherIntent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.message_update_force), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertOpensStore(nextStarted());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void optionalUpdateOffersStoreOrMain() throws Exception {
        writeConfig("1.6", false, "https://site.example/", false);
        // 0 stands for cancelling the dialog instead of pressing a button. Cancelling and the
        // negative button both go on to MainActivity; only the positive button goes to the store.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0};
        for (int button : buttons) {
            start(launcherIntent());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.title_update), shadowOf(dialog).getTitle());
            if (button == 0) {
                dialog.cancel();
            } else {
                dialog.getButton(button).performClick();
            }
            settle();
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertOpensStore(nextStarted());
            } else {
                assertOpensMain(nextStarted());
            }
        }
    }

    @Test
    public void offlineDialogFetchesAgainOrExits() throws Exception {
        // The retry still reaches the server while offline: goOffline changes only what
        // ConnectivityManager reports, and BackendServer on loopback keeps answering, so the
        // config's URL becomes defaultUrl.
        writeConfig("1.5", false, "https://site.example/again", false);
        goOffline();
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            start(launcherIntent());
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.error_internet_text),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(button).performClick();
            settle();
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertOpensMain(nextStarted());
                assertEquals("https://site.example/again", PushHelper.defaultUrl);
            } else {
                // The negative button leaves the app by starting the home screen.
                assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
            }
        }
    }

    @Test
    public void failedFetchOpensMainWithTheDefaultUrl() throws Exception {
        // CurrentVersion as a string instead of an object makes the fetched config unusable, so
        // the splash keeps DEFAULT_URL, which AppRun sets before each test.
        Files.writeString(config, "{\"CurrentVersion\": \"none\"}");
        MainActivity main = openMain();
        assertEquals(DEFAULT_URL, shadowOf(main.webView).getLastLoadedUrl());
        // With the server stopped the request itself fails. The splash still opens MainActivity,
        // and defaultUrl stays at the default.
        server.stop();
        start(launcherIntent());
        assertOpensMain(nextStarted());
        assertEquals(DEFAULT_URL, PushHelper.defaultUrl);
    }
}
