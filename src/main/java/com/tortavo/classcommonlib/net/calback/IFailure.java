/*
 * No-argument callback for a failed request; it carries no cause or message.
 */
package com.tortavo.classcommonlib.net.calback;

public interface IFailure {
    void onFailure();
}
