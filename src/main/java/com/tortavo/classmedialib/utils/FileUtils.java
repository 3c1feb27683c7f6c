package com.tortavo.classmedialib.utils;

import com.tortavo.classcommonlib.utils.file.FileUtil;

/**
 * File helpers (getDiskCachePath: external cache dir when mounted, else internal): classcommonlib's FileUtil.
 */
public class FileUtils extends FileUtil {
}
