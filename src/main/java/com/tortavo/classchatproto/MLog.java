package com.tortavo.classchatproto;

import com.talrebex.jmedia.utils.KLog;

/**
 * Debug log of the chat protocol: KLog under this package's name.
 */
class MLog extends KLog {
}
