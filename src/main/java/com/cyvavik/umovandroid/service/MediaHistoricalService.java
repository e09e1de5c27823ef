/*
 * Keeps the media rows of each activity historical and turns camera and gallery results into bytes
 * or files. Row methods pass the activity historical id to the DAO; the delete variant first
 * removes the files the rows point to. Photos are decoded from the returned Uri or thumbnail into
 * a Bitmap, can have text drawn over them, and are compressed to JPEG in memory. Videos are
 * streamed into a new .mp4 file, and only its path is returned. Read and copy failures come back
 * as a result with success false and the fileSaveError message.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.dao.MediaHistoricalDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.ReadBytesResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Media (photos, audios, videos) taken during an activity: their rows in PHOTOHISTORICAL, and the
 * bytes of the media that the camera or the gallery return.
 */
public class MediaHistoricalService extends CrudService<MediaHistorical> {

	/**
	 * Quality on the 0 to 100 scale that Bitmap.compress takes.
	 */
	private static final int JPEG_QUALITY = 90;

	private final MediaHistoricalDAO mediaHistoricalDAO;

	public MediaHistoricalService(Context context) {
		super(new MediaHistoricalDAO(context));
		this.mediaHistoricalDAO = (MediaHistoricalDAO) getDAO();
	}

	public DataResult<MediaHistorical> retrieveByActivityHistorical(long activityHistoricalId) {
		return mediaHistoricalDAO.retrieveByActivityHistorical(activityHistoricalId);
	}

	public int getTotalMediasFromActivityHistorical(long activityHistoricalId) {
		return mediaHistoricalDAO.getTotalMediasFromActivityHistorical(activityHistoricalId);
	}

	/**
	 * Deletes the media files of the activity historical and then their rows.
	 */
	public DataResult<MediaHistorical> deleteByActivityHistorical(ActivityHistorical activityHistorical) {
		// Files go first because their paths come from the rows, which are gone once the DAO
		// deletes them. Empty paths are skipped, and the boolean from File.delete is ignored, so a
		// file that cannot be removed does not stop the row deletion.
		for (MediaHistorical mediaHistorical : retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult()) {
			if (!TextUtils.isEmpty(mediaHistorical.getFileNameWithPath())) {
				new File(mediaHistorical.getFileNameWithPath()).delete();
			}
		}
		return mediaHistoricalDAO.deleteByActivityHistoricalId(activityHistorical.getId());
	}

	public boolean deleteByActivityHistoricalWithoutRemoveMediaFilesOnStorage(long activityHistoricalId) {
		return mediaHistoricalDAO.deleteByActivityHistoricalWithoutRemoveMediaFilesOnStorage(activityHistoricalId);
	}

	/**
	 * The media of the current activity historical are complete: nothing more is written to them.
	 */
	public void releasePhotosHistoricals() {
		// Only the activity historical that is currently running is touched; when there is none,
		// nothing happens.
		ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
		if (activityHistorical != null) {
			for (MediaHistorical mediaHistorical : retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult()) {
				// Rows already completed are skipped, so each update call writes a row that
				// changes.
				if (!mediaHistorical.isCompleted()) {
					mediaHistorical.setCompleted(true);
					update(mediaHistorical);
				}
			}
		}
	}

	//****************************************************************
	//*                  CAMERA AND GALLERY RESULTS                  *
	//****************************************************************

