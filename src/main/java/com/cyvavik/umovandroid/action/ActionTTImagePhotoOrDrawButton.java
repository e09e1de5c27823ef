package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.component.TTImage;
import com.cyvavik.umovandroid.model.WriteFileResult;
import com.cyvavik.umovandroid.service.ImageService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Runs the option chosen on an image field: take a photo with the camera app, pick one from the
 * gallery, or draw. Camera and gallery results come back to the screen under the field's order
 * index. A photo already taken goes to the photo editor when the field allows editing, and a draw
 * field starts from a blank page saved as its answer. Shown without label and tip (check data
 * screen) the field only shows its photo.
 */
public class ActionTTImagePhotoOrDrawButton extends ActionBehavior {

	private static final int BLANK_PAGE_WIDTH = 720;
	private static final int BLANK_PAGE_HEIGHT = 960;

	private final TTImage image;
	private final boolean withoutLabelAndTip;

	public ActionTTImagePhotoOrDrawButton(Activity activity, TTImage image, boolean withoutLabelAndTip) {
		super(activity, false);
		this.image = image;
		this.withoutLabelAndTip = withoutLabelAndTip;
	}

	@Override
	public void run() {
		final Activity activity = getActivity();
		final boolean hasAnswer = !TextUtils.isEmpty(image.getAnswer());

		if (withoutLabelAndTip) {
			if (hasAnswer) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(new UMovUtils(activity).getUriForFile(activity, new File(image.getAnswer())), "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				getResult().setIntent(intent);
			}
			return;
		}
		if (!image.isEditable() || !image.isAvailableSpaceInSDCard()) {
			return;
		}

		switch (image.getLastSelectedImageOption()) {
			case 1:
				Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				gallery.setType("image/*");
				startForResult(activity, gallery);
				break;
			case 2:
				if (!hasAnswer) {
					WriteFileResult writeFileResult = saveBlankPage(activity);
					if (!writeFileResult.isSuccess()) {
						showMessage(writeFileResult.getMessage());
						return;
					}
					setAnswerAndShowPhotoEditor(activity, writeFileResult.getFileNameWithPath());
				} else {
					showPhotoEditor(activity);
				}
				break;
			default:
				if (hasAnswer && image.getSectionField().isHasEditPhoto()) {
					showPhotoEditor(activity);
				} else {
					startForResult(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
				}
				break;
		}
	}

	private void startForResult(final Activity activity, final Intent intent) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(intent, image.getSectionField().getOrderIndex());
			}
		});
	}

	private void showPhotoEditor(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ImageService(activity).showPhotoEditor(activity, image);
			}
		});
	}

	private void setAnswerAndShowPhotoEditor(final Activity activity, final String fileNameWithPath) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					image.setAnswer(fileNameWithPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				new ImageService(activity).showPhotoEditor(activity, image);
			}
		});
	}

	private WriteFileResult saveBlankPage(Activity activity) {
		Bitmap blankPage = Bitmap.createBitmap(BLANK_PAGE_WIDTH, BLANK_PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
		blankPage.eraseColor(Color.WHITE);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		blankPage.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		return new ImageService(activity).saveSectionFieldImage(bytes.toByteArray(), image.getSectionField().getId());
	}
}
