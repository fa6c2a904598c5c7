/*
 * Every effect builds a 4x5 ColorMatrix from a few helpers and hands it to apply, which replaces
 * the view's colour filter. Because each call sets a new filter and never reads the old one,
 * effects do not stack: choosing one effect after another shows only the last. The helpers take a
 * matrix, post-concatenate their own step onto it and return it, so a chain such as
 * shift(tint(saturation(...))) applies the steps from the inside out. Only the view's drawing
 * changes; the bitmap itself stays untouched.
 */
package com.garvefen.waterfallphotoframes;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The photo filters: each effect sets its own colour filter on the image view, and
 * applyEffectNone clears it.
 */
public class Waterfall_Effects {

    public static void applyEffectNone(ImageView v) {
        v.clearColorFilter();
    }

    public static void applyEffect1(ImageView v) { apply(v, saturation(0)); }               // grey
    public static void applyEffect2(ImageView v) { apply(v, tint(saturation(0), 1.2f, 1.0f, 0.8f)); } // sepia
    /**
     * Each colour channel becomes 255 minus itself, and alpha is kept.
     */
    public static void applyEffect3(ImageView v) { apply(v, new ColorMatrix(new float[]{      // negative
            -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0})); }
    public static void applyEffect4(ImageView v) { apply(v, saturation(2)); }               // vivid
    public static void applyEffect5(ImageView v) { apply(v, saturation(0.5f)); }            // faded
    public static void applyEffect6(ImageView v) { apply(v, tint(new ColorMatrix(), 1.4f, 1, 1)); }   // red
    public static void applyEffect7(ImageView v) { apply(v, tint(new ColorMatrix(), 1, 1.4f, 1)); }   // green
    public static void applyEffect8(ImageView v) { apply(v, tint(new ColorMatrix(), 1, 1, 1.4f)); }   // blue
    public static void applyEffect9(ImageView v) { apply(v, shift(new ColorMatrix(), 50)); }         // bright
    public static void applyEffect10(ImageView v) { apply(v, shift(new ColorMatrix(), -50)); }       // dark
    public static void applyEffect11(ImageView v) { apply(v, contrast(1.5f)); }
    public static void applyEffect12(ImageView v) { apply(v, contrast(0.6f)); }
    public static void applyEffect13(ImageView v) { apply(v, hue(60)); }
    public static void applyEffect14(ImageView v) { apply(v, hue(120)); }
    public static void applyEffect15(ImageView v) { apply(v, hue(180)); }
    public static void applyEffect16(ImageView v) { apply(v, tint(new ColorMatrix(), 1.15f, 1.05f, 0.85f)); } // warm
    public static void applyEffect17(ImageView v) { apply(v, tint(new ColorMatrix(), 0.85f, 1.05f, 1.15f)); } // cool
    /**
     * Steps run in order: saturation drops to 0.3, then red is scaled by 1.1 and blue by 0.9, then
     * 20 is added to every channel.
     */
    public static void applyEffect18(ImageView v) { apply(v, shift(tint(saturation(0.3f), 1.1f, 1, 0.9f), 20)); } // vintage
    public static void applyEffect19(ImageView v) { apply(v, shift(contrast(2), -30)); }             // punch
    /**
     * Grey first, then a contrast of 3 around 128: grey 100 becomes 3 * 100 - 256 = 44, and grey
     * 200 becomes 344, clamped to 255, so most tones end near black or white.
     */
    public static void applyEffect20(ImageView v) { apply(v, contrast(3, saturation(0))); }          // black and white
    /**
     * The output red takes the input blue and the output blue takes the input red, while green and
     * alpha pass through.
     */
    public static void applyEffect21(ImageView v) { apply(v, new ColorMatrix(new float[]{      // red and blue swapped
            0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0})); }
    public static void applyEffect22(ImageView v) { apply(v, tint(new ColorMatrix(), 1.2f, 0.8f, 1.3f)); }  // purple

    /**
     * A new filter object is made on every call, so later changes to the matrix cannot affect a
     * filter that is already set.
     */
    private static void apply(ImageView v, ColorMatrix matrix) {
        v.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /**
     * 0 gives grey, 1 leaves colours as they are, and values above 1 strengthen them.
     */
    private static ColorMatrix saturation(float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }

    /**
     * The scale is post-concatenated, so it acts on the output of matrix; for sepia, grey 100
     * becomes red 120, green 100 and blue 80.
     */
    private static ColorMatrix tint(ColorMatrix matrix, float red, float green, float blue) {
        ColorMatrix scale = new ColorMatrix();
        scale.setScale(red, green, blue, 1);
        matrix.postConcat(scale);
        return matrix;
    }

    /**
     * Adds amount to red, green and blue after matrix and leaves alpha alone; the colour filter
     * clamps each result to the range 0 to 255.
     */
    private static ColorMatrix shift(ColorMatrix matrix, float amount) {
        matrix.postConcat(new ColorMatrix(new float[]{
                1, 0, 0, 0, amount, 0, 1, 0, 0, amount, 0, 0, 1, 0, amount, 0, 0, 0, 1, 0}));
        return matrix;
    }

    private static ColorMatrix contrast(float contrast) {
        return contrast(contrast, new ColorMatrix());
    }

    /** Scales each channel around the middle grey, after matrix. */
    private static ColorMatrix contrast(float contrast, ColorMatrix matrix) {
        float offset = 128 * (1 - contrast);
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset, 0, contrast, 0, 0, offset, 0, 0, contrast, 0, offset, 0, 0, 0, 1, 0}));
        return matrix;
    }

    private static ColorMatrix hue(float degrees) {
        // Rotating the colours about the grey axis turns every hue by the same angle.
        ColorMatrix matrix = new ColorMatrix();
        double r = Math.toRadians(degrees);
        float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
        // At 0 degrees a and b are 0 and the matrix is the identity. At 120 degrees cos is -0.5,
        // so a = 0.5 and b = 0.5, and each row holds one 1 and two 0s: red takes blue, green takes
        // red and blue takes green, which is an exact rotation of the channels.
        float a = (1 - cos) / 3, b = (float) Math.sqrt(1 / 3.0) * sin;
        matrix.set(new float[]{
                cos + a, a - b, a + b, 0, 0,
                a + b, cos + a, a - b, 0, 0,
                a - b, a + b, cos + a, 0, 0,
                0, 0, 0, 1, 0});
        return matrix;
    }
}
