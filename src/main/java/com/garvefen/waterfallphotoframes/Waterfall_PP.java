/*
 * Shows the privacy policy page in a WebView with JavaScript on, scaled to fit the screen width.
 * Back goes to Waterfall_HomeButtons and clears the activities above it.
 */
package com.garvefen.waterfallphotoframes;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class Waterfall_PP extends AppCompatActivity {
    WebView viewPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall__pp);
        viewPolicy=findViewById(R.id.viewPolicy);
        viewPolicy.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with the wide viewport zooms the page out so its full width fits
        // the screen.
        viewPolicy.getSettings().setLoadWithOverviewMode(true);
        viewPolicy.getSettings().setUseWideViewPort(true);
        viewPolicy.loadUrl("https://policy.example/privacy");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Waterfall_HomeButtons.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();

    }
}
