/*
 * Hosts the app's web content in a WebView. It starts at the URL from a push notification when the
 * launching intent carries one, and otherwise at PushHelper.defaultUrl. The layout and behaviour
 * depend on static PushHelper fields that SplashScreen fills from remote config before starting
 * this activity. bottomBarEnabled decides whether the back/forward/home bar is shown and whether
 * its buttons are refreshed after each page load. Loading starts in onCreate only when the network
 * is available. When the window gains focus without a connection, a non-cancelable retry/exit
 * ConfirmDialogFragment is shown.
 */
package com.brivotor.a2tv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import analytics.EventLogger;
import network.NetworkChecker;
import push.PushApi;
import push.PushSetup;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity implements ConfirmDialogFragment.DialogListener {

    protected WebView webView;
    protected ProgressBar progressBar;
    private RelativeLayout bottomBar;
    private ImageView leftButton;
    private ImageView rightButton;
    private Context appContext;
    private String currentUrl;

    /**
     * A button is made clickable at full opacity when the history allows that direction, and
     * otherwise disabled and dimmed to half opacity. This only happens when the bottom bar is
     * enabled, because leftButton and rightButton are only looked up in that case.
     */
    private void updateNavButtons(WebView pwebView) {

        if (PushHelper.bottomBarEnabled) {

            if (pwebView.canGoBack()) {
                leftButton.setClickable(true);
                leftButton.setAlpha(1f);
            } else {
                leftButton.setClickable(false);
                leftButton.setAlpha(0.5f);
            }

            if (pwebView.canGoForward()) {
                rightButton.setClickable(true);
                rightButton.setAlpha(1f);
            } else {
                rightButton.setClickable(false);
                rightButton.setAlpha(0.5f);
            }
        }
    }

    private String resolveStartUrl() {

        // A push launch is recognised by its title extra. Its URL is used only when
        // URLUtil.isNetworkUrl accepts it (http or https), so a missing or non-web URL falls back
        // to defaultUrl.
        if (getIntent().hasExtra(PushApi.KEY_TITLE)) {
            String pushUrl = getIntent().getStringExtra(PushApi.KEY_URL);
            if (URLUtil.isNetworkUrl(pushUrl)) {
                return pushUrl;
            }
            return PushHelper.defaultUrl;
        } else {
            return PushHelper.defaultUrl;
        }
    }

    public boolean isNetworkAvailable() {
        Context context = getApplicationContext();
        NetworkChecker networkChecker
                = new NetworkChecker(context);
        return networkChecker.isConnected();
    }

    @Override
    public void onPositiveClick() { }

    @Override
    public void onNegativeClick() {
        // Brings up the launcher's home screen. This activity is not finished, only moved to the
        // background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    public void onBackPressed() {
        // Back first walks the web history. Default back handling runs only when no history is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void onClickBottomBarButtons(View view) {

        // Dispatches on the id of the tapped bottom bar view. Unknown ids are ignored.
        switch (view.getId()) {

            case R.id.bottom_bar_button_right:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;

            case R.id.bottom_bar_button_left:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;

            case R.id.bottom_bar_button_home:
                // Home always goes to the configured default URL, even after a push-driven start.
                currentUrl = PushHelper.defaultUrl;
                webView.loadUrl(currentUrl);
                break;
            default:
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();

        bottomBar = findViewById(R.id.bottom_bar);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.webView);

        if (PushHelper.bottomBarEnabled) {

            bottomBar.setVisibility(View.VISIBLE);

            leftButton = findViewById(R.id.bottom_bar_button_left);
            rightButton = findViewById(R.id.bottom_bar_button_right);
            /*
            Set WebView margin-bottom, for the bottom Bar to have some space
             */
            RelativeLayout.LayoutParams webViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Reserves 48 dp below the WebView so the bar doesn't cover the page. For example, at
            // density 2.0 the margin is 96 px.
            webViewLP.setMargins(0, 0, 0, PushHelper.dpToPx(appContext, 48));
            webView.setLayoutParams(webViewLP);
        }
        else {
            bottomBar.setVisibility(View.GONE);
        }

        // Analytics log: Home screen
        EventLogger analytics = new EventLogger();
        analytics.logEvent(getString(R.string.event_home_screen), this);
        // Event log: Home screen
        analytics.logEventWithContext(getString(R.string.event_home_screen), getApplicationContext(), this);

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView pwebView, String url) {
                super.onPageFinished(pwebView, url);

                // Refreshing after each finished load keeps the back/forward buttons in step with
                // the history.
                updateNavButtons(pwebView);
            }

            public boolean shouldOverrideUrlLoading(WebView pwebView, String url) {

                Log.i("--CK", "--->: " + url);

                // The base WebViewClient returns false, so the WebView itself loads each followed
                // link.
                return super.shouldOverrideUrlLoading(pwebView, currentUrl);
            }

        });
        // JavaScript and DOM storage serve the site's scripts. Overview mode with a wide viewport
        // fits the page to the screen width. Text zoom is fixed at 100 percent.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setTextZoom(100);

        // Push setup runs whether or not the network is available.
        PushSetup.init(this);

        // Offline, the WebView is not made visible and nothing loads. The focus handler shows the
        // retry dialog instead.
        if (isNetworkAvailable()) {
            webView.setVisibility(View.VISIBLE);
            updateNavButtons(webView);
            Log.i("--CK", "--->: " + resolveStartUrl());
            // resolveStartUrl is called a second time here. It gives the same result, because the
            // intent is unchanged.
            webView.loadUrl(resolveStartUrl());
        }
    }

    protected void onPause() {
        super.onPause();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isNetworkAvailable()) {
            // A dialog to show if no internet connection in current view
            ConfirmDialogFragment alertDialog = ConfirmDialogFragment.newInstance(
                    getString(R.string.error_internet_text),
                    getString(R.string.error_message_again),
                    getString(R.string.error_message_exit));
            // Non-cancelable, so back and outside taps don't close it. The user must choose retry
            // or exit.
            alertDialog.setCancelable(false);
            alertDialog.show(getSupportFragmentManager(), "");
        }
    }
}
