package com.QuaveVex.DanceSaiyor2.interfaces;

/**
 * Single-callback variant that only reports position, with no list-change notifications.
 */
public interface RecyclerClickListener {
    void onClick(int position);
}
