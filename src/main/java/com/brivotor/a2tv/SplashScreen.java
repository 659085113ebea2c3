/*
 * Startup screen. When online, it asks Firebase for an FCM token and registers it for push, then
 * loads a remote JSON config on an AsyncTask. The config sets static fields here and in
 * PushHelper: store app id, latest version, force flag, start URL and bottom bar switch. After the
 * task, a newer forced version shows a dialog that opens the store and finishes. A newer optional
 * version shows a choice dialog, and any other case goes straight to goToMain. goToMain passes any
 * push extras on to MainActivity. When offline, a retry/exit dialog appears on focus.
 */
package com.brivotor.a2tv;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.Task;

import network.JsonFetcher;
import network.NetworkChecker;
import push.PushApi;
import push.PushSetup;

import org.json.JSONObject;

public class SplashScreen extends androidx.appcompat.app.AppCompatActivity implements ConfirmDialogFragment.DialogListener {

    // Fields
    private String fetchStatus = "ERROR";
    static String appId = "";
    static String latestVersion = "";
    static Boolean forceUpdate = false;
    public static boolean updateAvailable;
    protected PushHelper pushHelper;
    protected BroadcastReceiver pushReceiver;
    JSONObject configJson = null;
    JsonFetcher configFetcher = new JsonFetcher();
    JSONObject versionInfo = new JSONObject();

    /**
     * Compares the remote latestVersion with the bundled "1.5". Each part is padded to three
     * digits and the strings are joined. For example, "1.10" becomes "001010" and "1.5" becomes
     * "001005". The lengths are equal and 1010 > 1005, so the result is true.
     */
    private boolean isNewerVersionAvailable() {

        // Give each part three digits and remove the dots to assure update check
        String platformVersion = padVersionParts(latestVersion);
        String bundleVersion = padVersionParts("1.5");
        // Add zeros to latest version code, or to bundle version
        // so the both have the same character length

        int lenPlaformVersion = platformVersion.length();
        int lenBundleVersion = bundleVersion.length();
        // Right-padding the shorter string with zeros treats a missing part as zero. For example,
        // "2" becomes "002000" against "001005", which is newer, and "1.5.0" equals "1.5".
        if (lenPlaformVersion > lenBundleVersion) {
            int dif = lenPlaformVersion - lenBundleVersion;
            for (int i = 1; i <= dif; i++) {
                bundleVersion = bundleVersion + "0";
            }
        } else if (lenBundleVersion > lenPlaformVersion) {
            int dif = lenBundleVersion - lenPlaformVersion;
            for (int i = 1; i <= dif; i++) {
                platformVersion = platformVersion + "0";
            }
        }
        // Compare both numbers
        long latV = Long.parseLong(platformVersion);
        long curV = Long.parseLong(bundleVersion);
        return latV > curV;
    }

    // Pad each part with leading zeros, so that 1.10 compares above 1.5
    private static String padVersionParts(String version) {
        StringBuilder digits = new StringBuilder();
        for (String part : version.split("\\.")) {
            // "%3s" right-aligns each part in three characters, and the spaces become leading
            // zeros, so "5" turns into "005".
            digits.append(String.format("%3s", part).replace(' ', '0'));
        }
        return digits.toString();
    }

    private void initFirebaseMessaging() {
        // getToken is called twice: once with a completion listener and once with a failure
        // listener. The completion listener also runs when the task fails.
        FirebaseMessaging.getInstance()
                .getToken()
                // Get FCM Token
                .addOnCompleteListener(this::onFcmTokenReceived);
        FirebaseMessaging.getInstance().getToken().addOnFailureListener(SplashScreen::onFcmTokenFailed);
    }

    private void onFcmTokenReceived(Task<String> task) {
        try {
            // On a failed task getResult throws. The catch below then skips storing and
            // registering the token.
            String recentToken = task.getResult();
            Log.d("SplashScreen ", "onSuccess token: " + recentToken);
            // Make token available to whole app
            PushHelper.fcmToken = recentToken;
            // Register it for push notifications
            pushHelper.registerPushUrl(recentToken);
        } catch (Exception e) {
            // Handle errors
            e.printStackTrace();
        }
    }

    private static void onFcmTokenFailed(Exception e) {
        Log.e("SplashScreen", "getFCMToken onFailure(): " + e.getMessage());
        e.printStackTrace();
    }

