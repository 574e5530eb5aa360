/*
 * Base presenter holding its view and a CompositeSubscription that subclasses add their
 * subscriptions to.
 */
package com.belvotia.equalizerplus.ui.base;

import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<V> {
    protected V mView;
    protected CompositeSubscription mSubscriptions = new CompositeSubscription();

    public BasePresenter(V view) {
        mView = view;
    }
}
