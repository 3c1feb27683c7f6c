package com.tortavo.classcommonlib.ui.loader;

/**
 * Loading indicator styles, named after the indicator classes LoaderCreator looks up.
 */
public enum LoaderStyle {
    BallSpinFadeLoaderIndicator
}
