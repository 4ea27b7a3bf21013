package com.fennolor.colorfit.mandala.coloring.book.shop;

import androidx.appcompat.app.AppCompatActivity;

/** Diamond packs and VIP. */
public class ShopActivity extends AppCompatActivity {
}
