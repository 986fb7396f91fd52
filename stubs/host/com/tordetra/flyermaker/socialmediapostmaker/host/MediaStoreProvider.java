package com.tordetra.flyermaker.socialmediapostmaker.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Host part (not app code): the device's media provider (authority "media"), which Robolectric
 * lacks; AppLauncher and the tests register it as a device has it. It answers MediaStore.Images
 * queries (external volume; other tables give no cursor) on the image files under the public DCIM
 * folder, with the columns _ID, DATA, DATE_TAKEN, TITLE, MIME_TYPE and RELATIVE_PATH, opens an
 * image by its content URI and deletes one (file and row). Rows live in an in-memory SQLite table,
 * brought in line with the folder at each query, so an image keeps its id while its file stays.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "images";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " datetaken INTEGER, title TEXT, mime_type TEXT, relative_path TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath();
        if (!uri.getPath().startsWith(images)) {
            return null;
        }
        if (!uri.getPath().equals(images)) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id = " + ContentUris.parseId(uri));
        }
        scan();
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = fileOf(uri);
        if (file == null || (file.exists() && !file.delete())) {
            return 0;
        }
        return db.delete(TABLE, "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        File file = fileOf(uri);
        return file == null ? null : URLConnection.guessContentTypeFromName(file.getName());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private File fileOf(Uri uri) {
        try (Cursor row = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA}, "_id = ?",
                new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
            return row.moveToFirst() ? new File(row.getString(0)) : null;
        }
    }

    /** Adds a row for each new image file under DCIM and drops the rows of files that are gone. */
    private void scan() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File root = dcim.getParentFile();
        List<File> images = new ArrayList<>();
        collect(dcim, images);
        List<String> paths = new ArrayList<>();
        for (File image : images) {
            String path = image.getAbsolutePath();
            paths.add(path);
            String name = image.getName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            values.put(MediaStore.MediaColumns.DATE_TAKEN, image.lastModified());
            values.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(name));
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    image.getParentFile().getAbsolutePath().substring(root.getAbsolutePath().length() + 1) + "/");
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
        try (Cursor rows = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (!paths.contains(rows.getString(0))) {
                    db.delete(TABLE, MediaStore.MediaColumns.DATA + " = ?", new String[]{rows.getString(0)});
                }
            }
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (file.isDirectory()) {
                collect(file, out);
            } else if (type != null && type.startsWith("image/")) {
                out.add(file);
            }
        }
    }
}
