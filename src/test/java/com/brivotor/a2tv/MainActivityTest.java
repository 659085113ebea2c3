/*
 * Drives MainActivity through the AppRun setup: the bottom bar and the back key against the web
 * view's history, the offline dialog, and the analytics events. Tests that use openMain write the
 * config first, because that path goes through SplashScreen, which fetches the config from
 * BackendServer.
 */
package com.brivotor.a2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

public class MainActivityTest extends AppRun {

    @Test
    public void bottomBarAndBackWalkTheHistory() throws Exception {
        writeConfig("1.5", false, "https://site.example/", true);
        MainActivity main = openMain();
        View left = main.findViewById(R.id.bottom_bar_button_left);
        View right = main.findViewById(R.id.bottom_bar_button_right);
        ShadowWebView web = shadowOf(main.webView);
        // Before any page has finished loading, both arrows are disabled, which shows as half
        // transparency and no clicks.
        assertEquals(0.5f, left.getAlpha(), 0f);
        assertFalse(left.isClickable() || right.isClickable());

        // Robolectric's web view keeps no real history, so the test pushes two entries and reports
        // the finished page itself; that report is what makes the buttons refresh.
        web.pushEntryToHistory("https://site.example/");
        web.pushEntryToHistory("https://site.example/a");
        web.getWebViewClient().onPageFinished(main.webView, "https://site.example/a");
        assertTrue(left.isClickable() && left.getAlpha() == 1f);
        assertFalse(right.isClickable() || right.getAlpha() == 1f);

        // Going back puts the history on the first entry, so after the page finishes only the
        // forward arrow is enabled.
        left.performClick();
        web.getWebViewClient().onPageFinished(main.webView, "https://site.example/");
        assertTrue(right.isClickable() && right.getAlpha() == 1f);
        assertFalse(left.isClickable());
        right.performClick();
        assertTrue(main.webView.canGoBack());

        // Home loads the site URL from the config, not an entry from the history.
        main.findViewById(R.id.bottom_bar_button_home).performClick();
        assertEquals("https://site.example/", web.getLastLoadedUrl());

        // The first back press does not finish the activity, because the page history can still go
        // back; the second press finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineDialogExitsToHome() throws Exception {
        // With no active network, MainActivity shows an error dialog instead of loading. Its
        // positive button is the retry text, and its negative button leaves to the home screen.
        goOffline();
        MainActivity main = start(new Intent(app, MainActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.error_message_again), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // settle runs the click's queued work before the test reads the started intent.
        settle();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void openingLogsTheHomeScreenEvent() throws Exception {
        writeConfig("1.5", false, "https://site.example/", false);
        openMain();
        // Exactly two home_screen lines under EventLogger's tag are expected from a single
        // opening, so a missing or extra event fails the test.
        assertEquals(2, ShadowLog.getLogsForTag("EventLogger").stream()
                .filter(log -> log.msg.contains("home_screen")).count());
    }
}
