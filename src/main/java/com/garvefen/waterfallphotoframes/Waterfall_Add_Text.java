/*
 * Screen where the user types a caption and taps Done; a blank entry only shows a toast, and any
 * other text is drawn into a bitmap sized to fit it. The bitmap goes to the calling screen through
 * the static finalBitmapText field, not through the intent, and the screen then finishes with
 * result code 5. A "message" extra pre-fills the box so that existing text can be edited.
 */
package com.garvefen.waterfallphotoframes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Waterfall_Add_Text extends AppCompatActivity {
    /**
     * The typed text drawn into a bitmap; Edit Photo shows it on result code 5.
     */
    public static Bitmap finalBitmapText;
    EditText text_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall__add__text);
        text_input = findViewById(R.id.text_input);
        // Without the extra the box starts empty.
        if (getIntent().hasExtra("message")) {
            text_input.setText(getIntent().getStringExtra("message"));
        }
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = text_input.getText().toString();
                // Text made only of spaces counts as empty, so no blank bitmap is ever produced.
                if (text.trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter the text", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The field is written before setResult and finish, so the caller finds it already
                // set when the result arrives.
                finalBitmapText = drawText(text);
                setResult(5);
                finish();
            }
        });
    }

    /**
     * White text with a dark shadow, so that it reads on light and dark photos alike.
     */
    private static Bitmap drawText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4, 2, 2, Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is the measured text plus 4 px of margin on each side, and height is the font's
        // ascent-to-descent span plus the same margins; text measuring 300.4 px gives a bitmap 309
        // px wide.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 8,
                (int) Math.ceil(metrics.descent - metrics.ascent) + 8, Bitmap.Config.ARGB_8888);
        // ascent is negative, so 4 - ascent places the baseline below the top margin; with an
        // ascent of -59 the baseline sits at y 63 and the tallest glyphs start 4 px from the top
        // edge.
        new Canvas(bitmap).drawText(text, 4, 4 - metrics.ascent, paint);
        return bitmap;
    }
}
