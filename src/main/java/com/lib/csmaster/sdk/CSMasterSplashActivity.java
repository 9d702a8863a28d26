/*
 * Full-screen splash base activity: it looks up a splash layout and image by name, shows them for
 * 2000 ms and then calls onSplashFinish through SplashFinishRunnable, or calls onSplashFinish at
 * once when either resource is missing.
 */
package com.lib.csmaster.sdk;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cs.master.api.CSMasterActivity;

public abstract class CSMasterSplashActivity extends CSMasterActivity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The title and fullscreen flags are set before setContentView, which Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onSplashBefore(this,saveInstanceState);
        final int layoutId = getResources().getIdentifier("csmaster_splash_9377",
                "layout", this.getPackageName());

        final int splashId = getResources().getIdentifier("bg_master_splash_land", "drawable",
                this.getPackageName());
        // getIdentifier returns 0 for a missing name, so both the layout and the drawable must
        // exist for the splash to show.
        if (layoutId != 0 && splashId != 0) {
            setContentView(layoutId);
            int id = getResources().getIdentifier("iv_splash", "id", this.getPackageName());
            imageView = findViewById(id);
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), splashId));
            new Handler(getMainLooper()).postDelayed(new SplashFinishRunnable(this), 2000);
        }else {
            Log.e("tag", "没有配置闪屏");
            onSplashFinish();
        }
    }
}
