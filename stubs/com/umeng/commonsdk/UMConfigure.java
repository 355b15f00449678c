// Stand-in for Umeng's analytics SDK.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
  public static final int DEVICE_TYPE_PHONE = 1;

  static boolean sInitialized;

  /**
   * Ignores appkey, channel and pushSecret, which Umeng's SDK uses.
   */
  public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    sInitialized = true;
    Log.i("UMConfigure", "init " + context.getPackageName() + " deviceType=" + deviceType);
  }

  public static boolean isInit() {
    return sInitialized;
  }
}
