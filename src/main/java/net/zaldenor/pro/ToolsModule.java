/*
 * Gives React Native JavaScript a set of native Android helpers under the module name ToolsModule.
 * These cover app and window control handed off to MainActivity, media store queries and image
 * files, file URIs shared with other apps, analytics events, audio focus and a notch check. Each
 * @ReactMethod reads its arguments from the bridge and answers through a Promise, a Callback, or
 * not at all. Methods that cast to MainActivity skip the call when there is no current activity.
 * The notch check feeds the isNotch constant, which is computed from whatever activity exists when
 * getConstants runs.
 */
package net.zaldenor.pro;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ToolsModule extends ReactContextBaseJavaModule {
  //用常量声明短时和长时
  private static final String DURATION_SHORT_KEY = "SHORT";
  private static final String DURATION_LONG_KEY = "LONG";
  /**
   * Application context kept from construction; it serves the package manager, content resolver
   * and system service calls that need no activity.
   */
  private ReactApplicationContext mContext;

  public ToolsModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
  }

  @Override
  public String getName() {
    // JavaScript reaches this module as NativeModules.ToolsModule, so changing this string breaks
    // every caller.
    return "ToolsModule";
  }

  @ReactMethod
  public void exitApp(){
    // A null activity passes the cast and is then skipped; an activity of another class makes the
    // cast throw ClassCastException.
    MainActivity activity = (MainActivity) getCurrentActivity();
    if (activity != null) {
      activity.exitApp();
    }
  }

  @ReactMethod
  public void moveAppToBackground(){
    MainActivity activity = (MainActivity) getCurrentActivity();
    if (activity != null) {
      activity.moveAppToBackground();
    }
  }

  @ReactMethod
  public void showDevMenu(){
    Instrumentation inst= new Instrumentation(); 
    // Injects a synchronous press and release of the menu key into the app's input.
    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_MENU); 
  }

  @ReactMethod
  public void changeStatusBarColor(String color){
    Window window = getCurrentActivity().getWindow();
    // Setting the status bar colour only takes effect once the translucent flag is cleared and the
    // window is told to draw the system bar backgrounds itself.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and a few colour names; any
    // other string throws IllegalArgumentException back across the bridge.
    window.setStatusBarColor(Color.parseColor(color));
  }

  @ReactMethod
  public void changeStatusBarStyle(String style){
    MainActivity activity = (MainActivity) getCurrentActivity();
    if (activity != null) {
      activity.changeStatusBarStyle(style);
    }
  }

  @ReactMethod
  public void openApp(String packageName, String name, String data){
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(data));
    // Names an explicit activity in another package, so the intent goes straight to that component
    // with the parsed data URI.
    intent.setClassName(packageName, name);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getCurrentActivity().startActivity(intent);
  }

  @ReactMethod
  public void isInstalled(String packageName, Callback success){
    try {
      // getPackageInfo throws NameNotFoundException when the package is absent, which becomes
      // false in the callback.
      mContext.getPackageManager().getPackageInfo(packageName, 0);
      success.invoke(true);
    } catch (PackageManager.NameNotFoundException e) {
      success.invoke(false);
    }
  }

  @ReactMethod
  public void installApk(String filePath){
    File apkFile = new File(filePath);
    if (!apkFile.exists()) {
      // A missing file returns quietly; the caller gets no answer either way.
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // This MIME type is what routes the intent to the system package installer.
    intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getCurrentActivity().startActivity(intent);

  }

  @ReactMethod
  public void UMengEvent(String eventId, String attr){
    // attr is passed as the event's single label value.
    MobclickAgent.onEvent(getCurrentActivity().getApplicationContext(), eventId, attr);
  }

  @ReactMethod
  public void UMengProfileLogin(String id, String provider){
    if (provider != null) {
      // With a provider, the sign-in is recorded under that account source; a null provider uses
      // the default source.
      MobclickAgent.onProfileSignIn(provider, id);
    } else {
      MobclickAgent.onProfileSignIn(id);
    }
  }


  @ReactMethod
  public void getIntentExtras(Promise promise){
    MainApplication app = (MainApplication) getCurrentActivity().getApplicationContext();
    // Extras are consumed: whatever happens, they are removed after this read, so a second call
    // rejects with "-1" unless new extras have been stored since.
    String extras = app.getExtras();
    if (extras != null) {
      promise.resolve(extras);
    } else {
      promise.reject("-1", "No extras");
    }
    app.removeExtras();
  }


  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();
    // Sent as the string "false", not a boolean, so JavaScript gets a non-empty string.
    constants.put("isDebug", "false");
    // Constants are read once when the module is exported, when there may be no current activity yet.
    Activity activity = getCurrentActivity();
    constants.put("isNotch", activity != null && hasNotchInScreen(activity));
    return constants;
  }

  @ReactMethod
  public void hasSoftKeys(Promise promise){
    // Older releases always report false.
    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
      promise.resolve(false);
      return;
    }

    // Compares the full physical display size with the size the app may use; any gap is taken to
    // be a software navigation bar.
    Display d = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

    DisplayMetrics realDisplayMetrics = new DisplayMetrics();
    d.getRealMetrics(realDisplayMetrics);

    int realHeight = realDisplayMetrics.heightPixels;
    int realWidth = realDisplayMetrics.widthPixels;

    DisplayMetrics displayMetrics = new DisplayMetrics();
    d.getMetrics(displayMetrics);

    int displayHeight = displayMetrics.heightPixels;
    int displayWidth = displayMetrics.widthPixels;

    // Example: real 1080x2340 against usable 1080x2210 gives a height gap of 130, so the result is
    // true.
    boolean hasSoftwareKeys =  (realWidth - displayWidth) > 0 ||
        (realHeight - displayHeight) > 0;
    promise.resolve(hasSoftwareKeys);
  }

  @ReactMethod
  public void getStatusBarHeight(Promise promise){
    Rect frame = new Rect();
    getCurrentActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    // The visible frame's top edge is where the status bar ends, in pixels rather than dp; for
    // example, a frame top of 63 resolves 63.
    promise.resolve(frame.top);
  }

  @ReactMethod
    public void getAlbums(String mediaType, Promise promise) {
        try {
            Cursor cursor = null;
            // Injected into the selection to group the rows by album; from Android 11 the grouping goes
            // in the query arguments instead, as newer releases reject it in the selection.
            String group = "0=0) group by (bucket_display_name";
            // Newest albums come first, by descending row id.
            String order = BaseColumns._ID + " desc";
            ContentResolver contentResolver = this.mContext
                    .getContentResolver();
            // The count(*) alias image_count is the name read back below for each row.
            String[] projections = { MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, "count(*) as image_count" };
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Only the exact string "Videos" switches to the video table; null or any other value
            // queries images.
            if (mediaType != null && mediaType.equals("Videos")) {
               uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bundle args = new Bundle();
                args.putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, order);
                cursor = contentResolver.query(uri, projections, args, null);
            } else {
                cursor = contentResolver.query(uri, projections, group, null, order);
            }

            WritableArray results = Arguments.createArray();

            // An empty cursor leaves the array empty, and the promise still resolves.
            if (cursor.moveToFirst()) {
                do {
                  String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                  int count = cursor.getInt(cursor.getColumnIndex("image_count"));
                  WritableMap map = Arguments.createMap();
                  map.putString("name", albumName);
                  map.putInt("count", count);
                  results.pushMap(map);
                } while (cursor.moveToNext());
            }
            cursor.close();
            promise.resolve(results);
        } catch (Exception e) {
            // Any exception thrown along the way rejects with code "error" and the exception
            // message.
            promise.reject("error", e.getMessage());
        }
    }

    @ReactMethod
    public void getMimeType(String uri, Promise promise){
        Uri u = Uri.parse(uri);
        Cursor cursor = mContext.getContentResolver()
                .query(u, new String[]{ MediaStore.MediaColumns.MIME_TYPE },
                null, null, null);

        String type = null;

        // Only the first row is read; a URI with no row still resolves, with mimeType null.
        if (cursor != null && cursor.moveToNext()) {
            type = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        WritableMap map = Arguments.createMap();
        map.putString("mimeType", type);
        promise.resolve(map);
    }

    @ReactMethod
    public void setBackground(){
      MainActivity activity = (MainActivity) getCurrentActivity();
      if (activity != null) {
        activity.setBackground();
      }
    }

    @ReactMethod
    public void systemGC(){
      // System.gc() is only a hint, and the runtime may ignore it.
      System.gc();
    }

    @ReactMethod
    public void saveToCameraRoll(String filePath, Promise promise){
            File img = new File(filePath);
            try {
                // insertImage copies the file into the media store as a new image titled with the
                // file name; the source file stays where it is.
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), img.getAbsolutePath(), img.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                promise.reject("error", "File Not Found");
                return;
            }
            Uri uri;
            // From Android 7, file URIs may not leave the app, so a FileProvider content URI is
            // built for the scan request instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mContext, "net.zaldenor.pro.provider", img);
            } else {
                //通知图库更新
                uri = Uri.parse("file://"+ img.getAbsolutePath());
            }
            mContext.sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            WritableMap map = Arguments.createMap();
            // The resolved uri points at the original file, not at the media store copy made
            // above.
            map.putString("uri", uri.toString());
            promise.resolve(map);
    }

    @ReactMethod
    public void getFileUri(String filePath, Promise promise){
        File file = new File(filePath);
        if (!file.exists()) {
            promise.reject("error", "File not exists");
            return;
        }

        // Turns the path into a content URI through this FileProvider authority, which only works
        // for files under paths that provider exposes.
        Uri fileUri = FileProvider.getUriForFile(mContext, "net.zaldenor.app.TYFileProvider", file);

        String[] packages = {"com.tencent.mobileqq", "com.tencent.mm", "com.sina.weibo"};

        // Read access is granted to each of the three listed packages in turn, so they can open
        // the URI when it is shared with them.
        for (int i = 0 ; i < packages.length; i++) {
            mContext.grantUriPermission(packages[i], fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        WritableMap map = Arguments.createMap();
        map.putString("uri", fileUri.toString());
        promise.resolve(map);
    }

    @ReactMethod
    public void resizeImage(ReadableMap options, Promise promise){
      String path = options.getString("file");
      // quality is a fraction; 0.8 becomes JPEG quality 80 below.
      Double quality = options.getDouble("quality");
      String destPath = options.getString("destPath");
      Double scale = 1.0;
      if (options.hasKey("scale")) {
        // Without a scale key the image keeps its size; scale 0.5 turns 4000x3000 into 2000x1500,
        // with the cast truncating odd sizes (1001 times 0.5 gives 500).
        scale = options.getDouble("scale");
      }
      FileOutputStream out = null;
      try {
        Bitmap bitmap;

        File destFile = new File(destPath);
        if(!destFile.exists()){
            destFile.createNewFile();
        }
        out = new FileOutputStream(destFile);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        // An unreadable source decodes to null, so the next call throws, which lands in the catch
        // and rejects.
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        if(scale != 1){
            bitmap = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth() * scale), (int)(bm.getHeight() * scale), true);
        }else{
            bitmap = bm;
        }
        // Output is always JPEG, whatever the source format was.
        bitmap.compress(Bitmap.CompressFormat.JPEG, (int)(quality * 100), out);

        out.flush();
        out.close();
        bitmap.recycle();

        promise.resolve("压缩图片成功");
    } catch (Exception e) {
        if (out != null) {
            try { out.close(); } catch (IOException ignored) { }
        }
        promise.reject("error", "压缩图片失败了:" + e.getMessage());
    }
    }

    @ReactMethod
    public void getImageSize(String path, Promise promise){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only decoding reads just the header, so no pixel memory is allocated and
        // decodeFile itself returns null.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        WritableMap map = Arguments.createMap();
        // If decoding fails, outWidth and outHeight are set to -1, so an unreadable path resolves
        // as -1 by -1 instead of rejecting.
        map.putInt("width", opts.outWidth);
        map.putInt("height", opts.outHeight);
        promise.resolve(map);
    }

    @ReactMethod
    public void getImageContentUri(String path, Promise promise){
        ContentResolver contentResolver = mContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, path);
        // Each call adds a new media store row whose data column is the path and returns that
        // row's content URI; removeImageContentUri deletes rows by the same path.
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        WritableMap map = Arguments.createMap();
        map.putString("uri", uri.toString());
        promise.resolve(map);
    }

    @ReactMethod
    public void removeImageContentUri(String path){
        ContentResolver contentResolver = mContext.getContentResolver();
        // Deletes every image row whose data column equals path exactly; no rows match when the
        // path differs in any character.
        contentResolver.delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Images.Media.DATA + "=?",
            new String[] {path}
        );
    }

    @ReactMethod
    public void requestAudioFocus(boolean request){
        // Without a context there is no audio service, so the call returns early.
        if(mContext == null) return;
        AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        // Request audio focus for playback
        if (request) {
                am.requestAudioFocus(null,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request transient focus.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
           // Abandoning with a null listener pairs with the request above, which was also made
           // with a null listener; the result code is ignored in both branches.
           am.abandonAudioFocus(null);
        }
    }

    @ReactMethod
    public void onPrivacyAccept(){
        MainApplication app = (MainApplication) getCurrentActivity().getApplicationContext();
        // Analytics and push setup wait for this call, which the name ties to privacy consent; the
        // Tencent SDK is then marked as allowed to proceed.
        app.initUMeng();
        app.initCloudChannel();
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * 判断是否有刘海屏
     *
     * @return true 有刘海屏
     */
    public static boolean hasNotchInScreen(Activity activity) {
        // Known vendors get their own probe and return its answer directly, without falling back
        // to the generic checks below.
        if (TextUtils.isEmpty(Build.MANUFACTURER)) return false;
        if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
            return hasNotchHw(activity);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            return hasNotchXiaoMi(activity);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            return hasNotchOPPO(activity);
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            return hasNotchVIVO(activity);
        }
        // From Android 9, a display cutout in the window insets marks a notch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
          // getRootWindowInsets returns null until the decor view is attached to a window: no notch then.
          WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
          return insets != null && insets.getDisplayCutout() != null;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // On older releases, a visible frame top above 80 pixels is treated as a notch.
        return frame.top > 80;
    }

    /**
     * 判断vivo是否有刘海屏
     */
    private static boolean hasNotchVIVO(Activity activity) {
        try {
            // Calls a hidden static feature query by reflection; the class object stands in as the
            // receiver because the method is static.
            Class<?> c = Class.forName("android.util.FtFeature");
            Method get = c.getMethod("isFeatureSupport", int.class);
            return (boolean) (get.invoke(c, 0x00000020));
        } catch (Exception e) {
            //反射出错
            e.printStackTrace();
        }
        // Any reflection failure is logged and answered as no notch.
        return false;
    }


    /**
     * 判断oppo是否有刘海屏
     */
    private static boolean hasNotchOPPO(Activity activity) {
        // The notch is reported as a declared system feature, so no reflection is needed.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /**
     * 判断小米是否有刘海屏
     *
     * @return true 有刘海屏
     */
    private static boolean hasNotchXiaoMi(Activity activity) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            // A missing property reads as the default 0, so only a value of exactly 1 counts as a
            // notch.
            return (int) (get.invoke(c, "ro.miui.notch", 0)) == 1;
        } catch (Exception e) {
            //反射出错
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断华为是否有刘海屏。
     *
     * @return true 表示有
     */
    private static boolean hasNotchHw(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            // The class is loaded through the activity's class loader; if it is absent, the
            // exception is swallowed without logging and the result stays false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }
}
