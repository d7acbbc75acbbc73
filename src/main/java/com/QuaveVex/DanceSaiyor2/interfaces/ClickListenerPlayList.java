package com.QuaveVex.DanceSaiyor2.interfaces;

/**
 * Receives playlist clicks by position, plus notifications when the list changes or onItemZero
 * fires.
 */
public interface ClickListenerPlayList {
    void onClick(int position);

    void onListChange();

    void onItemZero();
}
