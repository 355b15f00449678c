package net.zaldenor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.android.providers.media.MediaProvider;
import com.facebook.react.bridge.Promise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Each job through the app as it is joined: MainActivity launched, ToolsModule taken from RN's context by name. */
@RunWith(RobolectricTestRunner.class)
public class ToolsModuleTest {
  private ActivityController<MainActivity> controller;
  private MainActivity activity;
  private ToolsModule module;

  /** What JavaScript gets back through a promise. */
  static class Result implements Promise {
    Object value;
    String code;
    String message;

    @Override
    public void resolve(Object value) {
      this.value = value;
    }

    @Override
    public void reject(String code, String message) {
      this.code = code;
      this.message = message;
    }
  }

  @Before
  public void launch() {
    Robolectric.setupContentProvider(MediaProvider.class, "media");
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    module = (ToolsModule) ((MainApplication) activity.getApplication())
        .getReactNativeHost().getReactApplicationContext().getNativeModule("ToolsModule");
  }

  @Test
  public void startExportsTheModuleWithItsConstants() {
    assertNotNull(module);
    Map<String, Object> constants = module.getConstants();
    assertEquals("false", constants.get("isDebug"));
    assertEquals(false, constants.get("isNotch"));
  }
}
