package com.belvotia.equalizerplus.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * A fragment with a presenter: it inflates the layout, binds its views and creates the presenter,
 * and subscribes the presenter once the subclass has set up its views.
 */
public abstract class BasePresenterFragment<P extends IPresenter> extends Fragment {
    protected P mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentLayoutResourceId(), container, false);
        ButterKnife.bind(this, view);
        mPresenter = createdPresenter();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated.
        mPresenter.subscribe();
    }

    protected abstract int getFragmentLayoutResourceId();

    protected abstract P createdPresenter();
}
