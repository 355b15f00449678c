// Stand-in for React Native's host.
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;

/** An activity that the bridge context knows as its current activity while it is resumed. */
public abstract class ReactActivity extends Activity {
  private ReactApplicationContext reactContext() {
    return ((ReactApplication) getApplication()).getReactNativeHost().getReactApplicationContext();
  }

  @Override
  protected void onResume() {
    super.onResume();
    reactContext().setCurrentActivity(this);
  }

  @Override
  protected void onDestroy() {
    if (reactContext().getCurrentActivity() == this) {
      reactContext().setCurrentActivity(null);
    }
    super.onDestroy();
  }
}
