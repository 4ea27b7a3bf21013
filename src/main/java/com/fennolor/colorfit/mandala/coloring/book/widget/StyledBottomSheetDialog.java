package com.fennolor.colorfit.mandala.coloring.book.widget;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

import com.fennolor.colorfit.mandala.coloring.book.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom sheet dialog whose window is styled as Material's bottom sheet dialog, with the given
 * theme laid over it. The dialog's context is then a wrapper, so callers set the owner activity.
 */
public class StyledBottomSheetDialog extends BottomSheetDialog {

    public StyledBottomSheetDialog(Context context, int theme) {
        super(new ContextThemeWrapper(context, R.style.Theme_Design_BottomSheetDialog), theme);
    }
}
