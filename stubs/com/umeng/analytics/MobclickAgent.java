// Stand-in for Umeng's analytics SDK: reports to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
  /**
   * Logs instead of sending to Umeng's servers, and drops anything reported before init.
   */
  private static void report(String message) {
    if (UMConfigure.isInit()) {
      Log.i("MobclickAgent", message);
    }
  }

  public static void onEvent(Context context, String eventId, String label) {
    report("event " + eventId + " " + label);
  }

  public static void onProfileSignIn(String puid) {
    onProfileSignIn("_adhoc", puid);
  }

  public static void onProfileSignIn(String provider, String puid) {
    report("signIn " + provider + " " + puid);
  }
}
