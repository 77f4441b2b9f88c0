/*
 * Builds the help URL from the service's help path plus lang, categoryId and pageId query
 * parameters taken from the launching intent, then loads that URL into the layout's WebView.
 */
package com.rendatix.tsdk.help;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.rendatix.tsdk.Platform;
import com.rendatix.tsdk.R;

/**
 * Shows the service's help page for the lang, category and page that Platform.openHelp puts in
 * the intent.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Intent intent = getIntent();
        String url = Uri.parse(Platform.getServicePath("help")).buildUpon()
                .appendQueryParameter("lang", intent.getStringExtra("lang"))
                .appendQueryParameter("categoryId", String.valueOf(intent.getIntExtra("categoryId", 0)))
                .appendQueryParameter("pageId", String.valueOf(intent.getIntExtra("pageId", 0)))
                .build().toString();
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(url);
    }
}
