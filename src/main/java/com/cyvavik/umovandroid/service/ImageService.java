/*
 * Stores image bytes as files in an app-private "images" directory and turns a camera shot,
 * gallery pick or raw bytes into a saved file that becomes an image field's answer. The
 * constructor prepares that directory, and every generated path points into it, with a timestamped
 * ".jpg" name. When the feature toggle allows it, setLastMediaIdFromMediaGalleryOnFieldsScreen
 * records the newest MediaStore image id in the screen's intent. deletePhotoTakenFromMediaGallery
 * later removes the newest gallery image whose id is above the id it is given. showPhotoEditor
 * opens one of two editors on a saved answer path, chosen by a toggle.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTImage;
import com.cyvavik.umovandroid.component.editphoto.ActivityEditPhotoView;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.model.WriteFileResult;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import ja.burhanrashid52.photoeditor.EditImageActivity;

import java.io.File;
import java.io.FileOutputStream;

public class ImageService {

	private final Context context;
	/**
	 * Not final because it is assigned inside the constructor's try block; it is the root for all
	 * generated file paths and for deleteAllImageFiles.
	 */
	private File imagesDirectory;
	private final FeatureToggle featureToggle;
	private final UMovUtils umovUtils;

	public ImageService(Context context) {
		this.context = context;

		final FeatureToggleService featureToggleService = new FeatureToggleService(context);
		this.featureToggle = featureToggleService.getFeatureToggle();

		try {
			// mkdir creates only the last directory level; any failure here is printed and
			// construction continues.
			this.imagesDirectory = new File(context.getFilesDir().getAbsolutePath() + File.separator + "images");

			if (!this.imagesDirectory.exists()) {
				this.imagesDirectory.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.umovUtils = new UMovUtils(this.context);
	}

	/**
	 * Queries only ids greater than the given one, newest first, and deletes just the first row.
	 * For example, with 120 passed and gallery ids 121 and 122 present, only 122 is deleted.
	 * Nothing happens unless both the toggle and the flag are true.
	 */
	public void deletePhotoTakenFromMediaGallery(final int lastIdImagePhotoGallery, final ContentResolver contentResolver, final boolean hasTakenPhotoFromMediaGallery) {

		if (mustDeleteMediaFromGalleryAfterPhotoTaken(hasTakenPhotoFromMediaGallery)) {
			final String[] columns = { MediaStore.Images.Media._ID };
			final String[] selectionArgs = { Integer.toString(lastIdImagePhotoGallery) };
			final String selectionClause = MediaStore.Images.Media._ID + ">?";
			final String orderBy = MediaStore.Images.Media._ID + " DESC";
			final CursorLoader cursorQuery = new CursorLoader(this.context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selectionClause, selectionArgs, orderBy);

			Cursor cursor = null;

			try {
				cursor = cursorQuery.loadInBackground();

				// An empty result or missing cursor means nothing newer exists, so nothing is
				// deleted.
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					final int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					final int deletedPhotoTakenId = cursor.getInt(columnIndex);

					// The cursor has already been read here; it is closed in the finally block
					// whether or not the delete throws.
					contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[] { Long.toString(deletedPhotoTakenId) });
				}
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Both the feature toggle and the caller's flag must be true; either one alone disables the
	 * gallery query and delete.
	 */
	private boolean mustDeleteMediaFromGalleryAfterPhotoTaken(final boolean hasTakenPhotoFromMediaGallery) {
		return this.featureToggle.isEnableDeleteMediaFromMediaGalleryAfterPhotoTaken() && hasTakenPhotoFromMediaGallery;
	}

	/**
	 * Same query without a filter, so the first row is the highest image id in the gallery; it is
	 * written into the activity's own intent extras and not returned.
	 */
	public void setLastMediaIdFromMediaGalleryOnFieldsScreen(final Activity fieldsMDScreen, final boolean hasTakenPhotoFromMediaGallery) {

		if (mustDeleteMediaFromGalleryAfterPhotoTaken(hasTakenPhotoFromMediaGallery)) {
			final String[] columns = { MediaStore.Images.Media._ID };
			final String orderBy = MediaStore.Images.Media._ID + " DESC";
			final CursorLoader cursorQuery = new CursorLoader(this.context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

			Cursor cursor = null;

			try {
				cursor = cursorQuery.loadInBackground();

				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					final int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					final int lastPhotoTakenId = cursor.getInt(columnIndex);

					fieldsMDScreen.getIntent().putExtra("com.cyvavik.umovandroid.view.ActivityFieldsMD.lastMediaIdFromMediaGallery", lastPhotoTakenId);
				}
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	public WriteFileResult saveImage(final byte[] imageBytes, final String imageFileNameWithPath) {
		return saveImage(imageBytes, imageFileNameWithPath, false);
	}

	public WriteFileResult saveActivityTaskImage(final byte[] imageBytes, final long activityTaskId, final int position) {
		final String imageFileNameWithPath = getActivityTaskImageFileNameWithPath(activityTaskId, position);

		return saveImage(imageBytes, imageFileNameWithPath);
	}

	public WriteFileResult saveSectionFieldImage(final byte[] imageBytes, final long sectionFieldId) {
		final String imageFileNameWithPath = getSectionFieldImageFileNameWithPath(sectionFieldId);

		return saveImage(imageBytes, imageFileNameWithPath);
	}

	private void showErrorMessage(final Activity activity, final String message) {
		final MaterialDesignShowMessageService materialDesignShowMessageService = MaterialDesignShowMessageService.getInstance();
		materialDesignShowMessageService.showSimpleMessage(activity, "", message, null, false, null);
	}

	public void deleteAllImageFiles() {
		this.umovUtils.deleteDirectory(this.imagesDirectory);
	}

	/**
	 * A missing file is created and written. An existing file is overwritten only when
	 * replaceIfExists is true; otherwise the result carries the fileSaveError string. An
	 * exception's message becomes the result message, and only a success sets the path.
	 */
	public WriteFileResult saveImage(final byte[] imageBytes, final String imageFileNameWithPath, final boolean replaceIfExists) {

		final WriteFileResult writeFileResult = new WriteFileResult();
		final File outputFile = new File(imageFileNameWithPath);
		FileOutputStream outputStream = null;
		boolean fileExists = true;

		if (!outputFile.exists()) {
			fileExists = false;
		}

		if (!fileExists || replaceIfExists) {
			try {

				// createNewFile runs first. It returns false for an existing file, so the replace
				// flag is what lets an overwrite go ahead; FileOutputStream then truncates the old
				// content.
				if (outputFile.createNewFile() || replaceIfExists) {

					outputStream = new FileOutputStream(outputFile);

					outputStream.write(imageBytes);
					outputStream.flush();

					writeFileResult.setSuccess(true);
					writeFileResult.setFileNameWithPath(imageFileNameWithPath);
				} else {
					writeFileResult.setSuccess(false);
					writeFileResult.setMessage(this.context.getResources().getString(R.string.fileSaveError));
				}
			} catch (final Exception e) {
				writeFileResult.setSuccess(false);
				writeFileResult.setMessage(e.getMessage());
			} finally {
				// Closing happens in finally so the stream is released even when write or flush
				// threw; a close failure is only printed and does not change the result.
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			writeFileResult.setSuccess(false);
			writeFileResult.setMessage(this.context.getResources().getString(R.string.fileSaveError));
		}

		return writeFileResult;
	}

	/**
	 * Builds a path such as activityTaskId 42 and position 3 giving "42_3_<millis>.jpg". Two calls
	 * within the same millisecond get the same name, and the non-replacing save then reports an
	 * error.
	 */
	private String getActivityTaskImageFileNameWithPath(final long activityTaskId, final int position) {
		final String fileName = String.valueOf(activityTaskId) + "_" + String.valueOf(position) + "_" + System.currentTimeMillis() + ".jpg";

		return this.imagesDirectory.getAbsolutePath() + File.separator + fileName;
	}

	/**
	 * Builds a path like sectionFieldId 7 giving "7_<millis>.jpg" inside the images directory.
	 */
	public String getSectionFieldImageFileNameWithPath(final long sectionFieldId) {
		final String fileName = String.valueOf(sectionFieldId) + "_" + System.currentTimeMillis() + ".jpg";

		return this.imagesDirectory.getAbsolutePath() + File.separator + fileName;
	}

	/**
	 * Reads the image bytes by the last selected option, saves them under the section field's id,
	 * and sets the saved path as the answer. Any read or write failure is shown as a dialog
	 * instead.
	 */
	public void setImageAsFieldAnswer(final Activity fieldMDScreenOrTakePhotosScreen, final TTImage image, final Intent data, final byte[] rawDataImage, final ContentResolver contentResolver) {

		ReadBytesResult readBytesResult;
		final int lastSelectedImageOptionType = image.getLastSelectedImageOption();

		// 0: photo taken with the camera, 1: image picked from the gallery, otherwise the raw bytes are used
		switch (lastSelectedImageOptionType) {
		case 0:
			final String textToDrawOverImage = image.getTextToDrawOverImage();
			final boolean openCameraWithScanApp = image.getSectionField().isOpenCameraWithScanApp();
			readBytesResult = new MediaHistoricalService(fieldMDScreenOrTakePhotosScreen).onPhotoTaken(data, textToDrawOverImage, openCameraWithScanApp, contentResolver);
			break;
		case 1:
			readBytesResult = new MediaHistoricalService(fieldMDScreenOrTakePhotosScreen).onImagePickedFromGalery(fieldMDScreenOrTakePhotosScreen, data, image.getTextToDrawOverImage());
			break;
		default:
			// Raw bytes are treated as already read, so they always pass the success check below.
			readBytesResult = new ReadBytesResult();
			readBytesResult.setSuccess(true);
			readBytesResult.setData(rawDataImage);
			break;
		}

		if (readBytesResult.isSuccess()) {
			final WriteFileResult writeFileResult = saveSectionFieldImage(readBytesResult.getData(), image.getSectionField().getId());

			if (writeFileResult.isSuccess()) {

				// The public-directory backup and gallery display happen only for fields without
				// photo editing.
				if (!image.getSectionField().isHasEditPhoto()) {
					final BackupPhotosInPublicDirectoryService backupPhotosInPublicDirectoryService = new BackupPhotosInPublicDirectoryService(this.context);
					backupPhotosInPublicDirectoryService.doBackupPictureAndShowOnGallery(writeFileResult.getFileNameWithPath());
				}

				try {
					// The answer is set before the pages manager is notified of a user change; a
					// failure in either is printed and no message is shown.
					image.setAnswer(writeFileResult.getFileNameWithPath());
					FieldsPagesManager.getInstance().onValueChangedByUser();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			} else {
				// Messages are shown with an empty title and no extra actions.
				showErrorMessage(fieldMDScreenOrTakePhotosScreen, writeFileResult.getMessage());
			}
		} else {
			showErrorMessage(fieldMDScreenOrTakePhotosScreen, readBytesResult.getMessage());
		}
	}

	/**
	 * With the photo editor toggle on, EditImageActivity is started for a result, with the section
	 * field's order index as request code. Otherwise ActivityEditPhotoView is started without a
	 * result, receiving the field id alongside the image path.
	 */
	public void showPhotoEditor(final Activity activity, final TTComponent ttComponent) {
		if (this.featureToggle.isEnablePhotoEditor()) {
			final Intent i;
			i = new Intent(activity, EditImageActivity.class);
			i.putExtra("PATH_IMAGE_FOR_EDIT", ttComponent.getAnswer());
			activity.startActivityForResult(i, ttComponent.getSectionField().getOrderIndex());
		} else {
			final Intent i;
			i = new Intent(activity, ActivityEditPhotoView.class);
			i.putExtra("PATH_IMAGE_FOR_EDIT", ttComponent.getAnswer());
			i.putExtra("ID_COMPONENT_IMAGE_FOR_EDIT", ttComponent.getField().getId());
			activity.startActivity(i);
		}
	}

}
