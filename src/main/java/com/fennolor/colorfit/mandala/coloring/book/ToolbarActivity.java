package com.fennolor.colorfit.mandala.coloring.book;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

/** A screen whose layout comes from {@link #getLayoutId()}, with its views bound and its toolbar as action bar. */
public abstract class ToolbarActivity extends BasePresenterActivity {

    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }
}
