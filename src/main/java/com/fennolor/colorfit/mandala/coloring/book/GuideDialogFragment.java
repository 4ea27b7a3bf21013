/*
 * Shows a single-button alert with the colouring guide's title and text, built anew in
 * onCreateDialog so the framework can recreate it.
 */
package com.fennolor.colorfit.mandala.coloring.book;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/** How to colour a page, shown from the drawer. */
public class GuideDialogFragment extends DialogFragment {

    public static void showDialog(FragmentManager fm) {
        // Added under the tag guide, which findFragmentByTag can use to find it.
        new GuideDialogFragment().show(fm, "guide");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.guide_title)
                .setMessage(R.string.guide_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
