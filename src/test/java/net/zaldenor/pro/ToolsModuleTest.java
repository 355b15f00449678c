package net.zaldenor.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.facebook.react.bridge.Promise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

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

  private static Result call(Consumer<Promise> job) {
    Result result = new Result();
    job.accept(result);
    return result;
  }

  private static Object get(Result result, String key) {
    return ((Map<?, ?>) result.value).get(key);
  }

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
    Map<Object, Object> counts = new HashMap<>();
    for (Object album : (List<?>) call(p -> module.getAlbums(mediaType, p)).value) {
      counts.put(((Map<?, ?>) album).get("name"), ((Map<?, ?>) album).get("count"));
    }
    return counts;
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

  @Test
  public void getAlbumsCountsImagesByFolderAndRemoveImageContentUriDropsOne() {
    module.getImageContentUri("/sdcard/a/1.jpg", new Result());
    module.getImageContentUri("/sdcard/b/2.jpg", new Result());
    module.getImageContentUri("/sdcard/b/3.jpg", new Result());
    assertEquals(Map.of("a", 1, "b", 2), albums(null));
    assertEquals(Map.of(), albums("Videos"));

    module.removeImageContentUri("/sdcard/b/3.jpg");
    assertEquals(Map.of("a", 1, "b", 1), albums(null));
  }

  @Test
  public void getMimeTypeOfAnImageContentUri() {
    Object uri = get(call(p -> module.getImageContentUri("/sdcard/a/1.png", p)), "uri");
    assertEquals("image/png", get(call(p -> module.getMimeType((String) uri, p)), "mimeType"));
  }

  @Test
  public void saveToCameraRollAddsTheImageToTheMediaStore() throws IOException {
    String path = jpeg("photo.jpg", 4, 3).getPath();
    Object uri = get(call(p -> module.saveToCameraRoll(path, p)), "uri");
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
