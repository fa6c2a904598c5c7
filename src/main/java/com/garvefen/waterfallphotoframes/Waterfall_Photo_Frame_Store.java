/*
 * Frame store screen: a horizontal row of built-in frames taken from Waterfall_Add_Photo.frames,
 * and a vertical list of online categories kept in the Room database. The categories are read on a
 * background AsyncTask and listed. If none are stored, or they were not refreshed today, and the
 * device is online, a Retrofit call fetches more; saveCategories stores them, stamps every row
 * with today's date, and rereads the list when anything new arrived. Tapping a frame or a category
 * records the choice in MyPref and in the static selection, then opens Add Photo or the online
 * images screen.
 */
package com.garvefen.waterfallphotoframes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvefen.waterfallphotoframes.Festival_model.Categories;
import com.garvefen.waterfallphotoframes.Festival_model.CategoriesResponse;
import com.garvefen.waterfallphotoframes.Festival_rest.ApiClient;
import com.garvefen.waterfallphotoframes.Festival_rest.ApiInterface;
import com.garvefen.waterfallphotoframes.Festival_roomdb.DataDao;
import com.garvefen.waterfallphotoframes.Festival_roomdb.DatabaseClient;
import com.garvefen.waterfallphotoframes.Festival_roomdb.PhotoCategoryItems;
import com.mobmatrix.mobmatrixappwall.rest.AppStatus;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Waterfall_Photo_Frame_Store extends AppCompatActivity {
    /**
     * 1 when Add Photo is to use a built-in frame, any other value for a downloaded online frame.
     */
    public static int selection;
    /**
     * The same array object as Add Photo's, so the store's positions index the frames Add Photo
     * draws.
     */
    public static int[] frames = Waterfall_Add_Photo.frames;
    RecyclerView frames_list, category_list;
    SharedPreferences sharedPreferences;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that order,
     * so the main thread sees the value that was just counted.
     */
    int rowCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall__photo__frame__store);
        // The same MyPref file that Waterfall_Ads.sharedPreferenceReturning reads from.
        sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        frames_list = findViewById(R.id.frames_list);
        frames_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        frames_list.setAdapter(new FrameAdapter());
        category_list = findViewById(R.id.category_list);
        category_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        getCategoriesFromLocal();
    }

    /**
     * Lists the stored categories; when there are none, or they were not refreshed today, and the
     * device is online, asks the server for the categories after the stored ones.
     */
    private void getCategoriesFromLocal() {
        // The DAO calls run in doInBackground, off the main thread, and the adapter is set in
        // onPostExecute on the main thread.
        class GetTasks extends AsyncTask<Void, Void, List<PhotoCategoryItems>> {
            @Override
            protected List<PhotoCategoryItems> doInBackground(Void... voids) {
                DataDao dataDao = DatabaseClient.getInstance(Waterfall_Photo_Frame_Store.this).getAppDatabase().dataDao();
                rowCount = dataDao.getCount();
                return dataDao.getCategoryDetails();
            }

            @Override
            protected void onPostExecute(List<PhotoCategoryItems> tasks) {
                super.onPostExecute(tasks);
                category_list.setAdapter(new CategoryAdapter(tasks));
                // An empty list short-circuits before get(0). Every row carries the same date
                // because saveCategories stamps them all, so the first row stands for the whole
                // table. A table refreshed yesterday, on a device that is online, leads to a
                // request, while a refresh earlier today leads to none.
                if ((tasks.size() == 0 || !Waterfall_Online_Images.getDateTime().equals(tasks.get(0).getLastDate()))
                        && AppStatus.getInstance(Waterfall_Photo_Frame_Store.this).isOnline()) {
                    getCategories(rowCount);
                }
            }
        }
        new GetTasks().execute();
    }

    private void getCategories(int rowNo) {
        ApiInterface apiInterface = ApiClient.createService(ApiInterface.class);
        // The stored row count and the app's name string are the request's two arguments.
        Call<CategoriesResponse> call = apiInterface.getCategories(rowNo, getString(R.string.app_name));
        // enqueue runs the request off the main thread; Retrofit on Android delivers the callbacks
        // on the main thread, and the save task is started from there.
        call.enqueue(new Callback<CategoriesResponse>() {
            @Override
            public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {
                // An error response has no body; like a failure, it only stamps the date.
                saveCategories(response.body() == null ? null : response.body().getCategoryDetails());
            }

            @Override
            public void onFailure(Call<CategoriesResponse> call, Throwable t) {
                // A failed request still stamps the stored rows with today's date, so no further
                // request is made until the next day.
                saveCategories(null);
            }
        });
    }

    /**
     * Stores each category with today's date, stamps every row with it, and lists again when
     * anything new arrived.
     */
    private void saveCategories(List<Categories> categories) {
        class SaveTasks extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... voids) {
                DataDao dataDao = DatabaseClient.getInstance(Waterfall_Photo_Frame_Store.this).getAppDatabase().dataDao();
                if (categories != null) {
                    for (Categories category : categories) {
                        PhotoCategoryItems item = new PhotoCategoryItems();
                        // The server id must be decimal text; "12" becomes cid 12.
                        item.setCid(Integer.parseInt(category.getId()));
                        item.setCategory_name(category.getCategory_name());
                        item.setCategory_seq(category.getCategory_seq());
                        item.setCat_img(category.getCat_img());
                        // Each new row gets today's date, the same value the update below gives
                        // all the older rows.
                        item.setLastDate(Waterfall_Online_Images.getDateTime());
                        dataDao.insertCategory(item);
                    }
                }
                // The stamp runs even when nothing was received, so a later visit on the same day
                // finds today's date and makes no request.
                dataDao.UpdateLastDate(Waterfall_Online_Images.getDateTime());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The reread happens only when categories arrived. The reread rows now carry
                // today's date, so onPostExecute does not start another request, and the load and
                // save steps cannot loop.
                if (categories != null && categories.size() > 0) {
                    getCategoriesFromLocal();
                }
            }
        }
        new SaveTasks().execute();
    }

    class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated frame view.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frame, parent, false)) {
            };
        }

        /**
         * position is captured as final for the click listener; it indexes frames both here and
         * under the FrameSelected key.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((ImageView) holder.itemView).setImageResource(frames[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sharedPreferences.edit().putInt("FrameSelected", position).apply();
                    // 1 marks a built-in frame for Add Photo.
                    selection = 1;
                    startActivity(new Intent(getApplicationContext(), Waterfall_Add_Photo.class));
                }
            });
        }

        @Override
        public int getItemCount() {
            return frames.length;
        }
    }

    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        private final List<PhotoCategoryItems> categories;

        CategoryAdapter(List<PhotoCategoryItems> categories) {
            this.categories = categories;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
        }

        /**
         * The category image URL is the fixed server path with cat_img appended, and Picasso loads
         * it into the cell.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final PhotoCategoryItems category = categories.get(position);
            holder.name.setText(category.getCategory_name());
            Picasso.get().load("http://frames.example/images/" + category.getCat_img()).into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The category's cid is saved as text under categoryID, and selection 2 marks
                    // an online frame.
                    sharedPreferences.edit().putString("categoryID", String.valueOf(category.getCid())).apply();
                    selection = 2;
                    startActivity(new Intent(getApplicationContext(), Waterfall_Online_Images.class));
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView name;

            ViewHolder(View v) {
                super(v);
                image = v.findViewById(R.id.category_image);
                name = v.findViewById(R.id.category_name);
            }
        }
    }

    /**
     * Back clears the stack down to the existing home screen, the same way the final image screen
     * does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Waterfall_HomeButtons.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
