/*
 * Callback that receives the adapter position of a clicked list row.
 */
package com.belvotia.equalizerplus.ui.base.adapter;

public interface OnItemClickListener {
    void onItemClick(int position);
}
