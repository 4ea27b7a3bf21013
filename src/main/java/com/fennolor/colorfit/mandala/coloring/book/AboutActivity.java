/*
 * Screen that shows the installed version name through the about_version string in its layout's
 * text view.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

/** The app's name and version, opened from the drawer. */
public class AboutActivity extends ToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty if the package lookup fails, so the text still shows, just with a blank
        // version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.text)).setText(getString(R.string.about_version, version));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }
}
