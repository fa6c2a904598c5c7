/*
 * Runs the exit prompt: if the device is online, it puts the shared ad view held in the static
 * Waterfall_Ads.exit into the screen's list layout. The button row stays hidden for two seconds,
 * then the user can go back to Waterfall_HomeButtons or on to Waterfall_Thankyou. The back key is
 * ignored, and onDestroy detaches the ad view so the same instance can be attached again later.
 */
package com.garvefen.waterfallphotoframes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.mobmatrix.mobmatrixappwall.AppWall.MobMatrixAppWall;
import com.mobmatrix.mobmatrixappwall.rest.AppStatus;

public class Waterfall_Exit_Screen extends AppCompatActivity {
    MobMatrixAppWall mobMatrixAppWall=new MobMatrixAppWall();
    LinearLayout strip_ad,layout_ad,layout_ad1;
    Waterfall_Ads adsManager = new Waterfall_Ads();
    LinearLayout ll1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waterfall__exit__screen);
        ll1=findViewById(R.id.ll1);
        // INVISIBLE rather than GONE keeps the row's space reserved, so the layout does not shift
        // when the delayed runnable shows it.
        ll1.setVisibility(View.INVISIBLE);
        layout_ad1=findViewById(R.id.recyclerView_layout);


        if (AppStatus.getInstance(Waterfall_Exit_Screen.this).isOnline()) {
            try {
                // A View can have only one parent, so addView throws if the shared view is still
                // attached somewhere; the empty catch lets the screen open without the ad.
                if (Waterfall_Ads.exit != null)
                    layout_ad1.addView(Waterfall_Ads.exit);
            }
            catch (Exception e){}
        }
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Waterfall_HomeButtons.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Waterfall_Thankyou.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();

            }
        });

        // Buttons are shown only after a short delay
        new Handler().postDelayed(new Runnable() {

            public void run() {
                ll1.setVisibility(View.VISIBLE);
            }
        }, 2000);
    }

    /**
     * Left empty so the back key does nothing, and the screen can only be left through one of the
     * two buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (Waterfall_Ads.exit != null)
                layout_ad1.removeAllViews();
        }
        catch (Exception e){}
    }
    }
