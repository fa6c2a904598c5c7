/*
 * Robolectric tests for touch rules shared by several screens: the crop area keeps exactly what it
 * shows after a drag and a pinch, a sticker scales by pinch or by its handle about its centre and
 * lets outside touches pass, and the sticker strip maps a tap to the right item after a scroll.
 * pinch and twoFingers build the two-pointer event sequence by hand, with both fingers on one
 * horizontal line, so that the distance between them equals the given spacing. The other helpers
 * come from AddPhotoTest and AppTest.
 */
package com.garvefen.waterfallphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The editing tools' rules: the crop, the two-finger zoom, the sticker's handle, the strip's scroll. */
public class EditingToolsTest extends AppTest {

    /** Two fingers, centred on (x, y), moving from one spacing to another. */
    static void pinch(View view, float x, float y, float from, float to) {
        // One timestamp serves every event, so no gesture timing comes into play and only
        // positions matter.
        long time = SystemClock.uptimeMillis();
        // The first finger lands where pointer 0 of the following two-finger events will be, so
        // its position does not jump.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x - from / 2, y, 0));
        // The pointer index 1 is packed into the action's index bits, marking the second finger as
        // the one that went down.
        view.dispatchTouchEvent(twoFingers(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, from));
        view.dispatchTouchEvent(twoFingers(time, MotionEvent.ACTION_MOVE, x, y, to));
        // No final ACTION_UP follows; lifting the second finger ends the gesture for views that
        // reset on POINTER_UP.
        view.dispatchTouchEvent(twoFingers(time, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, to));
    }

