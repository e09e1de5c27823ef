package com.cyvavik.umovandroid.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the photos taken in the fields to the public pictures of the device, so they also show in
 * the gallery. A copy that fails leaves the photo of the field as it is.
 */
public class BackupPhotosInPublicDirectoryService extends Service {

	public BackupPhotosInPublicDirectoryService(Context context) {
		super(context);
	}

	public void doBackupPictureAndShowOnGallery(String fileNameWithPath) {
		if (TextUtils.isEmpty(fileNameWithPath) || !new File(fileNameWithPath).exists()) {
			return;
		}
		File photo = new File(fileNameWithPath);
		ContentResolver contentResolver = getContext().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator
					+ getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()));
		}
		try {
			Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri == null) {
				return;
			}
			OutputStream outputStream = contentResolver.openOutputStream(uri);
			InputStream inputStream = new FileInputStream(photo);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
				}
			} finally {
				inputStream.close();
				outputStream.close();
			}
		} catch (IOException | RuntimeException e) {
			// The backup is a copy only: the photo of the field stays as it is.
		}
	}
}
