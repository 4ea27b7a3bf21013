package com.fennolor.colorfit.mandala.coloring.book.work;

import androidx.appcompat.app.AppCompatActivity;

/** The user's saved pages. */
public class MyWorkActivity extends AppCompatActivity {
}
