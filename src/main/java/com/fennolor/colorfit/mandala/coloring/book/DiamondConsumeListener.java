package com.fennolor.colorfit.mandala.coloring.book;

/** Told when the user has paid diamonds for what a dialog offered. */
public interface DiamondConsumeListener {
    void onDiamondConsume();
}
