/*
 * Home screen with two buttons, one for the frame store and one for the privacy screen. Back does
 * not close it but opens the exit screen on top of it.
 */
package com.garvefen.waterfallphotoframes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class Waterfall_HomeButtons extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall__home_buttons);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button only starts its screen on top of home, so Back from either screen
                // returns here unless that screen sends its own intent.
                startActivity(new Intent(getApplicationContext(), Waterfall_Photo_Frame_Store.class));
            }
        });
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Waterfall_PP.class));
            }
        });
    }

    /**
     * Back opens the exit screen; home stays below it, where the exit screen's home button returns.
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this activity is not finished.
        startActivity(new Intent(getApplicationContext(), Waterfall_Exit_Screen.class));
    }
}
