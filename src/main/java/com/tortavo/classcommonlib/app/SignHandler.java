package com.tortavo.classcommonlib.app;

import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.classcommonlib.net.RestClient;

/**
 * Called by RequestCallBacks when the server says the session has expired (401): the session
 * cookies are dropped, so the next request starts a new session with its token.
 */
public class SignHandler {

    public static void signUp() {
        KLog.e("qxchttp session expired");
        if (RestClient.cookieStore != null) {
            RestClient.cookieStore.clearSession();
        }
    }
}
