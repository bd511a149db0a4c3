package com.dratarel.mobile.hybrid.activity;

/**
 * The SKBASI2X flavour's launcher: the splash screen, which then starts the flavour's main activity.
 */
public class SplashActivitySKBASI2X extends SplashActivity {

    @Override
    protected Class getTargetActivity()
    {
        return MainActivitySKBASI2X.class;
    }
}
