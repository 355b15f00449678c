// Stand-in for the device's media store (authority "media"): images and videos in SQLite, for what the app
// and MediaStore.Images.Media.insertImage call. Tests and the start register it. As on recent releases, a
// selection must hold a where clause only; grouping comes in the query arguments.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;

public class MediaProvider extends ContentProvider {
  private static final String COLUMNS = " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
      + " bucket_display_name TEXT, mime_type TEXT, is_pending INTEGER, date_added INTEGER, date_modified INTEGER)";
  private SQLiteDatabase mDb;

  @Override
  public boolean onCreate() {
    // Rows live in an in-memory database that starts empty with each provider, whereas the
    // device's media store keeps them.
    mDb = SQLiteDatabase.create(null);
    mDb.execSQL("CREATE TABLE images" + COLUMNS);
    mDb.execSQL("CREATE TABLE video" + COLUMNS);
    return true;
  }

  /** The table of content://media/external/images/media[/id] or .../video/media[/id]. */
  private static String table(Uri uri) {
    // Only images and video tables exist, so other media URIs such as audio or files fail here,
    // though the platform store serves them.
    return uri.getPathSegments().get(1);
  }

  private static boolean isRow(Uri uri) {
    return uri.getPathSegments().size() > 3;
  }

  private static String rowSelection(Uri uri, String selection) {
    return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, MediaColumns._ID + "=?") : selection;
  }

  private static String[] rowArgs(Uri uri, String[] selectionArgs) {
    return isRow(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()}) : selectionArgs;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    ContentValues row = new ContentValues(values);
    if (!row.containsKey(MediaColumns.DATA)) {
      File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
      pictures.mkdirs();
      row.put(MediaColumns.DATA, new File(pictures, row.getAsString(MediaColumns.DISPLAY_NAME)).getPath());
    }
    File file = new File(row.getAsString(MediaColumns.DATA));
    if (!row.containsKey(MediaColumns.BUCKET_DISPLAY_NAME)) {
      row.put(MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
    }
    if (!row.containsKey(MediaColumns.MIME_TYPE)) {
      row.put(MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
    }
    return ContentUris.withAppendedId(uri, mDb.insertOrThrow(table(uri), null, row));
  }

  @Override
  public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
    return query(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
        args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
        args.getString(ContentResolver.QUERY_ARG_SQL_GROUP_BY), args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER));
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    return query(uri, projection, selection, selectionArgs, null, sortOrder);
  }

  private Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String groupBy,
      String sortOrder) {
    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    builder.setTables(table(uri));
    builder.setStrict(true);
    return builder.query(mDb, projection, rowSelection(uri, selection), rowArgs(uri, selectionArgs), groupBy, null, sortOrder);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return mDb.update(table(uri), values, rowSelection(uri, selection), rowArgs(uri, selectionArgs));
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return mDb.delete(table(uri), rowSelection(uri, selection), rowArgs(uri, selectionArgs));
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    try (Cursor cursor = query(uri, new String[] {MediaColumns.DATA}, null, null, null)) {
      if (!cursor.moveToFirst()) {
        throw new FileNotFoundException(uri.toString());
      }
      return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
    }
  }

  @Override
  public String getType(Uri uri) {
    // Always null in this stub, whereas the platform media provider reports a MIME type for its
    // URIs.
    return null;
  }
}
