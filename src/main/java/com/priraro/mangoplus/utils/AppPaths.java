/*
 * Builds the crash-log directory path under external storage and reports whether external storage
 * is mounted, with any exception from the state query counted as not mounted.
 */
package com.priraro.mangoplus.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class AppPaths {

  public static String getAppFolderName() {
    return "/MangoPlus";
  }

  public static String getCrashLogDir() {
    return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getAppFolderName() + File.separator + "log"
        + File.separator + "crash";
  }

  public static boolean isExternalStorageAvailable() {
    try {
      if (TextUtils.equals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState())) {
        return true;
      }
    } catch (Exception e) {
    }
    return false;
  }
}
