package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Application;

/** Sets going, once per process, the parts that the screens expect to be ready. */
public class ColorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
