/*
 * Starts the launcher screen under Robolectric with AppTest's host setup, draws its whole window
 * into a bitmap and saves it as a PNG.
 */
package com.garvefen.waterfallphotoframes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/**
 * The README's start command: launches the launcher activity under Robolectric, with the frames
 * server stand-in running, and writes a picture of the screen to target/screen.png.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Waterfall_HomeButtons home = Robolectric.buildActivity(Waterfall_HomeButtons.class).setup().get();
        View screen = home.getWindow().getDecorView();
        // Sized to the decor view, which setup has already measured and laid out, so the width and
        // height are not zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist
        // or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Waterfall_HomeButtons started; screen written to target/screen.png");
    }
}
