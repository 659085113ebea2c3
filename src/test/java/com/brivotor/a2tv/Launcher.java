package com.brivotor.a2tv;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import push.PushApi;

/*
 * The app's start, with Robolectric as its host (README's start command; the default test run
 * doesn't pick it up). It serves the config that -Dconfig names from the backend stand-in,
 * launches SplashScreen with the launcher intent and the push extras -Dpush.title, -Dpush.message
 * and -Dpush.url, starts each activity that the app starts and prints the app's log, its dialogs
 * and the screen it ends on.
 */
public class Launcher extends AppRun {

    @Test
    public void start() throws Exception {
        Files.copy(Paths.get(System.getProperty("config", "stubs/backend/config.json")), config, REPLACE_EXISTING);
        ShadowLog.stream = System.out;
        Intent intent = launcherIntent();
        for (String key : new String[] {PushApi.KEY_TITLE, PushApi.KEY_MESSAGE, PushApi.KEY_URL}) {
            if (System.getProperty("push." + key) != null) {
                intent.putExtra(key, System.getProperty("push." + key));
            }
        }
        Activity screen = null;
        int dialogsShown = 0;
        for (; intent != null; intent = nextStarted()) {
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                System.out.println("Started outside the app: " + intent);
                continue;
            }
            screen = start(intent);
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (Dialog dialog : dialogs.subList(dialogsShown, dialogs.size())) {
                print(dialog);
            }
            dialogsShown = dialogs.size();
        }
        System.out.println("Screen: " + screen.getLocalClassName() + (screen.isFinishing() ? " (finishing)" : ""));
        if (screen instanceof MainActivity) {
            MainActivity main = (MainActivity) screen;
            System.out.println("Web view URL: " + shadowOf(main.webView).getLastLoadedUrl());
            boolean barShown = main.findViewById(R.id.bottom_bar).getVisibility() == View.VISIBLE;
            System.out.println("Bottom bar: " + (barShown ? "shown" : "hidden"));
        }
    }

    private static void print(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        StringBuilder line = new StringBuilder("Dialog: ").append(message == null ? "" : message.getText());
        for (int id : new int[] {android.R.id.button1, android.R.id.button2, android.R.id.button3}) {
            Button button = dialog.findViewById(id);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                line.append(" [").append(button.getText()).append(']');
            }
        }
        System.out.println(line);
    }
}
