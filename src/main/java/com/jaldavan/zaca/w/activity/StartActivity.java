/*
 * Shows a launcher screen with two buttons. The setting button asks the system to open the live
 * wallpaper preview for LiveWallpaper and then closes this activity. The cancel button only closes
 * it. The cancel button is sized to the setting button's width after the first layout pass.
 */
package com.jaldavan.zaca.w.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.jaldavan.zaca.w.R;
import com.jaldavan.zaca.w.service.LiveWallpaper;

public class StartActivity extends AppCompatActivity {

    private Button buttonSetting = null;
    private Button buttonCancel = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        init();
    }


    /**
     * Both buttons come from activity_start, so this must run after setContentView, as onCreate
     * does. The listener fields are already assigned at construction, so they are not null here.
     */
    private void init(){

        buttonSetting = findViewById(R.id.button_setting);
        buttonSetting.setAllCaps(false);
        buttonSetting.setOnClickListener(settingListener);
        buttonCancel = findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(cancelListener);
        buttonCancel.setAllCaps(false);

        // Match the cancel button width to the setting button once laid out
        ViewTreeObserver vto = buttonSetting.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                ViewGroup.LayoutParams layoutParams = buttonCancel.getLayoutParams();
                layoutParams.width = buttonSetting.getWidth();
                buttonCancel.setLayoutParams(layoutParams);

                // Removing the listener after the first pass stops later layouts, including the
                // one triggered by setLayoutParams, from running this callback again.
                buttonSetting.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    private View.OnClickListener settingListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            setWallpaper();
            // The activity finishes right after starting the preview, so going back from the
            // preview does not return here.
            finishByApp();
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            finishByApp();
        }
    };


    /**
     * ACTION_CHANGE_LIVE_WALLPAPER with the component extra opens the preview for this app's
     * wallpaper service. Any exception from startActivity, such as no activity handling the
     * action, is ignored, and the caller still finishes.
     */
    private void setWallpaper(){

        try {
            Intent i = new Intent();
            i.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, LiveWallpaper.class));
            startActivity(i);
        }
        catch (Exception e){
        }
    }

    private void finishByApp(){

        finish();
    }
}
