package com.fennolor.colorfit.mandala.coloring.book;

import androidx.appcompat.app.AppCompatActivity;

/** Signs the user in; MainActivity starts it for a result. */
public class LoginActivity extends AppCompatActivity {
}
