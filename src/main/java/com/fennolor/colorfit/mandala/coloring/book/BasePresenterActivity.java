package com.fennolor.colorfit.mandala.coloring.book;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen with a presenter: the presenter starts when the screen comes to the front, each time,
 * or only the first time when the screen is one-shot.
 */
public abstract class BasePresenterActivity extends AppCompatActivity {

    private BasePresenter presenter;
    private boolean oneShot;
    private boolean started;

    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public void setOneShot(boolean oneShot) {
        this.oneShot = oneShot;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null && !(oneShot && started)) {
            started = true;
            presenter.start();
        }
    }
}
