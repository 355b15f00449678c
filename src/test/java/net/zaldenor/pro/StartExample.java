package net.zaldenor.pro;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as Android does and calls ToolsModule as React Native's JavaScript would: mvn -B test -Dtest=StartExample */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
  @Test
  public void start() {
    // The device's media store, which the module's media jobs talk to.
    Robolectric.setupContentProvider(MediaProvider.class, "media");
    // setup() runs through onResume, so the activity is the bridge's current activity before the
    // module is fetched.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ToolsModule module = (ToolsModule) ((MainApplication) activity.getApplication())
        .getReactNativeHost().getReactApplicationContext().getNativeModule("ToolsModule");
    // No assertion: it passes whenever startup and the constants lookup don't throw.
    System.out.println(module.getName() + " " + module.getConstants());
  }
}
