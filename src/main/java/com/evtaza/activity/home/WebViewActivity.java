/*
 * Shows the sports guide page, whose address comes with the app info, in a WebView; links open
 * inside the same view.
 */
package com.evtaza.activity.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.evtaza.R;
import com.evtaza.apps.SharedPreferenceHelper;

public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(new SharedPreferenceHelper(this).getSharedPreferenceAppInfo().getSports_guide_url());
    }
}
