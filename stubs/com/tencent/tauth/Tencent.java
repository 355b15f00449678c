// Stand-in for Tencent's open SDK.
package com.tencent.tauth;

import android.util.Log;

public class Tencent {
  private static boolean sPermissionGranted;

  public static void setIsPermissionGranted(boolean granted) {
    sPermissionGranted = granted;
    Log.i("Tencent", "permission granted " + sPermissionGranted);
  }
}
