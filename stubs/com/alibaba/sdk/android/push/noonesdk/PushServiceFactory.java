// Stand-in for Aliyun's cloud push SDK.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
  private static Context sContext;

  public static void init(Context context) {
    sContext = context.getApplicationContext();
  }

  public static CloudPushService getCloudPushService() {
    return new CloudPushService(sContext);
  }
}
