/*
 * Robolectric tests for the Edit Photo screen, opened on a blank 300x300 composition set in the
 * static the screen reads. They drive the Add Text screen and its result, stickers added from the
 * horizontal strip and handled by touches on their layer, the final save with its folder check,
 * and the Final Image screen it opens. addSticker taps the strip at an item's position and returns
 * the sticker view that the tap added.
 */
package com.garvefen.waterfallphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Edit Photo: text, stickers, the final save and the final picture. */
public class EditPhotoTest extends AppTest {
    private Waterfall_Edit_Photo activity;

    @Before
    public void openWithComposition() {
        // Must be set before setup, since the screen builds its picture from this static when it
        // is created.
        Waterfall_Add_Photo.bitmap_save = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(Waterfall_Edit_Photo.class).setup().get();
    }

    @Test
    public void textIsTypedShownMovedAndRemoved() {
        activity.findViewById(R.id.text).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The text screen is started with request code 5.
        assertEquals(5, request.requestCode);
        Waterfall_Add_Text addText = Robolectric.buildActivity(Waterfall_Add_Text.class, request.intent).setup().get();
        addText.findViewById(R.id.done).performClick();
        // An empty text is refused with a toast and the screen stays open.
        assertEquals("Please enter the text", ShadowToast.getTextOfLatestToast());
        assertFalse(addText.isFinishing());

        ((EditText) addText.findViewById(R.id.text_input)).setText("Hello");
        addText.findViewById(R.id.done).performClick();
        assertTrue(addText.isFinishing());
        // The screen returns 5 as its result code rather than RESULT_OK, and Edit Photo is fed
        // that same code below.
        assertEquals(5, shadowOf(addText).getResultCode());
        // Only the shape is checked: a one-line word such as "Hello" renders wider than it is
        // tall.
        assertTrue(Waterfall_Add_Text.finalBitmapText.getWidth() > Waterfall_Add_Text.finalBitmapText.getHeight());

        shadowOf(activity).receiveResult(request.intent, 5, null);
        ImageView text = activity.findViewById(R.id.textadd);
        // The text bitmap reaches Edit Photo through the static finalBitmapText, not through the
        // result intent.
        assertSame(Waterfall_Add_Text.finalBitmapText, ((BitmapDrawable) text.getDrawable()).getBitmap());
        AddPhotoTest.touch(text, MotionEvent.ACTION_DOWN, 10, 10);
        AddPhotoTest.touch(text, MotionEvent.ACTION_MOVE, 50, 30);
        // Translation follows the finger: 50 - 10 = 40.
        assertEquals(40, text.getTranslationX(), 0.01);
        activity.findViewById(R.id.textremove).performClick();
        // Removing the text sets the drawable's bitmap to null instead of removing the view.
        assertNull(((BitmapDrawable) text.getDrawable()).getBitmap());

        // A "message" extra opens the text screen prefilled for editing.
        Intent again = new Intent(activity, Waterfall_Add_Text.class).putExtra("message", "Hello");
        Waterfall_Add_Text edit = Robolectric.buildActivity(Waterfall_Add_Text.class, again).setup().get();
        assertEquals("Hello", ((EditText) edit.findViewById(R.id.text_input)).getText().toString());
    }

    /**
     * Items are taken as squares with the strip's height as side, so the tap goes to the centre of
     * the item at the given position: with a height of 100, position 1 is tapped at x = 150.
     */
    private Waterfall_StickerView addSticker(Waterfall_HorizontalListView strip, int position) {
        float size = strip.getHeight();
        AddPhotoTest.touch(strip, MotionEvent.ACTION_DOWN, position * size + size / 2, size / 2);
        AddPhotoTest.touch(strip, MotionEvent.ACTION_UP, position * size + size / 2, size / 2);
        RelativeLayout layer = activity.findViewById(R.id.stickeradd);
        // Each tap adds a new sticker on top of the layer, so the last child is the one just
        // added.
        return (Waterfall_StickerView) layer.getChildAt(layer.getChildCount() - 1);
    }

