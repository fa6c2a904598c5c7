/*
 * An Android screen where the user decorates a framed photo with stickers and a text image, then
 * flattens everything into a JPEG and saves it. The photo arrives through the static
 * Waterfall_Add_Photo.bitmap_save field. Stickers picked from the horizontal list are added into
 * relative_sticker and tracked in myview, and mCurrentView marks the one in edit mode. The text
 * image comes back from Waterfall_Add_Text. Saving deselects the sticker, captures
 * layout_savefinal, writes the file and registers it with MediaStore, then opens
 * Waterfall_Final_Image, after the interstitial ad if one is loaded.
 */
package com.garvefen.waterfallphotoframes;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Waterfall_Edit_Photo extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 200;
    Dialog FilterDialog;
    ImageView frame_image, textadd;
    ImageView inner_background_layout;
    LinearLayout filter;
    HorizontalScrollView HL_Effactlist;
    ImageView effectbg4, effectbg9, effectbg10, effectbg11, effectbg12, effectbg13, effectbg14, effectbg15, effectbg16, effectbg17, effectbg18, effectbg19, effectbg20, effectbg21, effectbg22;
    ImageView eflab1, eflab2, eflab3, eflab5, eflab6, eflab7, eflab8, originaleffect;
    public Bitmap bmap;
    FrameLayout frameLayout;
    RelativeLayout layout_savefinal;
    LinearLayout linearLayout;
    /**
     * Stays null until the first sticker is added, which is why the handlers check myview.size() >
     * 0 before calling setInEdit on it.
     */
    private Waterfall_StickerView mCurrentView;
    RelativeLayout relative_sticker;
    InterstitialAd mInterstitialAd;
    InterstitialAd mInterstitialAd3;
    public static Bitmap bitmap_1;
    /**
     * Static so other screens can read the last flattened picture; every save overwrites it.
     */
    public static Bitmap bitmap_save_frame;
    public static Bitmap bitmap;
    RelativeLayout linear_layout1;
    private Bitmap bitmap_edit;
    Waterfall_HorizontalListView hlv_stickers;
    ImageView gallery_image, multiTouchImage1, multiTouchImage2, image1;
    private int position = 0;
    public static int[] frames = {R.drawable.waterfall_1, R.drawable.waterfall_2, R.drawable.waterfall_3, R.drawable.waterfall_4, R.drawable.waterfall_5, R.drawable.waterfall_6, R.drawable.waterfall_7, R.drawable.waterfall_8};
    public static int gallery_val, camera_val;
    int value = 0;
    File theimgstore;
    File file, file1;
    Uri theoutptfileuri;
    int flag_save = 0;
    public static Bitmap bitmapImage, scaled;
    int anInt = 0;
    HorizontalScrollView h1;
    private static final int PICK_FROM_GALLERY = 2;
    int flag = 1;
    private int GALLERY = 0;
    int n;
    private String userChoosenTask;
    private String theimgpath = "";
    String potoimge;
    RelativeLayout relativeLayout1, relativeLayout2;
    Uri selectedImage;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private ArrayList<View> textViews;
    int img_val_1 = 0;
    /**
     * Stickers in the order they were added; onDeleteClick removes entries and onTop moves an
     * entry to the end.
     */
    List<ImageView> myview = new ArrayList<>();

    Waterfall_Ads adsManager = new Waterfall_Ads();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall__edit__photo);

        hlv_stickers = findViewById(R.id.hlv_stickers);
        relative_sticker = findViewById(R.id.stickeradd);
        textadd = findViewById(R.id.textadd);


        frameLayout = findViewById(R.id.fl1);
        // Initial path under external storage named after Waterfall_Ads.folder_name; myImage later
        // reassigns file to each newly written picture.
        file = new File(Environment.getExternalStorageDirectory() + File.separator + Waterfall_Ads.folder_name + ".jpg");

        linearLayout = findViewById(R.id.buttons_layout);
        layout_savefinal = findViewById(R.id.layout_save_final);
        frame_image = findViewById(R.id.saveimage);

        bitmap_edit = BitmapFactory.decodeFile(file.getAbsolutePath());

        // Shows the bitmap left by Waterfall_Add_Photo; if the call throws, a toast reports it
        // instead of the screen crashing.
        try {
            frame_image.setImageBitmap(Waterfall_Add_Photo.bitmap_save);
        } catch (Exception ex) {
            Toast.makeText(this, "Image Not Found, Please Check Your In Your Storage Device", Toast.LENGTH_SHORT).show();
        }

        // Loaded at creation so it may be ready by the time the user saves; the close listener
        // carries the navigation, so the final screen opens only once the ad is dismissed.
        mInterstitialAd3 = new InterstitialAd(this);
        mInterstitialAd3.setAdUnitId(getResources().getString(R.string.AdMob_Interstitial2));
        mInterstitialAd3.loadAd(new AdRequest.Builder().build());
        mInterstitialAd3.setAdListener(new AdListener() {
            public void onAdClosed() {
                // CLEAR_TOP with SINGLE_TOP reuses a Waterfall_Final_Image already in the back
                // stack instead of stacking a new one, and finish drops this editor.
                startActivity(new Intent(getApplicationContext(), Waterfall_Final_Image.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                finish();
            }
        });

        findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onActivityResult reacts to result code 5 rather than this request code, so the
                // text appears only when Waterfall_Add_Text returns with result code 5.
                startActivityForResult(new Intent(getApplicationContext(), Waterfall_Add_Text.class), 5);
            }
        });

        findViewById(R.id.textremove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textadd.setImageBitmap(null);
            }
        });

        findViewById(R.id.sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE keeps the list's space in the layout, whereas save and back hide it
                // with GONE.
                if (hlv_stickers.isShown()) {
                    hlv_stickers.setVisibility(View.INVISIBLE);
                } else {
                    hlv_stickers.setVisibility(View.VISIBLE);
                }
                // Deselecting hides the current sticker's edit handles while the list is toggled.
                if (myview.size() > 0) {
                    mCurrentView.setInEdit(false);
                }
            }
        });


        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit handles are switched off before capture so they are not drawn into the
                // saved picture.
                if (myview.size() > 0) {
                    mCurrentView.setInEdit(false);
                }
                // A failed save stays here, with its message shown.
                if (!save()) {
                    return;
                }
                // With no loaded ad, the final screen opens at once instead of waiting for
                // onAdClosed.
                if (mInterstitialAd3.isLoaded()) {
                    if (mInterstitialAd3 != null) {
                        mInterstitialAd3.show();
                    } else {
                        startActivity(new Intent(getApplicationContext(), Waterfall_Final_Image.class)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        finish();
                    }
                } else {
                    startActivity(new Intent(getApplicationContext(), Waterfall_Final_Image.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                }
            }
        });


        hlv_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes sticker_list, the same array given to the adapter, so the
                // tapped item and the added sticker match.
                stickerAdding(position);
            }
        });

        final Waterfall_StickerAdapter adapter = new Waterfall_StickerAdapter(this, sticker_list);
        hlv_stickers.setAdapter(adapter);
    }

    int[] sticker_list = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8, R.drawable.sticker_9, R.drawable.sticker_10
    };


    /**
     * Each tap creates a new sticker view, even for a drawable already on screen, appends it to
     * myview and makes it the one in edit mode.
     */
    private void stickerAdding(int pos) {

        final Waterfall_StickerView stickerView = new Waterfall_StickerView(this);
        stickerView.setImageResource(sticker_list[pos]);
        stickerView.setOperationListener(new Waterfall_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                myview.remove(stickerView);
                relative_sticker.removeView(stickerView);
            }

            @Override
            public void onEdit(Waterfall_StickerView stickerView) {
                // The previous sticker leaves edit mode before the new one enters it, so only one
                // shows handles at a time.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(Waterfall_StickerView stickerView) {
                // Moves the sticker to the end of myview, e.g. [A, B, C] with onTop(A) becomes [B,
                // C, A]; if it is already last, nothing changes. Only the list order is touched
                // here.
                int position = myview.indexOf(stickerView);
                if (position == myview.size() - 1) {
                    return;
                }
                Waterfall_StickerView stickerTemp = (Waterfall_StickerView) myview.remove(position);
                myview.add(myview.size(), stickerTemp);
            }
        });

        // MATCH_PARENT makes every sticker view cover the whole overlay area.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relative_sticker.addView(stickerView, lp);
        myview.add(stickerView);
        setCurrentEdit(stickerView);
    }

    private void setCurrentEdit(Waterfall_StickerView stickerView) {
        // The null check covers the first sticker, which has no predecessor to deselect.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These branches test the result code, not the request code. Code 5 loads the static
        // Waterfall_Add_Text.finalBitmapText and makes it draggable with MultiTouchListener.
        if (resultCode == 5) {
            textadd.setImageBitmap(Waterfall_Add_Text.finalBitmapText);
            textadd.setOnTouchListener(new MultiTouchListener());
        }

        if (resultCode == 3) {
            // Result code 3 reopens Waterfall_Add_Text, passing the returned "pos" extra as
            // "message", with request code 1.
            startActivityForResult(new Intent(getApplicationContext(), Waterfall_Add_Text.class).putExtra("message", data.getStringExtra("pos")), 1);
        }

        if (resultCode == RESULT_OK && resultCode == RESULT_CANCELED) return;
        // Request 25 takes the static bitmap from Waterfall_Crop_Image and shows a toast when it
        // is null.
        if (requestCode == 25) {
            bitmap = Waterfall_Crop_Image.cropped;
            if (bitmap != null) {
                gallery_image.setImageBitmap(bitmap);
            } else {
                Toast.makeText(this, "Bitmap Is Null", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Captures the drawing cache of layout_savefinal. createBitmap copies it before the cache is
     * disabled, so bitmap_save_frame stays usable after the cache is released. The method then
     * returns whether myImage wrote the file.
     */
    public boolean save() {
        layout_savefinal.setDrawingCacheEnabled(true);
        layout_savefinal.buildDrawingCache(true);
        bitmap_save_frame = Bitmap.createBitmap(layout_savefinal.getDrawingCache());
        layout_savefinal.setDrawingCacheEnabled(false);
        boolean saved = myImage(bitmap_save_frame);
        // Runs after the capture, so hiding the list or deselecting here changes only the screen,
        // not the saved picture.
        if (hlv_stickers.isShown()) {
            hlv_stickers.setVisibility(View.GONE);
        } else {
            if (myview.size() > 0) {
                mCurrentView.setInEdit(false);
            }
        }
        return saved;
    }

    /**
     * Writes the picture to <external storage>/<folder_name>/Image<millis>.jpg, creating the
     * folder if needed, and returns true once the JPEG bytes are written.
     */
    private boolean myImage(Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        String folder_name = Waterfall_Ads.folder_name;
        String ext = root + "/" + folder_name;
        File myDir = new File(ext);
        if (!myDir.exists()) {
            myDir.mkdir();
        }
        // The millisecond timestamp gives each save a new name, so earlier pictures are not
        // overwritten.
        String fname = "Image" + System.currentTimeMillis() + ".jpg";
        file = new File(myDir, fname);

        boolean saved = false;
        try (OutputStream fOut = new FileOutputStream(file)) {

            // 100 means no compression, the lower you go, the stronger the compression
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
            // The picture is saved once its file is written, whether MediaStore takes it or not.
            saved = true;

            // Registers the path with MediaStore so gallery apps can list it; DATE_TAKEN uses the
            // file's modification time in milliseconds.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + file.getPath()), null);

        } catch (Exception ex) {
        }
        if (!saved) {
            Toast.makeText(this, "Image not saved", Toast.LENGTH_SHORT).show();
        }
        return saved;
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open sticker list; the next one leaves the screen.
        if (hlv_stickers.isShown()) {
            hlv_stickers.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            // After the default back handling, it still opens Waterfall_Photo_Frame_Store, reusing
            // an instance already in the back stack, and finishes this screen.
            startActivity(new Intent(getApplicationContext(), Waterfall_Photo_Frame_Store.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }
}
