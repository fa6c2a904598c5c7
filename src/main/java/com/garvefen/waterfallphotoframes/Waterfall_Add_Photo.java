/*
 * Builds the screen where a photo is placed inside a waterfall frame, given effects, and saved as
 * a picture. onCreate picks the frame background in one of two ways: a frame index kept in shared
 * preferences, or an image file named by the launching intent. A photo comes from the gallery or
 * the camera through selectImage. onActivityResult scales it to 512 pixels wide in the static
 * scaled field and starts Waterfall_Crop_Image, then shows that class's static cropped bitmap. The
 * save button renders layout_save to a bitmap, writes it as a JPEG under external storage,
 * registers it with MediaStore and opens Waterfall_Edit_Photo.
 */
package com.garvefen.waterfallphotoframes;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Waterfall_Add_Photo extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so these bitmaps outlive this activity instance. bitmap holds the last decoded or
     * cropped photo and scaled holds its 512-pixel-wide copy. The save button's null check can
     * therefore pass on a later visit.
     */
    public static Bitmap bitmap, scaled, bitmap_1;
    public static Bitmap bitmapImage;
    public static Drawable photo;
    /**
     * Request code that sends a result through galleryImage; the Gallery choice in selectImage
     * uses GALLERY (0) instead.
     */
    private static final int PICK_FROM_GALLERY = 2;
    public static Bitmap bitmap_addphoto;

    ImageView frame_image, gallery_image, inner_background_layout, image1, multiTouchImage1, multiTouchImage2;
    RelativeLayout relativeLayout1, linear_layout1, relativeLayout2, relative_sticker;
    private Waterfall_StickerView mCurrentView;
    private ArrayList<View> textViews;
    ImageView textadd;
    public static Bitmap bitmap_save;
    RelativeLayout layout_save;
    public Bitmap bmap;
    InterstitialAd mInterstitialAd, mInterstitialAd3;
    HorizontalScrollView HL_Effactlist, h1;
    Dialog FilterDialog;
    Uri selectedImage;
    Waterfall_HorizontalListView hlv_stickers;
    ImageView originaleffect;
    ImageView eflab1, eflab2, eflab3, effectbg4, eflab5, eflab6, eflab7, eflab8,
            effectbg9, effectbg10, effectbg11, effectbg12, effectbg13, effectbg14,
            effectbg15, effectbg16, effectbg17, effectbg18, effectbg19, effectbg20,
            effectbg21, effectbg22;

    /**
     * Eight frame drawables kept on this class. The frame actually drawn comes from
     * Waterfall_Photo_Frame_Store.frames, indexed by position.
     */
    public static int[] frames = new int[]{
            R.drawable.waterfall_1,
            R.drawable.waterfall_2,
            R.drawable.waterfall_3,
            R.drawable.waterfall_4,
            R.drawable.waterfall_5,
            R.drawable.waterfall_6,
            R.drawable.waterfall_7,
            R.drawable.waterfall_8
    };

    FrameLayout frameLayout;
    LinearLayout linearLayout;
    /**
     * Index into Waterfall_Photo_Frame_Store.frames, read from the "FrameSelected" preference when
     * a stored frame is in use.
     */
    private int position = 0;
    int flag_save = 0;
    int value = 0;
    int imageChosen = 0;
    int flag = 1;
    /**
     * Request code for the gallery picker. Being 0, it is checked before the camera code 1 in
     * onActivityResult.
     */
    private int GALLERY = 0;
    private String userChoosenTask, theimgpath = "";
    /**
     * Set to 1 when a photo arrives from the camera or the gallery. Nothing in this class resets
     * them to 0.
     */
    public static int camera_val = 0, gallery_val = 0;
    File file, theimgstore, file1;
    Uri theoutptfileuri;
    String potoimge;
    int img_val_1 = 0;

    SharedPreferences.Editor editor;
    SharedPreferences pref;
    Waterfall_Ads adsManager = new Waterfall_Ads();

    int count;
    private static final int PERMISSION_REQUEST_CODE = 200;
    FloatingActionButton filter;

    /**
     * Ten sticker drawables, in the order they are numbered.
     */
    int[] sticker_list = {R.drawable.sticker_1,
            R.drawable.sticker_2,
            R.drawable.sticker_3,
            R.drawable.sticker_4,
            R.drawable.sticker_5,
            R.drawable.sticker_6,
            R.drawable.sticker_7,
            R.drawable.sticker_8,
            R.drawable.sticker_9,
            R.drawable.sticker_10
    };


    public Waterfall_Add_Photo() {

    }

    List<ImageView> myview = new ArrayList<ImageView>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall__add__photo);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Starts the ads SDK. The completion callback is left empty, so nothing here waits on it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        imageChosen = 0;

        // Camera first and storage second, as onRequestPermissionsResult reads them.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is made when either permission is missing. The answer arrives later in
            // onRequestPermissionsResult, so the views below are set up whether or not the user
            // has granted it yet.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

        originaleffect = findViewById(R.id.originaleffect);
        originaleffect.setOnClickListener(this);

        eflab1 = findViewById(R.id.eflab1);
        eflab1.setOnClickListener(this);
        eflab2 = findViewById(R.id.eflab2);
        eflab2.setOnClickListener(this);
        eflab3 = findViewById(R.id.eflab3);
        eflab3.setOnClickListener(this);
        effectbg4 = findViewById(R.id.eflab4);
        effectbg4.setOnClickListener(this);
        eflab5 = findViewById(R.id.eflab5);
        eflab5.setOnClickListener(this);
        eflab6 = findViewById(R.id.eflab6);
        eflab6.setOnClickListener(this);
        eflab7 = findViewById(R.id.eflab7);
        eflab7.setOnClickListener(this);
        eflab8 = findViewById(R.id.eflab8);
        eflab8.setOnClickListener(this);
        effectbg9 = findViewById(R.id.ef9);
        effectbg9.setOnClickListener(this);
        effectbg10 = findViewById(R.id.ef10);
        effectbg10.setOnClickListener(this);
        effectbg11 = findViewById(R.id.ef11);
        effectbg11.setOnClickListener(this);
        effectbg12 = findViewById(R.id.ef12);
        effectbg12.setOnClickListener(this);
        effectbg13 = findViewById(R.id.ef13);
        effectbg13.setOnClickListener(this);
        effectbg14 = findViewById(R.id.ef14);
        effectbg14.setOnClickListener(this);
        effectbg15 = findViewById(R.id.ef15);
        effectbg15.setOnClickListener(this);
        effectbg16 = findViewById(R.id.ef16);
        effectbg16.setOnClickListener(this);
        effectbg17 = findViewById(R.id.ef17);
        effectbg17.setOnClickListener(this);
        effectbg18 = findViewById(R.id.ef18);
        effectbg18.setOnClickListener(this);
        effectbg19 = findViewById(R.id.ef19);
        effectbg19.setOnClickListener(this);
        effectbg20 = findViewById(R.id.ef20);
        effectbg20.setOnClickListener(this);
        effectbg21 = findViewById(R.id.ef21);
        effectbg21.setOnClickListener(this);
        effectbg22 = findViewById(R.id.ef22);
        effectbg22.setOnClickListener(this);

        // Each thumbnail shows a preview of its own effect. onClick later applies the same
        // numbered effect to gallery_image when that thumbnail is tapped.
        Waterfall_Effects.applyEffectNone(originaleffect);

        Waterfall_Effects.applyEffect1(eflab1);
        Waterfall_Effects.applyEffect2(eflab2);
        Waterfall_Effects.applyEffect3(eflab3);
        Waterfall_Effects.applyEffect4(effectbg4);
        Waterfall_Effects.applyEffect5(eflab5);
        Waterfall_Effects.applyEffect6(eflab6);
        Waterfall_Effects.applyEffect7(eflab7);
        Waterfall_Effects.applyEffect8(eflab8);
        Waterfall_Effects.applyEffect9(effectbg9);
        Waterfall_Effects.applyEffect10(effectbg10);
        Waterfall_Effects.applyEffect11(effectbg11);
        Waterfall_Effects.applyEffect12(effectbg12);
        Waterfall_Effects.applyEffect13(effectbg13);
        Waterfall_Effects.applyEffect14(effectbg14);
        Waterfall_Effects.applyEffect15(effectbg15);
        Waterfall_Effects.applyEffect16(effectbg16);
        Waterfall_Effects.applyEffect17(effectbg17);
        Waterfall_Effects.applyEffect18(effectbg18);
        Waterfall_Effects.applyEffect19(effectbg19);
        Waterfall_Effects.applyEffect20(effectbg20);
        Waterfall_Effects.applyEffect21(effectbg21);
        Waterfall_Effects.applyEffect22(effectbg22);

        HL_Effactlist = findViewById(R.id.HL_Effact);
        HL_Effactlist.setOnClickListener(this);
        // The effect strip starts hidden and is shown only when the filter button toggles it.
        HL_Effactlist.setVisibility(View.GONE);
        filter = findViewById(R.id.filter);
        hlv_stickers = findViewById(R.id.hlv_stickers);
        relative_sticker = findViewById(R.id.stickeradd);


        textadd = findViewById(R.id.textadd);
        frameLayout = findViewById(R.id.fl1);
        linearLayout = findViewById(R.id.buttons_layout);
        layout_save = findViewById(R.id.layout_save);

        frame_image = findViewById(R.id.frame_image);
        gallery_image = findViewById(R.id.gallery_image);
        inner_background_layout = findViewById(R.id.inner_background_layout);

        // Shows whatever bitmap Waterfall_Crop_Image last cropped. This can be a photo from an
        // earlier visit, or null, which leaves the view empty.
        gallery_image.setImageBitmap(Waterfall_Crop_Image.cropped);


        // With selection 1 the frame is a bundled drawable chosen earlier. Otherwise it is an
        // image file whose name comes with the intent.
        if (Waterfall_Photo_Frame_Store.selection == 1) {
            pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            editor = pref.edit();
            // The stored index must stay within the bounds of Waterfall_Photo_Frame_Store.frames,
            // or the next line throws.
            position = adsManager.sharedPreferenceReturning(this, "FrameSelected");
            inner_background_layout.setBackgroundResource(Waterfall_Photo_Frame_Store.frames[position]);

        } else {
            String pathVi = null;
            Intent i = getIntent();

            if (i.hasExtra("img_url_new")) {
                pathVi = i.getExtras().getString("img_url_new");
            } else
                Toast.makeText(this, "Not able to load Image", Toast.LENGTH_SHORT).show();

            // The file name from the intent is resolved inside the .photoframestdh folder at the
            // root of external storage.
            String pathDir = Environment.getExternalStorageDirectory() +
                    File.separator + ".photoframestdh" + File.separator;
            String path1 = pathDir + pathVi;
            Log.e("Developer", "Image path of pathVi is :- " + pathVi);

            // Picasso loads asynchronously. The synchronous decode just below sets the drawable at
            // once, so bitmap_addphoto can be read from it straight away.
            Picasso.get()
                    .load(path1)
                    .into(inner_background_layout);
            photo = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(path1));
            inner_background_layout.setImageDrawable(photo);
            // Reads back the bitmap of the drawable set on the line above. If decodeFile could not
            // read the file, this is null.
            bitmap_addphoto = ((BitmapDrawable) inner_background_layout.getDrawable()).getBitmap();
        }

        //**************************    Move & Zoom Image   *****************************//

        gallery_image.setOnTouchListener(new MultiTouchListener());

        //**************************    Menu Buttons    **********************************//
        linear_layout1 = findViewById(R.id.inner_linear_layout3);
        linear_layout1.setVisibility(View.VISIBLE);

        gallery_image = findViewById(R.id.gallery_image);

        findViewById(R.id.frames).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP brings an existing frame store back to the front.
                // finish then removes this screen, so Back does not return to it.
                Intent i = new Intent(getApplicationContext(), Waterfall_Photo_Frame_Store.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });

        findViewById(R.id.photo1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
        findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShown also needs every ancestor to be visible. The first tap turns the strip
                // from GONE to VISIBLE, and later taps switch between VISIBLE and INVISIBLE.
                if (HL_Effactlist.isShown()) {

                    HL_Effactlist.setVisibility(View.INVISIBLE);
                } else {
                    HL_Effactlist.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout is written to storage only once a photo is there. The check passes if
                // either static bitmap is set, including one left from an earlier visit.
                if (scaled == null && bitmap == null) {
                    Toast.makeText(getApplicationContext(), "Please add the Image", Toast.LENGTH_SHORT).show();
                } else {
                    save();
                    // save runs synchronously, so bitmap_save is set and the file is written
                    // before the edit screen starts.
                    Intent intent = new Intent(getApplicationContext(), Waterfall_Edit_Photo.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });

        hlv_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each case applies to the framed photo the same effect its thumbnail was given in
        // onCreate. The eflab4 id belongs to the view kept in the effectbg4 field.
        switch (v.getId()) {
            case R.id.originaleffect:
                Waterfall_Effects.applyEffectNone(gallery_image);
                break;
            case R.id.eflab1:
                Waterfall_Effects.applyEffect1(gallery_image);
                break;
            case R.id.eflab2:
                Waterfall_Effects.applyEffect2(gallery_image);
                break;
            case R.id.eflab3:
                Waterfall_Effects.applyEffect3(gallery_image);
                break;
            case R.id.eflab4:
                Waterfall_Effects.applyEffect4(gallery_image);
                break;
            case R.id.eflab5:
                Waterfall_Effects.applyEffect5(gallery_image);
                break;
            case R.id.eflab6:
                Waterfall_Effects.applyEffect6(gallery_image);
                break;
            case R.id.eflab7:
                Waterfall_Effects.applyEffect7(gallery_image);
                break;
            case R.id.eflab8:
                Waterfall_Effects.applyEffect8(gallery_image);
                break;

            case R.id.ef9:
                Waterfall_Effects.applyEffect9(gallery_image);
                break;
            case R.id.ef10:
                Waterfall_Effects.applyEffect10(gallery_image);
                break;
            case R.id.ef11:
                Waterfall_Effects.applyEffect11(gallery_image);
                break;
            case R.id.ef12:
                Waterfall_Effects.applyEffect12(gallery_image);
                break;
            case R.id.ef13:
                Waterfall_Effects.applyEffect13(gallery_image);
                break;
            case R.id.ef14:
                Waterfall_Effects.applyEffect14(gallery_image);
                break;
            case R.id.ef15:
                Waterfall_Effects.applyEffect15(gallery_image);
                break;
            case R.id.ef16:
                Waterfall_Effects.applyEffect16(gallery_image);
                break;
            case R.id.ef17:
                Waterfall_Effects.applyEffect17(gallery_image);
                break;
            case R.id.ef18:
                Waterfall_Effects.applyEffect18(gallery_image);
                break;
            case R.id.ef19:
                Waterfall_Effects.applyEffect19(gallery_image);
                break;
            case R.id.ef20:
                Waterfall_Effects.applyEffect20(gallery_image);
                break;
            case R.id.ef21:
                Waterfall_Effects.applyEffect21(gallery_image);
                break;
            case R.id.ef22:
                Waterfall_Effects.applyEffect22(gallery_image);
                break;

            case R.id.filter:
                HL_Effactlist.setVisibility(View.VISIBLE);
                break;
            
        }
    }
    /**
     * Offers Gallery, Camera or Cancel. Both real choices start another activity, and their
     * results come back through onActivityResult with request codes GALLERY (0) and 1.
     */
    private void selectImage() {
        final CharSequence[] items = {"Gallery", "Camera", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Camera")) {
                    Waterfall_Add_Photo.this.userChoosenTask = "Camera";
                    potoimge = "Image";
                    potoimge += ".jpg";
                    // The camera writes to Image.jpg in the public Pictures folder. The name is
                    // fixed, so each capture replaces the last one, and onActivityResult reads
                    // theimgpath back.
                    theimgstore = Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES);
                    theimgpath = theimgstore.getAbsolutePath() + "/"
                            + potoimge;
                    file = new File(theimgpath);
                    theoutptfileuri = Uri.fromFile(file);
                    Intent cameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, theoutptfileuri);
                    startActivityForResult(cameraIntent, 1);
                    // imageChosen becomes 1 as soon as an app is launched, before the user has
                    // picked or taken anything.
                    imageChosen = 1;
                } else if (items[item].equals("Gallery")) {

                    Waterfall_Add_Photo.this.userChoosenTask = "Gallery";
                    // Asks for one image from the shared images collection. The result Uri is
                    // decoded in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, GALLERY);
                    imageChosen = 1;

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }

            }
        });
        builder.show();
    }

    /**
     * Decodes the picked file at half size into bmap and bitmap_1, sets img_val_1 to 1 and uses
     * the result as image1's background. The resultCode argument is not read.
     */
    public void galleryImage(int resultCode, Intent data) throws IOException {
        selectedImage = data.getData();
        String ImagePath = getRealPathFromURI(selectedImage);
        // decode image with smaller size
        BitmapFactory.Options option = new BitmapFactory.Options();
        // inSampleSize 2 halves each side, so a 4000x3000 photo decodes as 2000x1500, a quarter of
        // the memory.
        option.inSampleSize = 2;
        bmap = BitmapFactory.decodeFile(ImagePath, option);
        bitmap_1 = bmap;
        img_val_1 = 1;
        BitmapDrawable ob = new BitmapDrawable(getResources(), bmap);
        image1.setBackground(ob);

    }

    /**
     * Turns a content Uri into a file path from the DATA column of the first row. If the resolver
     * returns no cursor, the Uri's own path is used.
     */
    public String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        }
    }


    /**
     * All camera and gallery results are scaled and handed to the crop screen with code 25. When
     * that returns, the crop result is shown. The gallery and camera branches run only on
     * RESULT_OK, but the crop branch runs for any result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            // Gallery result: the chosen image is decoded in full before it is scaled.
            if ((requestCode == GALLERY) && data != null) {
                {

                    Uri uri = data.getData();
                    try {
                        gallery_val = 1;
                        // Can throw IOException if the Uri cannot be opened. The catch below then
                        // only logs it and shows a toast, so the crop screen is not started.
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        int fil_height = bitmap.getHeight();
                        int fil_width = bitmap.getWidth();
                        // Keeps the aspect ratio at a fixed width of 512. For 2000x1500, 1500 *
                        // (512.0 / 2000) = 384, so the photo becomes 512x384. The cast to int
                        // drops the fraction.
                        double height_new = fil_height * (512.0 / fil_width);

                        int new_w = 512;
                        int new_h = (int) height_new;

                        // scaled is static, so the crop screen can read it without being passed it
                        // in the intent.
                        scaled = Bitmap.createScaledBitmap(bitmap, new_w, new_h, true);

                        Intent intent = new Intent(getApplicationContext(), Waterfall_Crop_Image.class);

                        // Request code 25 brings control back to the crop branch below.
                        startActivityForResult(intent, 25);

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                    }

                }
            }
            // Camera result: the photo is read from the file path chosen in selectImage, not from
            // the returned intent.
            if (requestCode == 1) {
                File image = new File(theimgpath);
                // If the camera app wrote no file, nothing is scaled and the crop screen does not
                // start.
                if (image.exists()) {
                    camera_val = 1;
                    bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                    int fil_height = bitmap.getHeight();
                    int fil_width = bitmap.getWidth();
                    double height_new = fil_height * (512.0 / fil_width);

                    int new_w = 512;
                    int new_h = (int) height_new;
                    scaled = Bitmap.createScaledBitmap(bitmap, new_w, new_h, true);
                    Intent intent = new Intent(getApplicationContext(), Waterfall_Crop_Image.class);

                    startActivityForResult(intent, 25);
                }

            }

        }
        // Takes the crop screen's static cropped bitmap as the current photo. Because bitmap is
        // reassigned here, a null crop also clears the photo that the save button checks.
        if (requestCode == 25) {
            bitmap = Waterfall_Crop_Image.cropped;
            if (bitmap != null) {
                gallery_image.setImageBitmap(bitmap);
            } else
                Toast.makeText(this, "Bitmap Is Null", Toast.LENGTH_SHORT).show();
        }
        try {
            data.getExtras();
        } catch (Exception e) {
        }

        // Only results sent with request code 2 go through galleryImage.
        if (requestCode == PICK_FROM_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {

                try {
                    galleryImage(resultCode, data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (resultCode == 3) {
            data.getExtras().getInt("image_position");
        }
    }

    //*************************************************** Permissions *********************************//

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                    // Indexes 0 and 1 follow the order of the permissions array in onCreate.
                    // Denying either one opens the settings prompt, but only on API 23 and above,
                    // where permissions are granted at run time.
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readExternalFile = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (!cameraAccepted || !readExternalFile) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showSettingsDialog();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Both buttons close the dialog. Only the positive one goes on to the app's settings page.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("You need to allow the permissions.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    /**
     * The package: Uri opens the details page for this app. No branch of onActivityResult matches
     * code 101, so returning from settings changes nothing here.
     */
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }


    /**
     * Renders layout_save, including the frame and the placed photo with its effect, into
     * bitmap_save and then writes it out through myImage.
     */
    public void save() {

        //save our image
        layout_save.setDrawingCacheEnabled(true);
        layout_save.buildDrawingCache(true);
        // createBitmap copies the cache, so the copy stays valid after the drawing cache is
        // disabled on the next line.
        bitmap_save = Bitmap.createBitmap(layout_save.getDrawingCache());
        layout_save.setDrawingCacheEnabled(false);

        myImage(bitmap_save);
    }

    /**
     * Writes the bitmap as a JPEG under a folder at the root of external storage, then adds it to
     * MediaStore. Any exception is caught, and a toast appears only when the file itself was not
     * written.
     */
    private void myImage(Bitmap bitmap) {

        File dir;
        String root = Environment.getExternalStorageDirectory()
                .toString();
        String file_name = "Image", fname;

        // The folder name comes from Waterfall_Ads.folder_name1, with a leading slash so it joins
        // the storage root.
        String folderName = "/" + Waterfall_Ads.folder_name1;
        dir = new File(root + folderName);

        // mkdir creates only the last folder level. Its result is not checked, so a failure shows
        // up later when the file is opened.
        if (!dir.exists()) {
            dir.mkdir();
        }

        // The current time in milliseconds makes each name unique, for example "Image" followed by
        // the millisecond count and ".jpg", so earlier saves are never overwritten.
        fname = file_name + System.currentTimeMillis() + ".jpg";
        file = new File(dir, fname);

        boolean saved = false;
        try (OutputStream fout = new FileOutputStream(file)) {

            // JPEG at quality 90. The try-with-resources closes the stream again after the
            // explicit close, which is harmless for a file stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
            fout.close();
            // The picture is saved once its file is written, whether MediaStore takes it or not.
            saved = true;

            ContentValues values = new ContentValues();
            // The row is keyed by the file path, and DATE_TAKEN uses the file's last-modified time
            // in milliseconds.
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            getApplication().getContentResolver().notifyChange(Uri.
                    parse("file://" + file.getPath()), null);

        } catch (Exception e) {

        }
        // Only a failure before saved was set, while opening or writing the file, leads to this
        // toast.
        if (!saved) {
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A first Back press only hides the sticker list if it is showing. Otherwise the photo view is
     * cleared and the frame store is brought back with CLEAR_TOP and SINGLE_TOP.
     */
    @Override
    public void onBackPressed() {
        if (hlv_stickers.isShown()) {
            hlv_stickers.setVisibility(View.GONE);
        } else {
            gallery_image.setImageBitmap(null);
            super.onBackPressed();
            Intent i = new Intent(getApplicationContext(), Waterfall_Photo_Frame_Store.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }


}
