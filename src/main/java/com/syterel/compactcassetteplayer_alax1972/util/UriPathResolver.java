/*
 * Turns an Android content or file Uri into a filesystem path. Document URIs from the external
 * storage, downloads or media providers are first mapped either straight to a path or to a
 * MediaStore target with an _id selection. A content URI then has its DATA column queried, and the
 * first row's value is returned. File URIs return their path, and any other scheme yields null.
 */
package com.syterel.compactcassetteplayer_alax1972.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.net.URISyntaxException;

public class UriPathResolver
{
    @SuppressLint("NewApi")
    public static String resolvePath(final Context context, Uri uri) throws URISyntaxException
    {
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        String selection = null;
        String[] selectionArgs = null;


        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri))
        {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri))
            {
                // The document id has the form volume:relative path. For example,
                // "primary:Music/a.mp3" becomes the external storage directory plus
                // "/Music/a.mp3", and any other volume name is placed under /storage.
                final String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0]))
                {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return "/storage/" + split[0] + "/" + split[1];
            }
            // DownloadsProvider
            else if (isDownloadsDocument(uri))
            {
                final String id = DocumentsContract.getDocumentId(uri);
                if (id.startsWith("raw:"))
                {
                    // Strips the four-character "raw:" prefix and returns the rest as the path.
                    return id.substring(4);
                }
                else if (id.startsWith("msf:"))
                {
                    uri = MediaStore.Files.getContentUri("external");
                    selection = "_id=?";
                    // The text after "msf:" becomes the row id in the MediaStore files table.
                    selectionArgs = new String[]{id.substring(4)};
                }
                else
                {
                    // Any other id is parsed as a number. A non-numeric id throws
                    // NumberFormatException outside the try below, so it reaches the caller.
                    uri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                }
            }
            // MediaProvider
            else if (isMediaDocument(uri))
            {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("image".equals(type))
                {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                else if ("video".equals(type))
                {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                }
                else if ("audio".equals(type))
                {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // The selection is set for every media type, so a type other than image, video or
                // audio keeps the document URI but still filters on its id.
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }


        // URIs rewritten above land here together with plain content URIs; plain ones are queried
        // with no selection.
        if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            String path = null;
            String[] projection = null;

            projection = new String[]{MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try
            {
                // Any exception from the query or the column lookup is logged and null is
                // returned; the cursor is closed in every case.
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                if (null != cursor)
                {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    if (cursor.moveToFirst())
                    {
                        path = cursor.getString(column_index);
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("PathUtils", "Exception was thrown on attempt to get real path by URI from MediaStore", e);
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            return path;
        }
        else if ("file".equalsIgnoreCase(uri.getScheme()))
        {
            return uri.getPath();
        }

        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri)
    {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri)
    {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri)
    {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
