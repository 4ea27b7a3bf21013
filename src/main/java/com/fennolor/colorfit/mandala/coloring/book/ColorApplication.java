package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import app.drawing.fill.SoundEffects;

import io.realm.Realm;

/** Sets going, once per process, the parts that the screens expect to be ready. */
public class ColorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        Fresco.initialize(this);
        SoundEffects.load(this);
        UsageManager.init(this);
    }
}
