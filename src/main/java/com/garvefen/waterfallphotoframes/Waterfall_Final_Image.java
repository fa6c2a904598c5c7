/*
 * Shows the finished picture held in Waterfall_Edit_Photo.bitmap_save_frame, which must be set
 * before this screen opens. Back returns to the home screen rather than to the editor.
 */
package com.garvefen.waterfallphotoframes;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Waterfall_Final_Image extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall__final__image);
        ((ImageView) findViewById(R.id.final_image)).setImageBitmap(Waterfall_Edit_Photo.bitmap_save_frame);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CLEAR_TOP together with SINGLE_TOP brings back the home activity that already exists and
        // drops every screen above it, instead of stacking a second home screen.
        startActivity(new Intent(getApplicationContext(), Waterfall_HomeButtons.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
