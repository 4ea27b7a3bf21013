package com.fennolor.colorfit.mandala.coloring.book.share;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/** Shows a finished page and exports it. */
public class ShareActivity extends AppCompatActivity {

    public static void start(Context context, String uid) {
        context.startActivity(new Intent(context, ShareActivity.class).putExtra(Intent.EXTRA_UID, uid));
    }
}
