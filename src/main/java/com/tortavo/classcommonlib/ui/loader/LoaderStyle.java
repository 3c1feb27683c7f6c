package com.tortavo.classcommonlib.ui.loader;

/** Loader animations a request may show; RestClient's requests show none (see RequestCallBacks.stopLoading). */
public enum LoaderStyle {
}
