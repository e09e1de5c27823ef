/*
 * Checks that the media is on the compilation path and copies it over the shared file. It then
 * returns a chooser for an image ACTION_SEND as the result intent instead of starting it. Each
 * failure stops early and leaves only a message in the result, with no intent.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shares a downloaded multimedia image with other apps: the file on the compilation path is copied
 * to the shared file and sent with ACTION_SEND.
 */
public class ActionGetAndShareMultimediaImage extends LinkedAction {

	/**
	 * Destination of the copy and the file whose URI is shared; it is written again on every run.
	 */
	private final File sharedFile;
	private final String multimediaId;

	public ActionGetAndShareMultimediaImage(Activity activity, File sharedFile, String multimediaId) {
		super(activity);
		this.sharedFile = sharedFile;
		this.multimediaId = multimediaId;
	}

	@Override
	public void doAction() {
		MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getActivity());
		// Without the downloaded media there is nothing to copy, so the message replaces the share
		// sheet.
		if (!multimediaLinksService.mediaExistsOnCompilationPath(multimediaId)) {
			getResult().setMessage(getActivity().getString(R.string.mediaNotDownloadedToShare));
			return;
		}
		try {
			// FileOutputStream truncates the destination, so whatever the shared file held before
			// is replaced.
			copy(multimediaLinksService.getFile(multimediaId), sharedFile);
		} catch (IOException e) {
			getResult().setMessage(getActivity().getString(R.string.fileSaveError));
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		// The file is passed as a URI built by UMovUtils, and the read grant below lets the
		// receiving app open it.
		share.putExtra(Intent.EXTRA_STREAM, new UMovUtils(getActivity()).getUriForFile(getActivity(), sharedFile));
		share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// A null title gives a chooser with no heading.
		getResult().setIntent(Intent.createChooser(share, null));
	}

	private void copy(File source, File destination) throws IOException {
		// Try-with-resources closes both streams even when read or write throws; the IOException
		// then reaches doAction.
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 at end of stream and the loop stops on any value not above 0. For
			// example, a 20000-byte file is written as 8192, 8192 and 3616 bytes.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
