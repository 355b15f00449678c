/*
 * Robolectric tests that register the in-memory media store, launch MainActivity and take
 * ToolsModule from the host's bridge context by name before each test, then call its methods as
 * JavaScript would. Promise results are captured by running each job through call() into a Result,
 * callback answers are collected in lists, and SDK effects are checked from the log lines each
 * library writes. Every test starts from a fresh activity and provider built in launch().
 */
package net.zaldenor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.provider.MediaStore;
import android.view.View;

import com.android.providers.media.MediaProvider;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** Each job through the app as it is joined: MainActivity launched, ToolsModule taken from RN's context by name. */
@RunWith(RobolectricTestRunner.class)
public class ToolsModuleTest {
  /**
   * Set anew by launch() before each test.
   */
  private ActivityController<MainActivity> controller;
  private MainActivity activity;
  private ToolsModule module;

  /** What JavaScript gets back through a promise. */
  static class Result implements Promise {
    /**
     * Holds the resolve argument; code and message stay null unless the job rejected, so a null
     * code means success, as the resizeImage test relies on.
     */
    Object value;
    String code, message;

    public void resolve(Object value) {
      this.value = value;
    }

    public void reject(String code, String message) {
      this.code = code;
      this.message = message;
    }
  }

  /**
   * Reads the Result as soon as the job returns, so it sees only a resolve or reject made before
   * the module method returned.
   */
  private static Result call(Consumer<Promise> job) {
    Result result = new Result();
    job.accept(result);
    return result;
  }

  /**
   * A rejected call leaves value null, so this throws NullPointerException instead of returning
   * null.
   */
  private static Object get(Result result, String key) {
    return ((Map<?, ?>) result.value).get(key);
  }

  /**
   * Creates parent folders first so nested paths work; for example jpeg("big.jpg", 40, 30) writes
   * a 40 by 30 JPEG under the app's files folder.
   */
  private File jpeg(String path, int width, int height) throws IOException {
    File file = new File(activity.getFilesDir(), path);
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    return file;
  }

  /** getAlbums as album name -> count. */
  private Map<Object, Object> albums(String mediaType) {
    // Albums with the same name overwrite each other, keeping the last count seen.
    Map<Object, Object> counts = new HashMap<>();
    for (Object album : (List<?>) call(p -> module.getAlbums(mediaType, p)).value) {
      counts.put(((Map<?, ?>) album).get("name"), ((Map<?, ?>) album).get("count"));
    }
    return counts;
  }

  private static List<String> messages(String tag) {
    // Messages logged under the tag, in the order they were written.
    return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
  }

  @Before
  public void launch() {
    // Registered before the activity is built so every media query from the app reaches this
    // provider.
    Robolectric.setupContentProvider(MediaProvider.class, "media");
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    module = (ToolsModule) ((MainApplication) activity.getApplication())
        .getReactNativeHost().getReactApplicationContext().getNativeModule("ToolsModule");
  }

  @Test
  public void startExportsTheModuleWithItsConstants() {
    // isDebug is exported as the string "false" while isNotch is a Boolean, so both types are part
    // of the expected map.
    assertEquals(Map.of("isDebug", "false", "isNotch", false), module.getConstants());

    // Exported with no activity at all, and before the window is attached.
    controller.pause().stop().destroy();
    // Destroying the only activity clears the bridge's current activity, so this runs with none.
    assertEquals(false, module.getConstants().get("isNotch"));
    Robolectric.buildActivity(MainActivity.class).create().start().resume();
    assertEquals(false, module.getConstants().get("isNotch"));
  }

