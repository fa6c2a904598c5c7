/*
 * Shows the thanks layout, then after two seconds closes every activity in the app's task.
 */
package com.garvefen.waterfallphotoframes;

import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class Waterfall_Thankyou extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall__thankyou);
        // The thanks show for two seconds, then the app closes with every activity of its task.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finishAffinity();
            }
        }, 2000);
    }
}
