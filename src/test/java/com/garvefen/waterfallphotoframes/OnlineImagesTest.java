/*
 * Drives the online frames grid of one category. The rows come from the frames server into the
 * Room table and are listed from there. A tap on a row not yet downloaded fetches its image into a
 * folder on external storage and marks the row, and a tap on a downloaded row opens Add Photo with
 * that file. Before each test the state is set as if category 1 had been picked online in the
 * store. Each test then opens the activity, waits for the grid, and checks the table through dao()
 * and the server through FramesServer.requests and apiCalls().
 */
package com.garvefen.waterfallphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvefen.waterfallphotoframes.Festival_roomdb.PhotoItems;

import framesserver.FramesServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The online frames of a category, their download and their use. */
public class OnlineImagesTest extends AppTest {
    /**
     * Downloaded frames land in this folder; the tests check the files here after a tap.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), ".photoframestdh");

    /**
     * Runs before each test; categoryID "1" with a selection other than 1 is the state the store
     * leaves after a tap on an online category.
     */
    @Before
    public void openCategory() {
        prefs().putString("categoryID", "1").apply();
        Waterfall_Photo_Frame_Store.selection = 2;
    }

    /**
     * Returns an editor, so every caller chains its puts and ends with apply().
     */
    private static SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
    }

    /** A frame of category 1 stored on the given day. */
    private static void store(String serverId, String image, String day) throws Exception {
        PhotoItems item = new PhotoItems();
        item.setServer_id(serverId);
        item.setImage_url(image);
        item.setCid("1");
        item.setLastDate(day);
        inBackground(() -> { dao().insertItems(item); return null; });
    }

    private static Waterfall_Online_Images open(Intent intent) {
        return Robolectric.buildActivity(Waterfall_Online_Images.class, intent).setup().get();
    }

    /**
     * Waits until the grid has an adapter with exactly count items and the holder at position is
     * laid out, then returns that holder.
     */
    private static RecyclerView.ViewHolder row(Waterfall_Online_Images activity, int count, int position) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.bgGrid);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count
                && grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void framesAreFetchedSavedDownloadedAndUsed() throws Exception {
        // The empty table is filled from the server and listed, newest first.
        Waterfall_Online_Images list = open(null);
        // Category 1 has three frames in the server data, so the empty table fills to three rows.
        RecyclerView.ViewHolder first = row(list, 3, 0);
        assertEquals(Arrays.asList("/api/v1/items"), apiCalls());
        List<PhotoItems> items = inBackground(() -> dao().getItemDetails(1));
        assertEquals("waterfall_rock.png", items.get(0).getImage_url());
        assertEquals(0, items.get(0).getIsDownloaded());

        // A tap downloads the file, marks the row and reopens the list.
        first.itemView.performClick();
        // After a successful download the list finishes itself and starts a fresh copy.
        waitUntil(list::isFinishing);
        File file = new File(folder, "waterfall_rock.png");
        assertTrue(file.length() > 0);
        PhotoItems downloaded = inBackground(() -> dao().getItemDetails(1)).get(0);
        assertEquals(1, downloaded.getIsDownloaded());
        // The row's video_url now holds the local file path, which is what the later tap hands on.
        assertEquals(file.getPath(), downloaded.getVideo_url());

        // The same day the list comes from the table alone.
        FramesServer.requests.clear();
        // Replays the relaunch the finished list started, so the reopen goes through the same
        // intent the app built.
        Waterfall_Online_Images reopened = open(shadowOf(list).getNextStartedActivity());
        RecyclerView.ViewHolder again = row(reopened, 3, 0);
        assertTrue(apiCalls().isEmpty());
        // A downloaded row shows no background drawable.
        assertNull(again.itemView.getBackground());

        // A tap on the downloaded frame opens Add Photo with that file as the frame.
        again.itemView.performClick();
        Intent addPhoto = shadowOf(reopened).getNextStartedActivity();
        // Add Photo receives the frame's file name under img_url_new.
        assertEquals("waterfall_rock.png", addPhoto.getStringExtra("img_url_new"));
        Waterfall_Add_Photo photo = Robolectric.buildActivity(Waterfall_Add_Photo.class, addPhoto).setup().get();
        ImageView frame = photo.findViewById(R.id.inner_background_layout);
        // The frame is a bitmap read from the downloaded file, not a drawable resource as with
        // built-in frames.
        assertEquals(300, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void failedDownloadLeavesTheRowNotDownloaded() throws Exception {
        // Stored today, so opening the list asks the API nothing and only the image request
        // reaches the server.
        store("9", "missing.png", FrameStoreTest.TODAY);

        Waterfall_Online_Images list = open(null);
        row(list, 1, 0).itemView.performClick();
        // The download shows a dialog; waiting for it to close means the failed attempt has ended.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The image was asked for; the server answers 404 because the file is absent from its
        // data.
        assertTrue(FramesServer.requests.contains("/images/missing.png"));
        assertTrue(apiCalls().isEmpty());
        // On failure the list stays open instead of relaunching.
        assertFalse(list.isFinishing());
        assertEquals(0, inBackground(() -> dao().getItemDetails(1)).get(0).getIsDownloaded());
        // No empty or partial file is left behind.
        assertFalse(new File(folder, "missing.png").exists());
    }

    @Test
    public void staleFramesAreRefreshedAfterTheLastItemOfTheirOwnCategory() throws Exception {
        // Category 3 comes first: its item 6 is above all of category 1's.
        prefs().putString("categoryID", "3").apply();
        // Stores category 3's single item first, so the table's highest item id belongs to another
        // category.
        row(open(null), 1, 0);
        // Category 1 holds its item 1 from an earlier day; the server has 2 and 3 since.
        store("1", "waterfall_blue.png", "2000/01/01");
        // LastItemId1 records item 1 as the last one held for category 1.
        prefs().putString("categoryID", "1").putString("LastItemId1", "1").apply();
        // Three rows prove the request began after category 1's own last item: the server returns
        // only rows whose id exceeds row_no, so row_no 1 yields items 2 and 3, while a row_no of 6
        // taken from category 3 would return nothing and leave one row.
        row(open(null), 3, 0);
    }

    @Test
    public void offlineAsksNothingAndShowsTheStoredFrames() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Waterfall_Online_Images list = open(null);
        // As in FrameStoreTest, a pause is the only way to give a request that should not happen
        // time to show up.
        Thread.sleep(300);
        waitUntil(() -> true);
        // Offline, not even an image request is made.
        assertTrue(FramesServer.requests.isEmpty());
        // With an empty table and no network the grid never gets an adapter.
        assertNull(((RecyclerView) list.findViewById(R.id.bgGrid)).getAdapter());

        // Frames stored on an earlier day still show.
        store("1", "waterfall_blue.png", "2000/01/01");
        // Offline, a stale row is still listed, since a refresh is impossible.
        row(open(null), 1, 0);
        assertTrue(apiCalls().isEmpty());
    }
}
