/*
 * Application object holding the React Native host, whose only package is ToolsPackage, and a
 * launch-extras JSON string that MainActivity sets and others read or clear; the Umeng and
 * cloud-push start-ups are not run on creation and begin only when their methods are called.
 */
package net.zaldenor.pro;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.umeng.commonsdk.UMConfigure;

import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {
  private static final String TAG = "MainApplication";
  //启动时带入的参数, JSON 格式
  private String extras;

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    protected List<ReactPackage> getPackages() {
      return Collections.<ReactPackage>singletonList(new ToolsPackage());
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  public String getExtras() {
    return extras;
  }

  public void setExtras(String extras) {
    this.extras = extras;
  }

  /**
   * After this, getExtras returns null until an activity stores new extras.
   */
  public void removeExtras() {
    extras = null;
  }

  public void initUMeng() {
    // No app key in code: Umeng reads it from the manifest's UMENG_APPKEY meta-data, which this build lacks.
    UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
  }

  public void initCloudChannel() {
    // Must run before getCloudPushService; the registration outcome is only logged under TAG, and
    // a failure neither throws nor retries.
    PushServiceFactory.init(this);
    CloudPushService pushService = PushServiceFactory.getCloudPushService();
    pushService.register(this, new CommonCallback() {
      @Override
      public void onSuccess(String response) {
        Log.d(TAG, "init cloudchannel success");
      }

      @Override
      public void onFailed(String errorCode, String errorMessage) {
        Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
      }
    });
  }
}