	/**
	 * The JPEG of the photo the camera returned (its picture, or the thumbnail in the "data" extra),
	 * with the text drawn over it when there is one.
	 */
	public ReadBytesResult onPhotoTaken(Intent data, String textToDrawOverImage, boolean openCameraWithScanApp, ContentResolver contentResolver) {
		Bitmap bitmap = null;
		if (data != null) {
			// A Uri is preferred, and the small "data" thumbnail is read only when the intent
			// carries no Uri.
			if (data.getData() != null) {
				bitmap = readBitmap(contentResolver, data.getData());
			} else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
				bitmap = (Bitmap) data.getExtras().get("data");
			}
		}
		return toJpegResult(bitmap, textToDrawOverImage);
	}

	public ReadBytesResult onImagePickedFromGalery(Activity activity, Intent data, String textToDrawOverImage) {
		// From the gallery only a Uri is used; without one the result is a failure.
		Bitmap bitmap = data == null || data.getData() == null ? null : readBitmap(activity.getContentResolver(), data.getData());
		return toJpegResult(bitmap, textToDrawOverImage);
	}

	public ReadBytesResult onVideoRecorded(Intent data, ContentResolver contentResolver) {
		return copyVideo(data, contentResolver);
	}

	public ReadBytesResult onVideoPickedFromGalery(Activity activity, Intent data) {
		return copyVideo(data, activity.getContentResolver());
	}

	private Bitmap readBitmap(ContentResolver contentResolver, Uri uri) {
		try {
			// An IOException or runtime exception while opening, decoding or closing gives null,
			// and decodeStream also gives null for data it cannot decode; toJpegResult turns any
			// null into a failure result.
			InputStream inputStream = contentResolver.openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	private ReadBytesResult toJpegResult(Bitmap bitmap, String textToDrawOverImage) {
		ReadBytesResult result = new ReadBytesResult();
		if (bitmap == null) {
			result.setSuccess(false);
			result.setMessage(getContext().getString(R.string.fileSaveError));
			return result;
		}
		// Null or empty text leaves the bitmap as it is, and no copy is made.
		if (!TextUtils.isEmpty(textToDrawOverImage)) {
			bitmap = drawTextOverImage(bitmap, textToDrawOverImage);
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// Compression goes to a memory buffer, so the photo bytes are not written to storage here.
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, outputStream);
		result.setData(outputStream.toByteArray());
		result.setSuccess(true);
		return result;
	}

	/**
	 * The text is written at the bottom left, white over a dark shadow, one line a "\n".
	 */
	private Bitmap drawTextOverImage(Bitmap bitmap, String text) {
		// Canvas needs a mutable bitmap, and a bitmap from the camera or a decoder may be
		// immutable, so the text is drawn on a mutable ARGB_8888 copy.
		Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(mutableBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// The text is a thirtieth of the image height, with a floor of 12 pixels: a
		// 1200-pixel-high photo gets 40, and a 240-pixel-high one gets 12 instead of 8.
		paint.setTextSize(Math.max(12f, mutableBitmap.getHeight() / 30f));
		paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		String[] lines = text.split("\n");
		// The first baseline is raised by one text size for each extra line, so the last line sits
		// half a text size above the bottom: with height 1200, size 40 and 3 lines, the baselines
		// are 1100, 1140 and 1180.
		float y = mutableBitmap.getHeight() - paint.getTextSize() * (lines.length - 1) - paint.getTextSize() / 2;
		for (String line : lines) {
			// Half a text size is used as the left margin.
			canvas.drawText(line, paint.getTextSize() / 2, y, paint);
			y += paint.getTextSize();
		}
		return mutableBitmap;
	}

	/**
	 * Copies the video to the videos folder; the result carries the copy's path.
	 */
	private ReadBytesResult copyVideo(Intent data, ContentResolver contentResolver) {
		ReadBytesResult result = new ReadBytesResult();
		result.setSuccess(false);
		if (data == null || data.getData() == null) {
			result.setMessage(getContext().getString(R.string.fileSaveError));
			return result;
		}
		// The file is named by the current time in milliseconds inside the directory VideoService
		// gives.
		File videoFile = new File(new VideoService(getContext()).getVideosDirectoryPath(), System.currentTimeMillis() + ".mp4");
		try {
			InputStream inputStream = contentResolver.openInputStream(data.getData());
			OutputStream outputStream;
			// The input stream is closed here before rethrowing, because the finally below is not
			// yet in force when opening the output fails.
			try {
				outputStream = new FileOutputStream(videoFile);
			} catch (IOException | RuntimeException e) {
				inputStream.close();
				throw e;
			}
			try {
				byte[] buffer = new byte[8192];
				int read;
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				while ((read = inputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
				}
			} finally {
				inputStream.close();
				outputStream.close();
			}
			// The path and success are set only after the whole copy and both closes succeed.
			result.setFilePath(videoFile.getAbsolutePath());
			result.setSuccess(true);
		} catch (IOException | RuntimeException e) {
			// Deleting the file on failure leaves no partial video behind in the videos folder.
			videoFile.delete();
			result.setMessage(getContext().getString(R.string.fileSaveError));
		}
		return result;
	}
}
