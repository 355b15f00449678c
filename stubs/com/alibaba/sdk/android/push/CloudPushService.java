// Stand-in for Aliyun's cloud push SDK: no push server; a registration succeeds once the factory is initialised.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
  private final Context mContext;

  public CloudPushService(Context context) {
    mContext = context;
  }

  public void register(Context context, CommonCallback callback) {
    if (mContext == null) {
      callback.onFailed("-1", "push service not initialised");
    } else {
      callback.onSuccess("registered " + context.getPackageName());
    }
  }
}
