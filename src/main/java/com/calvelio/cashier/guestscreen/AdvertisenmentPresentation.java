package com.calvelio.cashier.guestscreen;

import android.view.Display;

import androidx.fragment.app.FragmentActivity;

import com.calvelio.cashier.R;
import com.calvelio.cashier.base.BasePresentation;

/**
 * Idle guest screen (副屏广告界面): the app name and a welcome line, shown for SubMessageEvent(10)
 * and under the other guest screens.
 */
public class AdvertisenmentPresentation extends BasePresentation {

    public AdvertisenmentPresentation(FragmentActivity outerContext, Display display) {
        super(outerContext, display);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.presentation_advertisement;
    }

    @Override
    protected void bindEvent() {
    }

    @Override
    protected void initControl() {
    }

    @Override
    protected void initValue() {
    }
}
