/*
 * Drives the frame store screen under Robolectric and checks its two sources of frames: the eight
 * built-in frames, and the online categories that the screen fetches from the local frames server,
 * saves in the Room table and lists from there. Each test builds the activity, then waits with
 * waitUntil for the asynchronous loading to settle. It reads the table through dao() inside
 * inBackground and compares the API paths asked for with what the case allows. The state shared
 * with the app is the "MyPref" preferences file, the static Waterfall_Photo_Frame_Store.selection
 * and FramesServer.requests, so each is read only after the click or open that sets it.
 */
package com.garvefen.waterfallphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvefen.waterfallphotoframes.Festival_roomdb.PhotoCategoryItems;
import com.garvefen.waterfallphotoframes.Festival_roomdb.PhotoItems;

import framesserver.FramesServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Built-in frames, online categories, the data layer. */
public class FrameStoreTest extends AppTest {
    /**
     * Same yyyy/MM/dd form as the stamps the app stores, so a row stamped during the test equals
     * it; OnlineImagesTest also stores rows with it so that they count as fresh.
     */
    static final String TODAY = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

    /**
     * The same "MyPref" file the store screen writes the picked frame and category into, which is
     * why the asserts read it right after a click.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and the
     * category loading begun in them is already under way.
     */
    private static Waterfall_Photo_Frame_Store openStore() {
        return Robolectric.buildActivity(Waterfall_Photo_Frame_Store.class).setup().get();
    }

    @Test
    public void builtInFrameOpensAddPhotoWithThatFrame() {
        Waterfall_Photo_Frame_Store store = openStore();
        RecyclerView frames = store.findViewById(R.id.frames_list);
        // Eight built-in frames are listed no matter what the table or the network hold.
        assertEquals(8, frames.getAdapter().getItemCount());
        // Adapter positions count from zero, so this taps the third frame.
        frames.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, prefs().getInt("FrameSelected", -1));
        // The store sets selection to 1 for a built-in frame; the online path in the next test
        // leaves it at another value.
        assertEquals(1, Waterfall_Photo_Frame_Store.selection);
        // The shadow records started intents instead of launching them; this takes the one the
        // click produced, so Add Photo is built from that same intent below.
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(Waterfall_Add_Photo.class.getName(), intent.getComponent().getClassName());

