/*
 * Turns an image Uri into a file path. A file Uri gives its own path. Media documents and content
 * Uris go through a query of the MediaStore DATA column. Any other Uri gives null.
 */
package com.tz.utilView.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由图片的 Uri（file://、content://、文档 Uri）取得图片文件的路径
 */
public class GetPicturePath {

	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// 图片文档：id 为 "image:123"
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			// Only media-provider documents whose id has a part after the colon are resolved.
			// Other document providers give null.
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
				// The number after the colon becomes the row id in the external images table.
				Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
				return getDataColumn(context, contentUri);
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			// Only the DATA column of the first row is read. An empty result or a failed query
			// returns null, and the cursor is closed in every case.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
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
}
