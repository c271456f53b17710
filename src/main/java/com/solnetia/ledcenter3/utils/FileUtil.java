/*
 * Converts between storage locations and file paths: getPath turns a picked Uri into an absolute
 * path, and getImageContentUri turns an image file into a media-store content Uri. It also checks
 * that a path exists, deletes a tree of files, and copies one file. Both Uri lookups go through a
 * ContentResolver query on the media DATA or _ID column, with the cursor closed in a finally
 * block. Failures are reported through the return value: null, false, or the fallback file Uri.
 */
package com.solnetia.ledcenter3.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类：Uri转路径、文件是否存在、删除、复制
 */
public class FileUtil {

    /**
     * Resolves a picked Uri (media content, document, or file Uri) to an absolute file path.
     * Anything that does not resolve gives null, never an exception.
     */
    public static String getPath(Context context, Uri uri) {
        // A missing context or Uri returns null before any lookup is made.
        if (context == null || uri == null) {
            return null;
        }
        // Document Uris exist only from KitKat on, so older devices skip straight to the scheme
        // checks. A document id has the form "type:rest" and is split at the colon; for example,
        // "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            // String.valueOf turns a null authority into the string "null", which reaches the
            // default branch; switching on a null String would throw instead.
            switch (String.valueOf(uri.getAuthority())) {
                case "com.android.externalstorage.documents":
                    // Only the primary volume is resolved, into the external storage directory
                    // plus the relative part, such as ".../DCIM/a.jpg"; any other volume id gives
                    // null.
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    return null;
                case "com.android.providers.downloads.documents":
                    // A "raw:" id carries the path itself after its four-character prefix, so
                    // "raw:/sdcard/x.apk" gives "/sdcard/x.apk".
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    // Any other id is parsed as a numeric download row id; a non-numeric id ends
                    // in NumberFormatException and null.
                    try {
                        Uri contentUri = ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        return getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                case "com.android.providers.media.documents":
                    // Without a part after the colon there is no row id to look up.
                    if (split.length < 2) {
                        return null;
                    }
                    // Images are looked up in the images table, and every other type in the
                    // general external files table.
                    Uri contentUri = "image".equals(split[0])
                            ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Files.getContentUri("external");
                    // Selects the row whose _ID equals the part after the colon, passed as a bound
                    // argument.
                    return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        // A plain content Uri is queried directly with no selection.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file Uri already holds the path.
            return uri.getPath();
        }
        return null;
    }

    /**
     * Reads the DATA column of the first matching row. It returns null when the cursor is null or
     * empty, or when the query throws, and the cursor is closed on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A null path counts as not existing.
     */
    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * A content Uri of the image in the media store, used as the crop source. An image not yet in
     * the store is inserted; if that fails the file Uri is returned.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        // The absolute path is matched against the DATA column to find an existing media row.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                    new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // An existing row gives a Uri built from its _ID on the external images table.
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }
            // A new row is inserted only for a file present on disk; a missing file falls through
            // to the file Uri.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    return uri;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when no row matched and nothing was inserted, or when a query or insert threw.
        return Uri.fromFile(imageFile);
    }

    /**
     * Deletes a file, or a directory with everything in it (the send files of one screen). A
     * missing path is left alone.
     */
    public static boolean delete(File file) {
        // listFiles gives null for a plain file or a missing path, which stops the recursion.
        // Children go first because File.delete fails on a directory that is not empty. The
        // returned value reflects only the top-level delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies src to dst, creating dst's folders. False on any IO failure.
     */
    public static boolean copyFile(String src, String dst) {
        File dstFile = new File(dst);
        File parent = dstFile.getParentFile();
        // Creates any missing parent folders so that opening the output stream can succeed.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dstFile);
            // Copies in 8 KB chunks, writing only len bytes, since the last read may fill less
            // than the buffer.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            // True is returned after the flush, and the finally block still closes both streams.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Errors while closing are only printed and do not change the value already returned.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
