/*
 * Lists the photo frames of one category, whose id was stored under "categoryID" in the "MyPref"
 * preferences, reading stored rows first and showing them at once. When no rows exist, or the
 * first row was not stamped with today's date, and the device is online, it fetches newer items
 * through Retrofit. It then inserts each item as a row and reloads the list after each insert, and
 * finally stamps today's date. Tapping an item not yet downloaded saves its file into a hidden
 * folder on external storage, marks the row and restarts the activity. Tapping a downloaded item
 * opens Waterfall_Add_Photo with its file name.
 */
package com.garvefen.waterfallphotoframes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvefen.waterfallphotoframes.Festival_model.ItemDetails;
import com.garvefen.waterfallphotoframes.Festival_model.ItemDetailsResponse;
import com.garvefen.waterfallphotoframes.Festival_rest.ApiClient;
import com.garvefen.waterfallphotoframes.Festival_rest.ApiInterface;
import com.garvefen.waterfallphotoframes.Festival_roomdb.DatabaseClient;
import com.garvefen.waterfallphotoframes.Festival_roomdb.PhotoItems;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mobmatrix.mobmatrixappwall.rest.AppStatus;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Waterfall_Online_Images extends AppCompatActivity {
    RecyclerView bgGrid_frame;
    List<ItemDetails> itemDetailsList;
    ImageAdapter_Online imageAdapter_Online;
    Waterfall_Ads ad = new Waterfall_Ads();
    private List<PhotoItems> photoItemsList;
    RelativeLayout online,offline;
    AdView mAdView;
    SharedPreferences  sharedPreferences;
    String categoryId;
    SharedPreferences.Editor editor;
    public static int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall__online__images);

        // The completion listener is empty, so the banner request below is sent without waiting
        // for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        sharedPreferences = getApplicationContext().getSharedPreferences("MyPref",MODE_PRIVATE);
        // The value must be a decimal integer: it is parsed as an int for the database lookup
        // below, and sent as a string to the server in getFrames.
        categoryId = sharedPreferences.getString("categoryID","");

        bgGrid_frame = findViewById(R.id.bgGrid);
        bgGrid_frame.setClickable(true);
        bgGrid_frame.setFocusable(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Waterfall_Online_Images.this,RecyclerView.VERTICAL, false);
        bgGrid_frame.setLayoutManager(linearLayoutManager);
        bgGrid_frame.setItemAnimator(new DefaultItemAnimator());
        online = findViewById(R.id.online_view);
        offline = findViewById(R.id.offline_view);
        getItemsFromLocal(Integer.parseInt(categoryId));

    }
    /**
     * Writes today's date to the stored photo rows on a background thread; the returned count is
     * ignored. The check in getItemsFromLocal compares the first row's date with today, so once
     * this runs no further fetch happens until the date changes.
     */
    private void updateLastDate() {
        class UpdateLastDate extends AsyncTask<Void, Void, Integer> {

            @Override
            protected Integer doInBackground(Void... voids) {

                return DatabaseClient
                        .getInstance(Waterfall_Online_Images.this)
                        .getAppDatabase()
                        .dataDao()
                        .UpdatePhotoItemsLastDate(getDateTime());

            }
            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);

            }
        }
        new UpdateLastDate().execute();
    }

    /**
     * Loads the rows for cid off the main thread, then builds the adapter in onPostExecute, which
     * runs on the main thread. It is also the reload step that getCount calls after each insert.
     */
    private void getItemsFromLocal(int cid) {
        class GetTasks extends AsyncTask<Void, Void, List<PhotoItems>> {
            @Override
            protected List<PhotoItems> doInBackground(Void... voids) {
                photoItemsList = DatabaseClient.getInstance(Waterfall_Online_Images.this).getAppDatabase()
                        .dataDao()
                        .getItemDetails(cid);
                return photoItemsList;
            }
            @Override
            protected void onPostExecute(List<PhotoItems> tasks) {
                super.onPostExecute(tasks);

                // A new adapter is created on every load, so the list always reflects exactly the
                // rows just read.
                if (tasks.size() > 0){

                    // Local items are shown; if they were not refreshed today, newer ones are fetched too
                    imageAdapter_Online = new ImageAdapter_Online(Waterfall_Online_Images.this,tasks);
                    bgGrid_frame.setAdapter(imageAdapter_Online);
                    imageAdapter_Online.notifyDataSetChanged();

                    // Only the first row's date is checked; getDateTime gives a day-only string,
                    // so any fetch made earlier today makes the strings equal and skips the
                    // server.
                    if (!tasks.get(0).getLastDate().equals(getDateTime())){
                        if (AppStatus.getInstance(Waterfall_Online_Images.this).isOnline()) {
                            // Asks the server only for items after the highest id stored so far
                            // for this category.
                            getFrames(Integer.parseInt(sharedPreferences.getString("LastItemId" + categoryId,"")));

                        }
                    }
                }
                else{

                    if (AppStatus.getInstance(Waterfall_Online_Images.this).isOnline()) {
                        // With no stored rows, a last id of 0 requests the category from its
                        // start.
                        getFrames(0);
                    }
                }
            }
        }
        new GetTasks().execute();
    }
    /**
     * Enqueues the request asynchronously; on Android, Retrofit delivers onResponse and onFailure
     * on the main thread. Each returned item raises the stored "LastItemId" for this category if
     * its id is larger, and is saved as a new row.
     */
    private void getFrames(int lastId) {
        ApiInterface apiInterface = ApiClient.createService(ApiInterface.class);
        Call<ItemDetailsResponse> call = apiInterface.getFrames(categoryId,lastId);
        call.enqueue(new Callback<ItemDetailsResponse>() {
            @Override
            public void onResponse(Call<ItemDetailsResponse> call, Response<ItemDetailsResponse> response) {
                try {
                    // A missing body or an id that is not a number throws into the catch below,
                    // which still ends in updateLastDate.
                    itemDetailsList = response.body().getItemDetails();

                    if (itemDetailsList.size() > 0) {

                        for (int i = 0; i < itemDetailsList.size(); i++) {

                            // Reading the saved id again on each pass sees the value written by
                            // the pass before, because apply updates the in-memory preferences at
                            // once. For example, with "5" saved and ids 6, 8, 7 returned, it
                            // becomes "6", then "8", and stays "8" for 7.
                            String Saved_ItemId = sharedPreferences.getString("LastItemId" + categoryId, "");
                            if (Saved_ItemId.length() <= 0)
                                Saved_ItemId = "0";

                            if (Integer.parseInt(itemDetailsList.get(i).getId()) > Integer.parseInt(Saved_ItemId)) {

                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("LastItemId" + categoryId, itemDetailsList.get(i).getId());
                                editor.apply();
                            }
                            // Each item starts its own insert task, and each insert ends in a list
                            // reload, so N items give N reloads as rows arrive.
                            saveData(Integer.parseInt(categoryId), itemDetailsList.get(i).getImage_url(), itemDetailsList.get(i).getVideo_url(),
                                    itemDetailsList.get(i).getId());
                        }
                        call.cancel();
                    }else {

                        call.cancel();
                    }
                }catch (Exception e){

                    call.cancel();
                }
                // Runs after a full, empty or failed parse alike, so today's date is stamped
                // whatever the outcome.
                updateLastDate();
            }

            @Override
            public void onFailure(Call<ItemDetailsResponse> call, Throwable t) {
                call.cancel();
                // A network failure also stamps today's date, so no retry is made from this screen
                // until the date changes.
                updateLastDate();
            }
        });
    }

    /**
     * Builds a row marked not downloaded (0) with today's date and the category id as a string,
     * inserts it off the main thread, then chains to getCount.
     */
    private void saveData(int cid, String image_url, String video_url,String ServerId) {
        class SaveItem extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... voids) {

                PhotoItems photoItems = new PhotoItems();
                photoItems.setServer_id(ServerId);
                photoItems.setImage_url(image_url);
                photoItems.setVideo_url(video_url);
                photoItems.setCid(String.valueOf(cid));
                photoItems.setIsDownloaded(0);
                photoItems.setLastDate(getDateTime());

                DatabaseClient.getInstance(Waterfall_Online_Images.this)
                        .getAppDatabase()
                        .dataDao()
                        .insertItems(photoItems);

                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                getCount(cid,ServerId);
            }
        }
        new SaveItem().execute();
    }

    /**
     * The count returned by getVideoCount is not used; only onPostExecute matters here, since it
     * reloads the list from the database.
     */
    private void getCount(int cid,String serverId) {
        class GetRowCount extends AsyncTask<Void, Void, Integer> {

            @Override
            protected Integer doInBackground(Void... voids) {
                return DatabaseClient.getInstance(Waterfall_Online_Images.this)
                        .getAppDatabase()
                        .dataDao()
                        .getVideoCount(cid);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                getItemsFromLocal(Integer.parseInt(categoryId));
            }
        }
        new GetRowCount().execute();
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
    /**
     * Uses the device's default time zone and day precision, so all calls on the same calendar day
     * return an equal string.
     */
    static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy/MM/dd");
        Date date = new Date();
        return dateFormat.format(date);
    }
    /**
     * Binds stored rows to cards. It writes the tapped item's "serverID" and "img" to the default
     * shared preferences, which are a different store from the activity's "MyPref".
     */
    public class ImageAdapter_Online extends RecyclerView.Adapter<ImageAdapter_Online.ViewHolder> {
        private List<PhotoItems> photoItemsList;
        private LayoutInflater inflater;
        private Context activity;
        SharedPreferences sharedPreferences;

        ImageAdapter_Online(Context context, List<PhotoItems> photoItemsList) {
            this.activity = context;
            this.photoItemsList = photoItemsList;
            this.inflater = LayoutInflater.from(activity);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_itemdetails, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                // Views are recycled, so each branch sets both the card background and the
                // download icon; otherwise a reused holder would keep the previous item's state.
                if (photoItemsList.get(position).getIsDownloaded() == 0) {
                    holder.main.setBackgroundColor(activity.getResources().getColor(R.color.colorDownloadBackground));
                    holder.download.setBackgroundResource(R.drawable.ic_file_download_black_24dp);
                    // Items not yet downloaded are loaded from the server by their image file
                    // name.
                    Picasso.get().load("http://frames.example/images/"+(photoItemsList.get(position).getImage_url())).into(holder.imageView);
                }

                else {

                    File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+ File.separator + ".photoframestdh");
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                    // Downloaded items are read from the hidden folder by the same file name that
                    // DownloadImageFile wrote.
                    Uri file = Uri.fromFile(new File(mediaStorageDir+"/"+photoItemsList.get(position).getImage_url()));
                    Picasso.get().load(file).into(holder.imageView);
                    holder.main.setBackgroundResource(0);
                    holder.download.setBackgroundResource(0);

                }
                holder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (photoItemsList.get(position).getIsDownloaded() == 0) {

                            pos = position;

                            // The download carries its own image and serverID on to
                            // updateDownloaded, so a second tap before it finishes changes neither.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("serverID", photoItemsList.get(position).getServer_id());
                            editor.putString("img", photoItemsList.get(position).getImage_url());

                            editor.apply();

                            // Argument order matters: index 0 is the image file name and index 1
                            // the server id, read back as item[0] and item[1] in onPostExecute.
                            new DownloadImageFile().execute(photoItemsList.get(position).getImage_url(), photoItemsList.get(position).getServer_id());

                        }
                        else{
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("img", photoItemsList.get(position).getImage_url());
                            editor.apply();
                            Log.e("Developer","Clicked Image path is :- "+photoItemsList.get(position).getImage_url());
                            // Waterfall_Add_Photo gets the bare file name, not the full path, as
                            // "img_url_new"; this list is then finished.
                            startActivity(new Intent(getApplicationContext(),Waterfall_Add_Photo.class).putExtra("img_url_new",photoItemsList.get(position).getImage_url()));
                            finish();
                        }
                    }
                });
            }
            catch (Exception e){

            }

        }
        @Override
        public int getItemCount() {
            // A null list is shown as empty rather than throwing.
            return photoItemsList == null ? 0 : photoItemsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView,download;
            RelativeLayout main;
            public ViewHolder(View v) {
                super(v);
                imageView = itemView.findViewById(R.id.imageView);
                download = itemView.findViewById(R.id.imageView_download);
                main = itemView.findViewById(R.id.main);

            }
        }
        /**
         * Stores the absolute path and sets the downloaded flag for the row with serverID. finish,
         * getIntent and startActivity belong to the enclosing activity, because this adapter is a
         * non-static inner class.
         */
        private void updateDownloaded(String img, String serverID) {
            class UpdateDownloaded extends AsyncTask<Void, Void, Integer> {

                @Override
                protected Integer doInBackground(Void... voids) {

                    // Stores the absolute local path and sets the downloaded flag to 1 for the row
                    // with the given serverID.
                    String filepath = Environment.getExternalStorageDirectory()+ File.separator + ".photoframestdh"+File.separator+img;

                    return DatabaseClient
                            .getInstance(activity)
                            .getAppDatabase()
                            .dataDao()
                            .Update(filepath,1,serverID);

                }
                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                    // Restart the activity so the list shows the downloaded item
                    finish();
                    // The zero transition removes the closing animation, so the restart started on
                    // the next line shows only as a fade.
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);

                }
            }
            new UpdateDownloaded().execute();
        }
        /**
         * Downloads one image by file name into the hidden folder, showing percent progress. It
         * returns the fixed failure string on any error, and any other string counts as success.
         */
        public class DownloadImageFile extends AsyncTask<String, String, String> {
            String image = "http://frames.example/images/";
            // Each download has its own dialog, and its image name and serverID.
            ProgressDialog pDialog;
            String[] item;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(activity);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                // A maximum of 100 matches the whole percent values sent from doInBackground.
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Dismissing the dialog with back does not stop the task; the download goes on and
                // onPostExecute still runs.
                pDialog.setCancelable(true);
                pDialog.show();
            }

            @Override
            protected String doInBackground(String... f_url) {
                // Keeps the parameters so onPostExecute, which only gets the result string, can
                // pass them to updateDownloaded.
                item = f_url;

                File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+ File.separator + ".photoframestdh");
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }

                int count;
                try {
                    File outputFile = new File(mediaStorageDir, f_url[0]);
                    // A name that resolves outside the folder, for example one starting with
                    // "../", fails this prefix test and is reported as a failed download.
                    if (!outputFile.getCanonicalPath().startsWith(mediaStorageDir.getCanonicalPath() + File.separator)) {
                        return "Something went wrong";
                    }
                    URL url = new URL(image + f_url[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // The length is taken before reading starts and is used as the denominator for
                    // every progress value below.
                    int lengthOfFile = connection.getContentLength();
                    // The file is read through the connection opened above, and both streams are
                    // closed on every path.
                    try (InputStream input = new BufferedInputStream(connection.getInputStream(),
                            8192);
                         OutputStream output = new FileOutputStream(outputFile)) {

                        byte data[] = new byte[1024];

                        long total = 0;

                        while ((count = input.read(data)) != -1) {
                            total += count;

                            // total is a long, so total * 100 does not overflow an int for large
                            // files; for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                            publishProgress("" + (int) ((total * 100) / lengthOfFile));

                            output.write(data, 0, count);
                        }

                        output.flush();
                        // The stream's toString is not the fixed failure string, so returning it
                        // signals success to onPostExecute.
                        return output.toString();
                    } catch (Exception e) {
                        // A download that fails leaves no partial file behind.
                        outputFile.delete();
                    }
                }
                catch (Exception e) {
                }
                // Reached after any exception, including a failed connection or URL, so every
                // failure ends in the toast.
                return "Something went wrong";
            }

            protected void onProgressUpdate(String... progress) {

                // Progress comes through as a string and is parsed back to the int the dialog
                // needs.
                pDialog.setProgress(Integer.parseInt(progress[0]));

            }

            @Override
            protected void onPostExecute(String message) {
                pDialog.dismiss();

                // Only the exact failure string counts as failure; any other message marks the row
                // downloaded and restarts the list.
                if(!message.equals("Something went wrong")){
                    updateDownloaded(item[0], item[1]);
                } else {
                    Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CLEAR_TOP with SINGLE_TOP goes back to an existing Waterfall_Photo_Frame_Store and
        // closes the activities above it.
        startActivity(new Intent(getApplicationContext(), Waterfall_Photo_Frame_Store.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();


    }


}
