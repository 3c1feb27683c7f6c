package com.tortavo.classcommonlib.app;

import com.tortavo.classcommonlib.log.KLog;

/** Called by RequestCallBacks when the server says the session has expired (401). */
public class SignHandler {

    public static void signUp() {
        KLog.e("qxchttp session expired");
    }
}
