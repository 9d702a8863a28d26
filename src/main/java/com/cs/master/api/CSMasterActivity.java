package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** The game's launcher: it fills in what it does before the splash and once the splash ends. */
public abstract class CSMasterActivity extends Activity {
    public abstract void onSplashBefore(Context context, Bundle savedInstanceState);

    public abstract void onSplashFinish();
}
