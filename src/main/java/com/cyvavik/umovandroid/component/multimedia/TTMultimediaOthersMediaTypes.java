/*
 * Abstract base for media that must be downloaded before opening. A click builds
 * ActionDownloadOthersMediaTypes with the answer, the subtype and this component as the callback.
 * The download then reports through onDowloadProgress, onDownloadError or onDownloadSuccess. While
 * a download runs the button has no listener, so taps do nothing; error and success reattach this
 * component as the listener. Subtype "P" uses the PDF progress bar and message, and every other
 * subtype uses the generic ones. On success the file is passed to MultimediaLinksService to open.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import com.cyvavik.umovandroid.action.ActionDownloadOthersMediaTypes;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.io.File;

/**
 * The class represents the multimedia with other media types that are
 * downloaded before being opened
 * 
 * @category View
 */
public abstract class TTMultimediaOthersMediaTypes extends TTMultiMediaNew implements MultimediaLinksService.MediaDownloadCallback {

	/**
	 * Main constructor of this class
	 * 
	 * @param field
	 * @param taskExecutionManager
	 */
	public TTMultimediaOthersMediaTypes(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, taskExecutionManager);
	}

	@Override
	public void onDowloadProgress() {
		multimediaButton.setOnClickListener(null);

		// The literal comes first, so a null subtype compares as unequal and takes the generic
		// branch.
		if (!"P".equalsIgnoreCase(field.getSubType())) {
			fileProgressBar.setVisibility(View.VISIBLE);
			downloadMessage.setText(LanguageService.getValue(activity5, "general.downloadingFile"));
			downloadMessage.setVisibility(View.VISIBLE);
		} else {
			pdfDownloadProgressBar.setVisibility(View.VISIBLE);
			paintProgressBarWithPrimaryColorTheme(pdfDownloadProgressBar);
			pdfDownloadMessage.setText(LanguageService.getValue(activity5, "general.downloadingFile"));
			pdfDownloadMessage.setVisibility(View.VISIBLE);
		}
	}

	private void paintProgressBarWithPrimaryColorTheme(ProgressBar progressBar) {
		progressBar.getIndeterminateDrawable().setColorFilter(
				new CustomThemeService(activity5).getCustomTheme().getComponentsPrimaryColor(), PorterDuff.Mode.SRC_IN);
	}

	@Override
	public void onDownloadError() {
		// Reattaching the listener lets the user retry the download with another tap.
		multimediaButton.setOnClickListener(this);

		// Both bars are hidden and both texts are set whatever the subtype, but visibility is
		// untouched, so only the message shown during progress appears.
		fileProgressBar.setVisibility(View.GONE);
		pdfDownloadProgressBar.setVisibility(View.GONE);

		downloadMessage.setText(LanguageService.getValue(activity5, "general.downloadError"));
		pdfDownloadMessage.setText(LanguageService.getValue(activity5, "general.downloadError"));
	}

	@Override
	protected LinkedAction getOnClickAction() {
		return new ActionDownloadOthersMediaTypes(activity5, getAnswer(), getSectionField().getSubType(), this);
	}

	@Override
	protected LinkedAction getOnLongPressAction() {
		return null;
	}

	@Override
	public void onDownloadSuccess(File downloadedFiled) {
		multimediaButton.setOnClickListener(this);
		CustomTheme customTheme = new CustomThemeService(activity5).getCustomTheme();
		// After a successful download the button background takes the theme's primary color.
		multimediaButton.setBackgroundColor(customTheme.getComponentsPrimaryColor());

		fileProgressBar.setVisibility(View.GONE);
		pdfDownloadProgressBar.setVisibility(View.GONE);
		// isShown limits the update to the message made visible during progress, so the other
		// message stays hidden.
		if (downloadMessage.isShown()) {
			downloadMessage.setText(LanguageService.getValue(activity5, "general.downloadSuccess"));
		}
		if (pdfDownloadMessage.isShown()) {
			pdfDownloadMessage.setText(LanguageService.getValue(activity5, "general.downloadSuccess"));
		}

		MultimediaLinksService service = new MultimediaLinksService(activity5);
		// The file opens with the section field's description and subtype, which picks the handler
		// inside MultimediaLinksService.
		service.openMultimediaFile(downloadedFiled, getSectionField().getDescription(), getSectionField().getSubType());

	}

}
