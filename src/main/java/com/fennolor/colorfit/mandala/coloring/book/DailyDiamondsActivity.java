package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/** The day's check-in reward. */
public class DailyDiamondsActivity extends AppCompatActivity {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, DailyDiamondsActivity.class));
    }

    public static boolean isClaimedToday(Context context) {
        return false;
    }
}
