/*
 * Callback that receives a vertical offset as an int when a caller reports one.
 */
package com.ixtafen.widget;

public interface OffsetListener {
    void onOffsetChanged(int verticalOffset);
}
