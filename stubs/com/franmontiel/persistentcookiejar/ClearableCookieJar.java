/*
 * Stand-in for com.franmontiel.persistentcookiejar.ClearableCookieJar (PersistentCookieJar, not
 * served here): an OkHttp cookie jar that can forget its session cookies.
 */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    /** Forgets the cookies that last only for the session. */
    void clearSession();
}
