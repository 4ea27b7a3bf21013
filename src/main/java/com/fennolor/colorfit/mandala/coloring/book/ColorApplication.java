package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Application;
import android.preference.PreferenceManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.fennolor.colorfit.mandala.coloring.book.storage.SyncManager;
import com.ixtafen.ads.IxtafenAdsComponent;
import com.ixtafen.sdkx_java.SdkX;

import app.drawing.fill.SoundEffects;

import io.realm.Realm;

/** Sets going, once per process, the parts that the screens expect to be ready. */
public class ColorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        // Pooled image bytes on the Java heap: the native memory chunks need Fresco's native library.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        SoundEffects.load(this);
        // The sounds switch of the settings screen, as last saved.
        SoundEffects.setEnabled(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.sounds), true));
        UsageManager.init(this);
        SyncManager.init(this);
        SdkX.setComponent(IxtafenAdsComponent.INSTANCE);
        IxtafenAdsComponent.INSTANCE.initializeAds(this);
    }
}
