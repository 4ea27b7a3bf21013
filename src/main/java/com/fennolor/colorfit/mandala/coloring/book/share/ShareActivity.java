/*
 * Shows a finished page and, from either of two buttons, exports it on a background thread through
 * AppUtils.exportArtwork. Back on the main thread, it then either reports where the file went or
 * offers the file to other apps. The page is read once from Realm at creation and kept as a
 * detached copy. The pressed button is remembered in a field, so the same choice survives a
 * storage-permission request and its answer, which calls save() again.
 */
package com.fennolor.colorfit.mandala.coloring.book.share;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennolor.colorfit.mandala.coloring.book.R;
import com.fennolor.colorfit.mandala.coloring.book.ToolbarActivity;
import com.fennolor.colorfit.mandala.coloring.book.data.Artwork;
import com.fennolor.colorfit.mandala.coloring.book.storage.AppUtils;

import io.realm.Realm;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows a finished page and saves it to the album as a PNG (AppUtils.exportArtwork), or sends
 * that PNG to another app.
 */
public class ShareActivity extends ToolbarActivity {

    /**
     * Request code matched in onRequestPermissionsResult; only this request leads to save() from
     * there.
     */
    private static final int REQUEST_STORAGE = 1;

    private Artwork artwork;
    /**
     * True after the share button was pressed, false after save2Album; onNext reads it once the
     * export ends.
     */
    private boolean sending;

    /**
     * The page is looked up by the uid this puts under EXTRA_UID.
     */
    public static void start(Context context, String uid) {
        context.startActivity(new Intent(context, ShareActivity.class).putExtra(Intent.EXTRA_UID, uid));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm gives an object not tied to the Realm, so its fields can still be read
        // after close() below and on the io thread in save().
        artwork = realm.copyFromRealm(realm.where(Artwork.class)
                .equalTo("uid", getIntent().getStringExtra(Intent.EXTRA_UID)).findFirst());
        realm.close();

        SimpleDraweeView image = findViewById(R.id.image);
        // A null or empty snapshot path falls back to the page's thumbnail URI.
        image.setImageURI(TextUtils.isEmpty(artwork.snapshotPath)
                ? Uri.parse(artwork.thumbUri) : Uri.fromFile(new File(artwork.snapshotPath)));
        View.OnClickListener export = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share this listener; the view id tells saving from sending.
                sending = v.getId() == R.id.share;
                // Below Android 10 the public picture folder needs the storage permission.
                if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(ShareActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ShareActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                } else {
                    save();
                }
            }
        };
        findViewById(R.id.save2Album).setOnClickListener(export);
        findViewById(R.id.share).setOnClickListener(export);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE) {
            // An empty result array means the request was interrupted, and it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                save();
            } else {
                Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }

    void save() {
        // The export runs on an io thread; its file, or its error, comes back on the main thread,
        // where the toasts and startActivity run.
        Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return AppUtils.exportArtwork(ShareActivity.this, artwork);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(ShareActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(File file) {
                        if (sending) {
                            // The file goes out as a FileProvider content URI with a read grant,
                            // so the receiving app can open it without storage access of its own.
                            Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this,
                                            getString(R.string.file_provider_authority), file))
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(send, getString(R.string.share)));
                            return;
                        }
                        // Saving only: the toast names the exported file's absolute path.
                        Toast.makeText(ShareActivity.this, getString(R.string.saved_to_album, file.getAbsolutePath()),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }
}