    @Test
    public void stickersAreAddedSelectedMovedAndDeleted() throws Exception {
        Waterfall_HorizontalListView strip = activity.findViewById(R.id.hlv_stickers);
        activity.findViewById(R.id.sticker).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip fills its children after it becomes visible, so the test waits for the first
        // one.
        waitUntil(() -> strip.getChildCount() > 0);
        assertEquals(10, strip.getAdapter().getCount());

        Waterfall_StickerView first = addSticker(strip, 0);
        Waterfall_StickerView second = addSticker(strip, 1);
        RelativeLayout layer = activity.findViewById(R.id.stickeradd);
        assertEquals(2, layer.getChildCount());
        // Waits for the new sticker's first layout, where onSizeChanged centres it; before that
        // its rect is not yet in place.
        waitUntil(() -> second.getWidth() > 0);

        // The second lies over the first: drag it away, then touch the first.
        RectF rect = second.getStickerRect();
        // Touches go to the layer, so the topmost sticker whose rect holds the point takes the
        // gesture and the others see it pass by.
        AddPhotoTest.touch(layer, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        AddPhotoTest.touch(layer, MotionEvent.ACTION_MOVE, rect.centerX() + 100, rect.centerY());
        AddPhotoTest.touch(layer, MotionEvent.ACTION_UP, rect.centerX() + 100, rect.centerY());
        // The drag moved the second sticker's matrix by exactly the finger's 100 px.
        assertEquals(rect.left + 100, second.getStickerRect().left, 0.01);
        AddPhotoTest.touch(layer, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        AddPhotoTest.touch(layer, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY());
        // Touching the first sticker brings it to the top, which moves it to the end of the
        // activity's myview list.
        assertSame(first, activity.myview.get(1));

        // The first is now the one in edit: its delete mark removes it.
        RectF firstRect = first.getStickerRect();
        // The first sticker is in edit now, so a touch on its upper left corner hits the delete
        // mark.
        AddPhotoTest.touch(layer, MotionEvent.ACTION_DOWN, firstRect.left, firstRect.top);
        assertEquals(1, layer.getChildCount());
        assertSame(second, layer.getChildAt(0));
        // Deleting removes the sticker both from the layer and from myview.
        assertEquals(1, activity.myview.size());

        activity.findViewById(R.id.sticker).performClick();
        assertFalse(strip.isShown());
    }

    @Test
    public void saveWritesTheFinalPictureAndShowsIt() throws Exception {
        // While a file stands where the folder goes, the save says so and stays here.
        File folder = new File(Environment.getExternalStorageDirectory(), Waterfall_Ads.folder_name);
        // A plain file at the folder's path keeps the folder from being created, so the save
        // fails.
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.save).performClick();
        // The failure is reported by a toast, no screen opens, and the file is removed again
        // before the real save.
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(folder.delete());

        activity.findViewById(R.id.save).performClick();
        File[] saved = folder.listFiles();
        // The successful save writes one .jpg into folder_name under external storage.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Waterfall_Final_Image.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Waterfall_Final_Image finalImage = Robolectric.buildActivity(Waterfall_Final_Image.class, intent).setup().get();
        ImageView picture = finalImage.findViewById(R.id.final_image);
        // The final screen shows the static bitmap_save_frame itself, the same object Edit Photo
        // saved.
        assertSame(Waterfall_Edit_Photo.bitmap_save_frame, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        finalImage.onBackPressed();
        // Back from the final picture goes to the home screen.
        assertEquals(Waterfall_HomeButtons.class.getName(), shadowOf(finalImage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backHidesTheStickerStripThenReturnsToTheStore() {
        activity.findViewById(R.id.sticker).performClick();
        // The first back press only hides the open sticker strip, and the screen stays.
        activity.onBackPressed();
        assertFalse(activity.findViewById(R.id.hlv_stickers).isShown());
        assertFalse(activity.isFinishing());
        // With nothing left to close, back opens the frame store.
        activity.onBackPressed();
        assertEquals(Waterfall_Photo_Frame_Store.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
