// Stand-in for React Native's bridge.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

/** The app's context as the bridge sees it: its native modules by name and the current activity. */
public class ReactApplicationContext extends ContextWrapper {
  private final Map<String, NativeModule> mModules = new HashMap<>();
  private Activity mCurrentActivity;

  public ReactApplicationContext(Context base) {
    super(base.getApplicationContext());
  }

  public void addNativeModule(NativeModule module) {
    mModules.put(module.getName(), module);
  }

  public NativeModule getNativeModule(String name) {
    return mModules.get(name);
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  public void setCurrentActivity(Activity activity) {
    mCurrentActivity = activity;
  }
}