        Waterfall_Add_Photo addPhoto = Robolectric.buildActivity(Waterfall_Add_Photo.class, intent).setup().get();
        ImageView frame = addPhoto.findViewById(R.id.inner_background_layout);
        // Position 2 maps to waterfall_3: the drawables are numbered from one while positions
        // start at zero, so a tap at position p shows waterfall_(p+1).
        assertEquals(R.drawable.waterfall_3, shadowOf(frame.getBackground()).getCreatedFromResId());
    }

    @Test
    public void categoriesAreFetchedStoredListedAndOpenTheirFrames() throws Exception {
        Waterfall_Photo_Frame_Store store = openStore();
        RecyclerView list = store.findViewById(R.id.category_list);
        // The holder at position 1 is null until the row has been laid out, so the wait covers
        // binding as well as the count.
        waitUntil(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
        // Exactly one category request: a second call would show the screen asking again for data
        // it had just saved.
        assertEquals(Arrays.asList("/api/v1/category"), apiCalls());
        // The image request is recorded when it reaches the server, so this waits until the row's
        // picture has been asked for before the test reads the table and clicks.
        waitUntil(() -> FramesServer.requests.contains("/images/cat_forest.png"));

        // Only this app's categories, ordered by category_seq, each stamped today.
        List<PhotoCategoryItems> stored = inBackground(() -> dao().getCategoryDetails());
        assertEquals(3, stored.size());
        for (PhotoCategoryItems item : stored) {
            assertEquals(TODAY, item.getLastDate());
        }
        // Row 1 is the second category in the listed order, here Forest.
        TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.category_name);
        assertEquals("Forest", name.getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The category id is kept as a string, "2" for Forest, which the online images screen
        // reads back.
        assertEquals("2", prefs().getString("categoryID", ""));
        // Any value but 1 marks the online path; OnlineImagesTest sets 2 to stand for it.
        assertNotEquals(1, Waterfall_Photo_Frame_Store.selection);
        assertEquals(Waterfall_Online_Images.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoriesAreFetchedOnlyWhenStaleAndOnline() throws Exception {
        // A stored category dated 2000/01/01 is stale, so the store would refresh it if online.
        PhotoCategoryItems old = new PhotoCategoryItems();
        old.setCid(1);
        old.setCategory_name("Waterfalls");
        old.setCategory_seq("3");
        old.setLastDate("2000/01/01");
        inBackground(() -> { dao().insertCategory(old); return null; });

        // Offline: the stale row is listed and nothing is asked.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network can be restored for the online half.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app's AppStatus.isOnline() returns false, so the store must
        // list from the table.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView offline = openStore().findViewById(R.id.category_list);
        waitUntil(() -> offline.getAdapter() != null && offline.getAdapter().getItemCount() == 1);
        // waitUntil cannot wait for a request that should never come, so a short pause gives a
        // late one time to arrive before the check.
        Thread.sleep(200);
        assertTrue(apiCalls().isEmpty());

        // Online and stale: only the categories after the stored row come, and all are stamped.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RecyclerView online = openStore().findViewById(R.id.category_list);
        // Three rows: the stored Waterfalls plus the two the server returns after it.
        waitUntil(() -> online.getAdapter().getItemCount() == 3);
        List<PhotoCategoryItems> stored = inBackground(() -> dao().getCategoryDetails());
        assertEquals(Arrays.asList("Waterfalls", "Forest", "Sunset"), Arrays.asList(stored.get(0).getCategory_name(), stored.get(1).getCategory_name(), stored.get(2).getCategory_name()));
        // Both the new row and the old stale row carry today's date afterwards, so a refresh
        // restamps what was already stored.
        assertEquals(TODAY, stored.get(2).getLastDate());
        assertEquals(TODAY, stored.get(0).getLastDate());

        // Stamped today: the next open lists from the table alone.
        FramesServer.requests.clear();
        RecyclerView again = openStore().findViewById(R.id.category_list);
        waitUntil(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 3);
        Thread.sleep(200);
        assertTrue(apiCalls().isEmpty());
    }

    @Test
    public void dataDaoRunsOnTheRealDatabase() throws Exception {
        inBackground(() -> {
            // The ids are text, and their order is picked so that sorting by characters differs
            // from sorting by number.
            for (String id : new String[]{"2", "10", "9"}) {
                PhotoItems item = new PhotoItems();
                item.setServer_id(id);
                item.setImage_url("frame" + id + ".png");
                item.setCid("7");
                item.setLastDate("2000/01/01");
                dao().insertItems(item);
            }
            return null;
        });
        // Update stores the local path and the downloaded flag for server_id "9" and reports one
        // changed row, as the reads below confirm.
        assertEquals(1, (int) inBackground(() -> dao().Update("/sdcard/frame9.png", 1, "9")));
        // The int 7 matches all three rows whose cid was set as "7", so three rows are restamped.
        assertEquals(3, (int) inBackground(() -> dao().UpdateItemLastDate(TODAY, 7)));
        // No row has category 8, so nothing changes and the count is 0.
        assertEquals(0, (int) inBackground(() -> dao().UpdateItemLastDate(TODAY, 8)));
        assertEquals(3, (int) inBackground(() -> dao().getVideoCount(7)));
        List<PhotoItems> items = inBackground(() -> dao().getItemDetails(7));
        // server_id is text: it sorts by characters.
        assertEquals(Arrays.asList("9", "2", "10"), Arrays.asList(items.get(0).getServer_id(), items.get(1).getServer_id(), items.get(2).getServer_id()));
        assertEquals("/sdcard/frame9.png", items.get(0).getVideo_url());
        assertEquals("frame9.png", items.get(0).getImage_url());
        assertEquals(1, items.get(0).getIsDownloaded());
        // Only the row passed to Update is marked downloaded; the others keep 0.
        assertEquals(0, items.get(1).getIsDownloaded());
        assertEquals(TODAY, items.get(2).getLastDate());
        // UpdatePhotoItemsLastDate takes no category and changes all three rows.
        assertEquals(3, (int) inBackground(() -> dao().UpdatePhotoItemsLastDate("2001/01/01")));
        // getCount() gives 0 while three rows remain, so it does not count every row of the table.
        assertEquals(0, (int) inBackground(() -> dao().getCount()));
    }
}
