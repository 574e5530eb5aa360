/*
 * Subclasses supply the presenter through createdPresenter and may override
 * getArgumentsForActivityIntent to pull extras out before it is built.
 */
package com.belvotia.equalizerplus.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * An activity with a presenter: it reads its intent, then creates the presenter, in onCreate.
 */
public abstract class BasePresenterActivity<P extends IPresenter> extends AppCompatActivity {
    protected P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before createdPresenter, so fields set from the intent are ready when the presenter
        // is built.
        getArgumentsForActivityIntent(getIntent());
        mPresenter = createdPresenter();
    }

    protected void getArgumentsForActivityIntent(Intent intent) {
    }

    protected abstract P createdPresenter();

    protected void supportActionBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
