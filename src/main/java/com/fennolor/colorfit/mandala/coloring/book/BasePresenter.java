package com.fennolor.colorfit.mandala.coloring.book;

/** The work behind a screen, set going by its {@link BasePresenterActivity}. */
public abstract class BasePresenter {

    public abstract void start();
}
