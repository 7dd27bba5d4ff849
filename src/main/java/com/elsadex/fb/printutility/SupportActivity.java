/*
 * Shows the support page in a WebView and loads the URL from the string resource that
 * SupportUrlResources selects. Links open inside the same WebView, and the back key steps through
 * the page history before it leaves the screen.
 */
package com.elsadex.fb.printutility;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.elsadex.fb.prt.PrintUtility.R;

import java.util.Objects;

public class SupportActivity extends AppCompatActivity {

    private class UrlLoadingWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false makes the WebView load every link itself instead of handing it to
            // another app.
            return false;
        }
    }

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // requireNonNull throws when the activity has no action bar; the unchecked
        // getSupportActionBar call two lines down relies on the same bar.
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.SupportButton_Title));
        setTitle(getString(R.string.SupportButton_Title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.support_web_supportPage);
        WebSettings webSettings = webView.getSettings();
        webView.setWebViewClient(new UrlLoadingWebViewClient());
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(getResources().getString(SupportUrlResources.getSupportUrlRes()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back in the WebView history while there is history; any other key, or
        // back with no history, gets the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        webView.goBack();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity, but the superclass still receives the item and its result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