    // Open google play store to download the new version
    private void openStore() {
        // The market scheme opens the store listing for the appId taken from the config.
        Uri url = Uri.parse("market://details?id=" + appId);
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, url);
        startActivity(storeIntent);
    }

    // Show message about new google play version, you need to update app
    private void showForceUpdateDialog() {
        // Show dialog about new version
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.message_update_force))
                .setPositiveButton(R.string.dialog_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openStore();
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void showOptionalUpdateDialog() {
        // Show dialog about new version
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_update)
                .setMessage(R.string.message_update)
                .setPositiveButton(R.string.simdi, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        openStore();
                        finish();
                    }
                })
                .setNegativeButton(R.string.daha_sonra, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        goToMain();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        goToMain();
                    }
                })
                .show();
    }

    public boolean isNetworkAvailable() {
        Context context = getApplicationContext();
        NetworkChecker networkChecker = new NetworkChecker(context);
        return networkChecker.isConnected();
    }

    @Override
    public void onPositiveClick() {
        // Retry reruns only the config check, not the FCM setup done in onCreate. If the last
        // check succeeded, the dialog simply closes.
        if(fetchStatus.equals("ERROR")) {
            VersionCheckTask versionCheckTask = new VersionCheckTask();
            versionCheckTask.execute();
        }
    }

    protected void goToMain() {
        // Recorded statically before MainActivity starts.
        PushHelper.splashDone = true;

        Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);

        // Handle incoming push
       if (getIntent().hasExtra(PushApi.KEY_TITLE)) {
            String pushTitle = getIntent().getStringExtra(PushApi.KEY_TITLE);
            String pushUrl = getIntent().getStringExtra(PushApi.KEY_URL);
            String pushMsg = getIntent().getStringExtra(PushApi.KEY_MESSAGE);
            mainIntent.putExtra(PushApi.KEY_TITLE, pushTitle);
            mainIntent.putExtra(PushApi.KEY_MESSAGE, pushMsg);
            mainIntent.putExtra(PushApi.KEY_URL, pushUrl);
            Log.i("-333", "push url-> " + pushUrl);
      }

        startActivity(mainIntent);
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    @Override
    public void onNegativeClick() {
        // The exit button goes through the same path as the back key.
        onBackPressed();
    }

    public void onBackPressed() {
        // Default back handling finishes this activity, and then the home screen is brought up.
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Do all necessary initialization
        pushHelper = new PushHelper(this, this);
        // Hide the status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Offline, none of the setup runs. The focus handler offers retry instead, and retry only
        // reruns the config check.
        if (isNetworkAvailable()) {
            initFirebaseMessaging();

            PushSetup.init(this);

            /*
            A receiver that moves on to the main activity when triggered.
            It is currently not registered anywhere.
             */
            pushReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    goToMain();
                }
            };
            VersionCheckTask versionCheckTask = new VersionCheckTask();
            versionCheckTask.execute();
        }

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every focus gain, so the dialog can reappear each time the window regains focus
        // while offline.
        if (hasFocus && !isNetworkAvailable()) {
            // A dialog to show if no internet connection on splash screen
            ConfirmDialogFragment alertDialog = ConfirmDialogFragment.newInstance(
                    getString(R.string.error_internet_text),
                    getString(R.string.error_message_again),
                    getString(R.string.error_message_exit));
            alertDialog.setCancelable(false);
            alertDialog.show(getSupportFragmentManager(), "");
        }
    }

    // AsyncTask to check for update
    private class VersionCheckTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... args) {

            // Access the config.json and get info
            configJson = configFetcher.fetch("https://mobileapi.media-group.example/Content/XMLs/Android_App_V1.json");

            try {
                // The fields are assigned in order. A missing key or wrong type part-way leaves
                // the earlier fields updated and the later ones at their previous values.
                versionInfo   = configJson.getJSONObject("CurrentVersion");
                appId         = versionInfo.getString("AppID");
                latestVersion = versionInfo.getString("Version");
                forceUpdate   = versionInfo.getBoolean("Force");
                PushHelper.defaultUrl = versionInfo.getString("SiteUrl");
                PushHelper.bottomBarEnabled = versionInfo.getBoolean("BottomBarStatus");
                updateAvailable = isNewerVersionAvailable();

                // Set only once every field has parsed and the version comparison has succeeded.
                fetchStatus = "OK";
            } catch (Exception e) {
                fetchStatus = "ERROR";
            }

            return fetchStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the new store version is higher than app version
            // and the force flag is enabled show
            if(updateAvailable && forceUpdate){
                showForceUpdateDialog();
            }
            // If the new store version is higher than app version
            // and the force flag is disabled show
            else if(updateAvailable && !forceUpdate){
                    showOptionalUpdateDialog();
            }
            else{
                goToMain();
            }
        }
    }
}
