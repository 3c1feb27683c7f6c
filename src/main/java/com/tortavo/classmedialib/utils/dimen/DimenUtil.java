package com.tortavo.classmedialib.utils.dimen;

/**
 * Screen size in px and dp conversion: classcommonlib's DimenUtil.
 */
public class DimenUtil extends com.tortavo.classcommonlib.utils.dimen.DimenUtil {
}
