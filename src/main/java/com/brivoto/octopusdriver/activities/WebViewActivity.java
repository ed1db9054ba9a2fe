/*
 * Shows a web page chosen by the int extra "Indicator": 1 and 2 each load a fixed page with
 * JavaScript turned on. Any other value loads nothing. Without the extra, the inflated layout
 * stays and nothing loads.
 */
package com.brivoto.octopusdriver.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brivoto.octopusdriver.R;
import com.brivoto.octopusdriver.textstyle.MediumTextView;

public class WebViewActivity extends AppCompatActivity {
    ImageView imgBackButton;
    MediumTextView txtTitle;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.webView);
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("Indicator")) {
            webView.setVisibility(View.VISIBLE);
            webView.removeAllViews();
            webView.getSettings().setJavaScriptEnabled(true);

            int value = b.getInt("Indicator");
            if (value == 1) {
                webView.loadUrl("https://fleetdriver.example/privacy-policy.html");
            } else if (value == 2){
                webView.loadUrl("https://fleetdriver.example/terms.html");
            }
            // Replaces the inflated layout with the WebView on its own; any exception is
            // swallowed, which leaves the layout as it was.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        setContentView(webView);
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }
}
