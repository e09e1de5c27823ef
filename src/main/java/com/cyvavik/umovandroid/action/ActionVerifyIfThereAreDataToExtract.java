/*
 * Checks with DataExtractor for stored packages and returns at once if there are none. Otherwise
 * it blocks the tasks screen on the UI thread and extracts in the calling thread. Any extraction
 * error message becomes the result message.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.sync.extraction.DataExtractor;
import com.cyvavik.umovandroid.sync.extraction.EntityExtractorException;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

/**
 * Extracts received packages that are still stored (a sync that stopped before extracting them),
 * with the tasks screen blocked, and reloads the tasks afterwards.
 */
public class ActionVerifyIfThereAreDataToExtract extends LinkedAction {

	private final ActivityTasks activityTasks;

	public ActionVerifyIfThereAreDataToExtract(ActivityTasks activityTasks) {
		super(activityTasks, false);
		this.activityTasks = activityTasks;
	}

	@Override
	public void doAction() {
		final DataExtractor dataExtractor = new DataExtractor(activityTasks);
		if (!dataExtractor.thereArePackagesToExtract()) {
			return;
		}

		activityTasks.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activityTasks.showExtractionSnackBarAndDisableUserInteraction();
			}
		});
		try {
			dataExtractor.extractStoredPackages();
		} catch (EntityExtractorException e) {
			// Only EntityExtractorException is caught. Any other exception still propagates, but
			// the finally block has already posted the reload.
			getResult().setMessage(e.getMessage());
		} finally {
			// The reload is in finally, so the screen is unblocked and refreshed whether
			// extraction succeeded or failed.
			activityTasks.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activityTasks.reloadTasksAfterDataExtraction();
				}
			});
		}
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
