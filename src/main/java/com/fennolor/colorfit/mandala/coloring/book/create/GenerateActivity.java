package com.fennolor.colorfit.mandala.coloring.book.create;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.ToolbarActivity;
import com.fennolor.colorfit.mandala.coloring.book.color.ColorActivity;
import com.fennolor.colorfit.mandala.coloring.book.data.UserStore;
import com.fennolor.colorfit.mandala.coloring.book.storage.BitmapLoader;
import com.fennolor.colorfit.mandala.coloring.book.storage.PreferenceUtils;
import com.ixtafen.widget.MirrorAnimatedSvgView;
import com.ixtafen.widget.ProcessView;

import app.drawing.fill.RangeMapper;

import java.io.File;
import java.util.List;

/**
 * Turns a photo into a new page through {@link MandalaGenerator}: the photo's sketch is shown, the
 * level bar filters the photo at another darkness level, "auto" traces the sketch and "manual"
 * the filtered photo; the traced outlines are animated, the page is filled and saved, and opens in
 * the colouring screen. The photo comes in the starting Intent (a file path under EXTRA_PATH, or a
 * bitmap under "data"); without one, the camera takes it.
 */
public class GenerateActivity extends ToolbarActivity {

    static final int REQUEST_CAMERA = 1;

    View auto;
    /** Traces the filtered photo; MandalaGenerator turns it off while its black share is not usable. */
    View manual;
    SeekBar seekBar;
    ProcessView processView;
    MirrorAnimatedSvgView animatedSvgView;
    View progress;

    MandalaGenerator generator;

    @Override
    public int getLayoutId() {
        return R.layout.activity_generate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        auto = findViewById(R.id.auto);
        manual = findViewById(R.id.manual);
        seekBar = findViewById(R.id.seek_bar);
        processView = findViewById(R.id.processView);
        animatedSvgView = findViewById(R.id.animatedSvgView);
        progress = findViewById(R.id.progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's 0..100 spans the generator's levels as its first pass maps 0.4.
                generator.setLevel((float) RangeMapper.map(seekBar.getProgress() / 100.0, 0, 1.0, 0.18, 0.62));
            }
        });
        setSketchReady(false);
        generator = new MandalaGenerator(this);
        if (!loadFrom(getIntent())) {
            takePhoto();
        }
    }

    /** Loads the photo an Intent carries; false when it carries none. */
    boolean loadFrom(Intent intent) {
        final String path = intent.getStringExtra("EXTRA_PATH");
        Bitmap bitmap;
        if (path != null) {
            // Decoded at about the screen's width, the size the generator's trace is made for.
            bitmap = BitmapLoader.resampleBitmap(new BitmapLoader.BitmapProvider() {
                @Override
                public Bitmap decode(BitmapFactory.Options options) {
                    return BitmapFactory.decodeFile(path, options);
                }
            }, getResources().getDisplayMetrics().widthPixels);
        } else {
            bitmap = intent.getParcelableExtra("data");
        }
        if (bitmap == null) {
            return false;
        }
        // The generator draws into it and hands it to RenderScript as RGBA.
        generator.loadBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        return true;
    }

    File cameraFile() {
        return new File(getCacheDir(), "camera.jpg");
    }

    void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) {
            finish();
            return;
        }
        File file = cameraFile();
        file.delete();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // The camera writes the photo to the file, or, ignoring it, returns a small one as "data".
        Intent photo = cameraFile().length() > 0 ? new Intent().putExtra("EXTRA_PATH", cameraFile().getPath()) : data;
        if (resultCode != RESULT_OK || photo == null || !loadFrom(photo)) {
            finish();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auto:
                generator.startTracing(true);
                break;
            case R.id.manual:
                generator.startTracing(false);
                break;
        }
    }

    public void setSketchReady(boolean ready) {
        auto.setEnabled(ready);
        manual.setEnabled(ready);
        seekBar.setEnabled(ready);
    }

    /** The level filter ran again: its result may be traced while its black share is usable. */
    public void setLevelChanged(boolean changed) {
        manual.setEnabled(changed && generator.blackRatioOk);
    }

    public void setProcessing(boolean processing) {
        auto.setEnabled(!processing);
        manual.setEnabled(!processing);
        seekBar.setEnabled(!processing);
    }

    public void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showPreview(Bitmap bitmap) {
        animatedSvgView.setVisibility(View.GONE);
        processView.setCover(bitmap);
    }

    public void showFilled(Bitmap bitmap) {
        processView.setImage(bitmap);
    }

    /** Draws the traced outlines (viewport in the SVG's units) over the given time, then fills them. */
    public void animatePaths(List<String> paths, int width, int height, int duration) {
        animatedSvgView.setViewportSize(width, height);
        animatedSvgView.setGlyphStrings(paths.toArray(new String[0]));
        animatedSvgView.setTraceColor(Color.WHITE);
        animatedSvgView.setTraceResidueColor(0x32ffffff);
        animatedSvgView.setFillColor(Color.WHITE);
        animatedSvgView.setTraceTime(duration);
        animatedSvgView.setVisibility(View.VISIBLE);
        animatedSvgView.rebuildGlyphData();
        animatedSvgView.start();
    }

    /** Only failures are reported; the photo's bitmaps are spent by then, so the screen closes. */
    public void onTraceResult(boolean success) {
        if (!success) {
            Toast.makeText(this, R.string.generate_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** The page is made: for a non-VIP user it uses up one of the free imports ImportActivity counts. */
    public void openArtwork(String uid) {
        if (!new UserStore(this).isVip()) {
            PreferenceUtils.putInt(this, "importRemindCount", PreferenceUtils.getInt(this, "importRemindCount", 3) - 1);
        }
        ColorActivity.start(this, uid);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        generator.release();
    }
}
