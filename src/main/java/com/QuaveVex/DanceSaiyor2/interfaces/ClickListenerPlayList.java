package com.QuaveVex.DanceSaiyor2.interfaces;

/**
 * Receives playlist clicks by podiumNumber, plus notifications when the list changes or onItemZero
 * fires.
 */
public interface ClickListenerPlayList {
    void onClick(int podiumNumber);

    void onListChange();

    void onItemZero();
}
