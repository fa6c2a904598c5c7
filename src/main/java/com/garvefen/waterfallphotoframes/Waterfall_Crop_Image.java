/*
 * Lets the user move and zoom Add Photo's scaled picture inside a fixed crop area, then snapshots
 * that area into the static cropped bitmap and finishes with RESULT_OK. Waterfall_Add_Photo.scaled
 * must already be set when this screen starts, because it is read only once in onCreate.
 */
package com.garvefen.waterfallphotoframes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class Waterfall_Crop_Image extends AppCompatActivity {
    /**
     * What the crop area showed when Done was tapped; Add Photo reads it on request code 25.
     */
    public static Bitmap cropped;
    FrameLayout crop_area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall__crop__image);
        crop_area = findViewById(R.id.crop_area);
        ImageView crop_image = findViewById(R.id.crop_image);
        crop_image.setImageBitmap(Waterfall_Add_Photo.scaled);
        // The photo moves and zooms inside the crop area, which clips it.
        crop_image.setOnTouchListener(new MultiTouchListener());

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap takes the crop area's laid-out size, and drawing the area renders its
                // child with the child's current translation and scale, clipped to the area's
                // bounds, so the saved picture matches what was on screen.
                cropped = Bitmap.createBitmap(crop_area.getWidth(), crop_area.getHeight(), Bitmap.Config.ARGB_8888);
                crop_area.draw(new Canvas(cropped));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
