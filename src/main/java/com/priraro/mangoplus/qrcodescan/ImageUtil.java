package com.priraro.mangoplus.qrcodescan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Resolves a picked image to a file path.
 */
class ImageUtil {

	/**
	 * For a media image document Uri such as content://…/document/image%3A42 the path is looked up in the
	 * media store by id 42; for any other Uri its own _data column is read. Null when unknown.
	 */
	static String getRealPathFromUri(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())
				&& DocumentsContract.getDocumentId(uri).startsWith("image:")) {
			String documentId = DocumentsContract.getDocumentId(uri);
			String id = documentId.substring(documentId.indexOf(':') + 1);
			return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media._ID + " = ?", new String[] { id });
		}
		return queryData(context, uri, null, null);
	}

	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}
}
