package com.tortavo.classcommonlib.log;

/** The log of com.talrebex.jmedia serves this package's callers too. */
public class KLog extends com.talrebex.jmedia.utils.KLog {
}
