/*
 * Shows one page, picked by the webView_type extra, inside a WebView with a titled toolbar. start
 * packs the extra; onCreate maps it to a title and a URL, either of two bundled asset pages or one
 * site page, before initToolbar and initViews read those fields. The nested client keeps same-host
 * navigation inside the view and sends other hosts to an outside app.
 */
package io.elnevik.android.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.elnevik.android.R;

public class WebViewActivity extends AppCompatActivity {

    private WebView mWebView;
    private String toolbarTitle;
    /**
     * Set once in onCreate; MyWebViewClient also compares link hosts against it.
     */
    private String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // A missing extra makes the switch throw NullPointerException; an unknown value leaves
        // pageUrl null, and loadUrl then gets null.
        String type = getIntent().getStringExtra("webView_type");

        switch (type) {
            case "privacy_type":
                toolbarTitle = getResources().getString(R.string.privacy_text);
                pageUrl = "file:///android_asset/privacy_policy.html";
                break;
            case "terms_type":
                toolbarTitle = getResources().getString(R.string.terms_text);
                pageUrl = "file:///android_asset/terms.html";
                break;
            case "home_type":
                toolbarTitle = getResources().getString(R.string.home_text);
                pageUrl = "https://streetwriter.example/#home";
                break;
        }

        // Both calls read toolbarTitle and pageUrl, so they must follow the switch.
        initToolbar();
        initViews();
    }

    public static void start(Context context, String type) {
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context, as SettingActivity does
        // with the application context.
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("webView_type", type)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void initViews() {
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.loadUrl(pageUrl);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSaveFormData(true);
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Links within the shown page's site load in this WebView; links to any other site are
         * handed to the browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // TextUtils.equals also matches two null hosts. Example: on the site page, a link on
            // the same host loads here, while one to another host goes out as ACTION_VIEW;
            // returning true stops the WebView from also loading it itself.
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_webview);
        setSupportActionBar(toolbar);
        // Only the title is set; unlike the settings screen, no up arrow is enabled.
        getSupportActionBar().setTitle(toolbarTitle);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }
}
