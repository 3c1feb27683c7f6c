package com.tortavo.server.utils;

import com.tortavo.classcommonlib.log.KLog;

/**
 * Log of the local HTTP server: KLog under this package's name.
 */
public class Log extends KLog {
}
