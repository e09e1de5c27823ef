/*
 * Copies the app database file byte for byte into the directory from UMovUtils.getUMovDirectory.
 * It then reports the copy's path, or the IOException message when reading or writing fails.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The debug menu: a copy of the app's database is written to the uMov directory, where it can be
 * taken from the device, and the agent is told where.
 */
public class ActionDebug extends LinkedAction {

	private static final String DATABASE_NAME = "UMOV.db";

	public ActionDebug(Activity activity, boolean showProcessingDialog) {
		super(activity, showProcessingDialog);
	}

	@Override
	public void doAction() {
		File database = getActivity().getDatabasePath(DATABASE_NAME);
		File copy = new File(UMovUtils.getUMovDirectory(getActivity()), DATABASE_NAME);
		try {
			copy.getParentFile().mkdirs();
			// The input is opened before the inner try, so a missing database file fails here and
			// no output file is created.
			InputStream in = new FileInputStream(database);
			OutputStream out = null;
			try {
				out = new FileOutputStream(copy);
				byte[] buffer = new byte[8192];
				int read;
				// read returns -1 at the end of the file, which ends the loop; each chunk of up to
				// 8192 bytes is written as it is read.
				while ((read = in.read(buffer)) > 0) {
					out.write(buffer, 0, read);
				}
			} finally {
				// The nested finally still closes the output when closing the input throws.
				try {
					in.close();
				} finally {
					if (out != null) {
						out.close();
					}
				}
			}
			getResult().setMessage(LanguageService.getValue(getActivity(), "message.debugDatabaseCopied", copy.getAbsolutePath()));
		} catch (IOException e) {
			getResult().setMessage(e.getMessage());
		}
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
