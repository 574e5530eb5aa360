package com.belvotia.equalizerplus.ui.base;

public interface IPresenter {
    /**
     * Starts loading what the view shows.
     */
    void subscribe();
}