  @Test
  public void appControl() throws Exception {
    module.setBackground();
    // The test runs on the main thread, where runOnUiThread executes at once, so the background is
    // already set here.
    assertEquals(Color.WHITE, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    module.systemGC();
    // RN calls module methods off the main thread, where Instrumentation may send keys.
    Executors.newSingleThreadExecutor().submit(module::showDevMenu).get();
    module.moveAppToBackground();
    assertTrue(shadowOf(activity).isTaskMovedToBack());
    module.exitApp();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void statusBar() {
    // "#FF0000" must parse to exactly Color.RED.
    module.changeStatusBarColor("#FF0000");
    assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
    View decor = activity.getWindow().getDecorView();
    module.changeStatusBarStyle("dark-content");
    // Masking checks only the light-status-bar bit, since other system UI flags may be set.
    assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    module.changeStatusBarStyle("light-content");
    assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    // Only the types are checked, as the values depend on the emulated screen.
    assertTrue(call(module::getStatusBarHeight).value instanceof Integer);
    assertTrue(call(module::hasSoftKeys).value instanceof Boolean);
  }

  @Test
  public void otherApps() throws IOException {
    // Expects one VIEW intent carrying both the component class and the data URI.
    module.openApp("com.example", "com.example.Main", "example://open");
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals("com.example.Main", started.getComponent().getClassName());
    assertEquals("example://open", started.getDataString());

    PackageInfo info = new PackageInfo();
    info.packageName = "com.tencent.mm";
    // Only this package is installed, so the first check answers true and the second false, each
    // through the callback's first argument.
    shadowOf(activity.getPackageManager()).installPackage(info);
    List<Object> answers = new ArrayList<>();
    module.isInstalled("com.tencent.mm", args -> answers.add(args[0]));
    module.isInstalled("com.sina.weibo", args -> answers.add(args[0]));
    assertEquals(List.of(true, false), answers);

    File apk = new File(activity.getFilesDir(), "app.apk");
    // The APK file does not exist yet, so no activity may start; once the file is created, an
    // installer intent with the APK MIME type follows.
    module.installApk(apk.getPath());
    assertNull(shadowOf(activity).getNextStartedActivity());
    apk.createNewFile();
    module.installApk(apk.getPath());
    assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
  }

  @Test
  public void analyticsStartOnlyAfterPrivacyConsent() {
    // Before consent analytics is not initialised, so the event produces no log line.
    module.UMengEvent("share", "qq");
    assertEquals(List.of(), messages("MobclickAgent"));

    // Consent must start all three SDKs, each proven by exactly one log line under its own tag.
    module.onPrivacyAccept();
    assertEquals(List.of("init net.zaldenor.pro deviceType=1"), messages("UMConfigure"));
    assertEquals(List.of("init cloudchannel success"), messages("MainApplication"));
    assertEquals(List.of("permission granted true"), messages("Tencent"));

    module.UMengEvent("share", "qq");
    module.UMengProfileLogin("42", "QQ");
    // A null provider must come out as the default "_adhoc" sign-in, as the third expected line
    // shows.
    module.UMengProfileLogin("43", null);
    assertEquals(List.of("event share qq", "signIn QQ 42", "signIn _adhoc 43"), messages("MobclickAgent"));
  }

  @Test
  public void getIntentExtrasResolvesTheLaunchExtrasOnce() {
    // This second activity's onCreate overwrites the stored extras with {"from":"push"}; the
    // module hands them out once, then rejects with code "-1".
    Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("from", "push")).setup();
    assertEquals("{\"from\":\"push\"}", call(module::getIntentExtras).value);
    Result again = call(module::getIntentExtras);
    assertEquals("-1", again.code);
    assertEquals("No extras", again.message);
  }

  @Test
  public void getFileUri() throws IOException {
    String path = jpeg("a.jpg", 1, 1).getPath();
    Object uri = get(call(p -> module.getFileUri(path, p)), "uri");
    // The URI is passed as the assertion message so a failure shows what was returned.
    assertTrue((String) uri, ((String) uri).startsWith("content://net.zaldenor.app.TYFileProvider/"));
    assertEquals("File not exists", call(p -> module.getFileUri(activity.getFilesDir() + "/missing.jpg", p)).message);
  }

  @Test
  public void resizeImageAndGetImageSize() throws IOException {
    // Scale 0.5 on a 40 by 30 source must give a 20 by 15 file, checked through getImageSize
    // below.
    Arguments.JavaOnlyMap options = new Arguments.JavaOnlyMap();
    options.put("file", jpeg("big.jpg", 40, 30).getPath());
    options.put("quality", 0.8);
    options.put("scale", 0.5);
    options.put("destPath", new File(activity.getFilesDir(), "small.jpg").getPath());
    assertNull(call(p -> module.resizeImage(options, p)).code);
    Result size = call(p -> module.getImageSize(options.getString("destPath"), p));
    assertEquals(20, get(size, "width"));
    assertEquals(15, get(size, "height"));

    // A missing file still resolves, with -1 for both sides, instead of rejecting.
    Result notImage = call(p -> module.getImageSize(options.getString("destPath") + ".missing", p));
    assertEquals(-1, get(notImage, "width"));
    assertEquals(-1, get(notImage, "height"));
    options.put("file", activity.getFilesDir() + "/missing.jpg");
    // A missing source makes resizeImage reject with code "error".
    assertEquals("error", call(p -> module.resizeImage(options, p)).code);
  }

  @Test
  public void requestAudioFocus() {
    AudioManager audio = activity.getSystemService(AudioManager.class);
    // false must request no focus at all; true must request transient focus on the music stream.
    module.requestAudioFocus(false);
    assertNull(shadowOf(audio).getLastAudioFocusRequest());
    module.requestAudioFocus(true);
    assertEquals(AudioManager.STREAM_MUSIC, shadowOf(audio).getLastAudioFocusRequest().streamType);
    assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
  }

  @Test
  public void getAlbumsCountsImagesByFolderAndRemoveImageContentUriDropsOne() {
    // Each path is inserted as a media row with its parent folder as album, giving a:1 and b:2;
    // the Results are discarded.
    module.getImageContentUri("/sdcard/a/1.jpg", new Result());
    module.getImageContentUri("/sdcard/b/2.jpg", new Result());
    module.getImageContentUri("/sdcard/b/3.jpg", new Result());
    assertEquals(Map.of("a", 1, "b", 2), albums(null));
    // No videos were added, so that album list is empty.
    assertEquals(Map.of(), albums("Videos"));

    module.removeImageContentUri("/sdcard/b/3.jpg");
    // Removing one row drops album b from 2 to 1.
    assertEquals(Map.of("a", 1, "b", 1), albums(null));
  }

  @Test
  public void getMimeTypeOfAnImageContentUri() {
    // The MIME type comes from the .png file name stored with the row.
    Object uri = get(call(p -> module.getImageContentUri("/sdcard/a/1.png", p)), "uri");
    assertEquals("image/png", get(call(p -> module.getMimeType((String) uri, p)), "mimeType"));
  }

  @Test
  public void saveToCameraRollAddsTheImageToTheMediaStore() throws IOException {
    String path = jpeg("photo.jpg", 4, 3).getPath();
    Object uri = get(call(p -> module.saveToCameraRoll(path, p)), "uri");
    // Exactly one row named photo.jpg must land in the image table; a missing source rejects with
    // "File Not Found".
    assertTrue((String) uri, ((String) uri).startsWith("content://net.zaldenor.pro.provider/"));
    try (Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[] {MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
      assertTrue(rows.moveToFirst());
      assertEquals("photo.jpg", rows.getString(0));
      assertEquals(1, rows.getCount());
    }
    assertEquals("File Not Found", call(p -> module.saveToCameraRoll(path + ".missing", p)).message);
  }
}
