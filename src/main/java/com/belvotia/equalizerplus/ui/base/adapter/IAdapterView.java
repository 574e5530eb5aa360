package com.belvotia.equalizerplus.ui.base.adapter;

/**
 * A list row view that shows one item.
 */
public interface IAdapterView<T> {
    void bind(T item, int position);
}