    private static MotionEvent twoFingers(long time, int action, float x, float y, float spacing) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            // Pointer 0 goes left and pointer 1 right of the centre by half the spacing: spacing
            // 40 puts them at x - 20 and x + 20.
            coords[i].x = x + (i == 0 ? -spacing / 2 : spacing / 2);
            coords[i].y = y;
        }
        // Two pointers, no meta or button state, precision 1 on both axes, and zero for device,
        // edge flags, source and flags.
        return MotionEvent.obtain(time, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void cropKeepsWhatTheAreaShows() {
        // A solid blue 100x100 picture, so every cropped pixel is either blue photo or transparent
        // empty area.
        Waterfall_Add_Photo.scaled = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Waterfall_Add_Photo.scaled.eraseColor(Color.BLUE);
        Waterfall_Crop_Image crop = Robolectric.buildActivity(Waterfall_Crop_Image.class).setup().get();
        View area = crop.findViewById(R.id.crop_area);
        ImageView photo = crop.findViewById(R.id.crop_image);
        // Drag the photo to the area's upper left corner and zoom it to twice its size there.
        AddPhotoTest.touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        AddPhotoTest.touch(photo, MotionEvent.ACTION_MOVE, 50 - photo.getLeft() + 50, 50 - photo.getTop() + 50);
        AddPhotoTest.touch(photo, MotionEvent.ACTION_UP, 0, 0);
        // Spacing 40 to 80 doubles the spacing, so the photo's scale becomes 2.
        pinch(photo, 50, 50, 40, 80);
        assertEquals(2, photo.getScaleX(), 0.01);

        crop.findViewById(R.id.done).performClick();
        Bitmap cropped = Waterfall_Crop_Image.cropped;
        // The cropped bitmap always has the area's size, whatever part of it the photo covers.
        assertEquals(area.getWidth(), cropped.getWidth());
        assertEquals(area.getHeight(), cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(5, 5));
        // Both pixels fall inside the photo, which now covers 200 px each way, so they are blue.
        assertEquals(Color.BLUE, cropped.getPixel(145, 145));
        // The far corner of the area lies beyond the photo and stays transparent.
        assertEquals(Color.TRANSPARENT, cropped.getPixel(area.getWidth() - 5, area.getHeight() - 5));
    }

    @Test
    public void stickerScalesByPinchOrHandleAndLetsOtherTouchesThrough() throws Exception {
        // Edit Photo needs this composition to set up at all, even though only its sticker layer
        // is used.
        Waterfall_Add_Photo.bitmap_save = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Waterfall_Edit_Photo edit = Robolectric.buildActivity(Waterfall_Edit_Photo.class).setup().get();
        Waterfall_StickerView sticker = new Waterfall_StickerView(edit);
        sticker.setImageResource(R.drawable.sticker_1);
        List<String> calls = new ArrayList<>();
        sticker.setOperationListener(new Waterfall_StickerView.OperationListener() {
            public void onDeleteClick() { calls.add("delete"); }
            public void onEdit(Waterfall_StickerView view) { calls.add("edit"); }
            public void onTop(Waterfall_StickerView view) { calls.add("top"); }
        });
        // -1 is MATCH_PARENT: the sticker fills the layer as it would in the app, and its matrix
        // does the placing.
        edit.<RelativeLayout>findViewById(R.id.stickeradd).addView(sticker, new RelativeLayout.LayoutParams(-1, -1));
        // Layout calls onSizeChanged, which centres the sticker; the rect is read only after that.
        waitUntil(() -> sticker.getWidth() > 0);

        RectF start = sticker.getStickerRect();
        // Spacing 40 to 60 is a factor of 1.5, and the centre does not move because scaling
        // happens about it.
        pinch(sticker, start.centerX(), start.centerY(), 40, 60);
        assertEquals(start.width() * 1.5f, sticker.getStickerRect().width(), 0.5);
        assertEquals(start.centerX(), sticker.getStickerRect().centerX(), 0.5);

        // Outside the sticker and out of edit mode, touches pass on, and the marks do nothing.
        RectF rect = sticker.getStickerRect();
        // Five pixels up and left of the rect, outside it while edit mode is off, so ACTION_DOWN
        // returns false.
        assertFalse(sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.left - 5, rect.top - 5, 0)));
        // Only the pinch's first finger, which landed on the body, raised calls; the outside touch
        // raised none.
        assertEquals(List.of("edit", "top"), calls);

        sticker.setInEdit(true);
        // In edit mode the lower right corner hits the handle, which raises no callback.
        AddPhotoTest.touch(sticker, MotionEvent.ACTION_DOWN, rect.right, rect.bottom);
        // The finger goes from half a diagonal off the centre to a full diagonal off it, a
        // distance ratio of 2, so the width doubles.
        AddPhotoTest.touch(sticker, MotionEvent.ACTION_MOVE, rect.centerX() + rect.width(), rect.centerY() + rect.height());
        AddPhotoTest.touch(sticker, MotionEvent.ACTION_UP, 0, 0);
        assertEquals(rect.width() * 2, sticker.getStickerRect().width(), 0.5);
        // The delete mark is found at the corner of the rect after scaling, since the marks follow
        // the matrix.
        AddPhotoTest.touch(sticker, MotionEvent.ACTION_DOWN, sticker.getStickerRect().left, sticker.getStickerRect().top);
        assertEquals(List.of("edit", "top", "delete"), calls);
    }

    @Test
    public void stripReportsTheItemUnderTheFingerAfterScrolling() throws Exception {
        Waterfall_Add_Photo.bitmap_save = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Waterfall_Edit_Photo edit = Robolectric.buildActivity(Waterfall_Edit_Photo.class).setup().get();
        Waterfall_HorizontalListView strip = edit.findViewById(R.id.hlv_stickers);
        List<Integer> taps = new ArrayList<>();
        strip.setOnItemClickListener((parent, view, position, id) -> taps.add(position));
        strip.setVisibility(View.VISIBLE);
        // Ten children means every item is laid out, so scrolling has content beyond the screen.
        waitUntil(() -> strip.getChildCount() == 10);
        int size = strip.getHeight();

        // Dragging left by two item widths scrolls the strip by about two items.
        AddPhotoTest.touch(strip, MotionEvent.ACTION_DOWN, 3 * size, size / 2f);
        AddPhotoTest.touch(strip, MotionEvent.ACTION_MOVE, 2 * size, size / 2f);
        AddPhotoTest.touch(strip, MotionEvent.ACTION_MOVE, size, size / 2f);
        AddPhotoTest.touch(strip, MotionEvent.ACTION_UP, size, size / 2f);
        // The scroll is applied through the main looper, so the test waits until the first child
        // has moved left.
        waitUntil(() -> strip.getChildAt(0).getLeft() < 0);
        // After scrolling by two items, item 2 sits under x = size / 2, so the tap should report
        // position 2.
        AddPhotoTest.touch(strip, MotionEvent.ACTION_DOWN, size / 2f, size / 2f);
        AddPhotoTest.touch(strip, MotionEvent.ACTION_UP, size / 2f, size / 2f);
        assertEquals(List.of(2), taps);
        assertEquals(-2 * size + 1, strip.getChildAt(0).getLeft(), 1);
    }
}
