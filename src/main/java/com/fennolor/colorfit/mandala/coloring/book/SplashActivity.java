/*
 * Plays the logo reveal as the first screen. When the reveal reports completion, it starts the
 * home screen and closes itself.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennolor.colorfit.mandala.coloring.book.widget.RevealImageView;

/** The launcher screen: reveals the logo, then opens the home screen. */
public class SplashActivity extends AppCompatActivity {

    private static final long REVEAL_DURATION = 800;

    @BindView(R.id.reveal)
    RevealImageView reveal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        reveal.reveal(REVEAL_DURATION, () -> {
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the splash from the back stack, so Back from the home screen does
            // not return to it.
            finish();
        });
    }
}
