/*
 * Gives a picked image's file path: a file uri returns its own path, a content uri the media data
 * column of the first row its query finds, and any other scheme, a null cursor or an empty result
 * returns null.
 */
package com.drarevan.lwp.purewater.setting;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the uri of a picked image into its file path; null when it has none.
 */
public class UriPathResolver {
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    // The finally closes the cursor even when getColumnIndexOrThrow throws because
                    // the column is missing.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
