/*
 * Builds the data-check dialog for the current activity. doAction loads either the unfilled items
 * or the collected data of the current task, activity task and historical into a
 * DataCheckingService. It then returns an ActionMessage whose custom view lists the views
 * DataCheckingService exposes statically, stacked one under another in a scrolling column.
 * createDataCheckingService supplies the item icons and falls back to built-in bitmaps.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.DataCheckingService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.type.ActivityCheckDataPreviousFlow;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

/**
 * Shows the summary of the data informed in the current activity: the collected items with their
 * answers, or the items still unfilled.
 */
public class ActionCheckData extends LinkedAction {

	private final ActivityCheckDataPreviousFlow previousFlow;
	private final boolean unfilledItems;

	public ActionCheckData(Activity activity, ActivityCheckDataPreviousFlow previousFlow, boolean unfilledItems) {
		super(activity, true);
		this.previousFlow = previousFlow;
		this.unfilledItems = unfilledItems;
	}

	@Override
	public void doAction() {
		final Activity activity = getActivity();
		DataCheckingService dataCheckingService = createDataCheckingService(activity);
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// The one flag picks both the loader here and the title key below.
		if (unfilledItems) {
			dataCheckingService.loadUnfilledItemsDetails(taskExecutionManager.getCurrentTask(), taskExecutionManager.getCurrentActivityTask(),
					taskExecutionManager.getCurrentActivityHistorical(), taskExecutionManager);
		} else {
			dataCheckingService.loadCollectedDataDetails(taskExecutionManager.getCurrentTask(), taskExecutionManager.getCurrentActivityTask(),
					taskExecutionManager.getCurrentActivityHistorical(), taskExecutionManager);
		}
		String title = LanguageService.getValue(activity, unfilledItems ? "datacheking.unfilleditems" : "general.showSummaryOfInformedData");
		// The body text is empty; all the content comes from the custom view.
		ActionMessage message = new ActionMessage(title, "");
		message.setCustomView(new CustomViewOnMessageDialogInterface() {
			@Override
			public View getCustomView() {
				LinearLayout details = new LinearLayout(activity);
				details.setOrientation(LinearLayout.VERTICAL);
				// Padding is in pixels: 24 on the left and right, 16 on the top and bottom.
				details.setPadding(24, 16, 24, 16);
				for (Object view : DataCheckingService.getViews()) {
					details.addView(DataCheckingService.getView(view, activity));
				}
				// A ScrollView holds a single child, so the whole column goes into it and a long
				// summary can scroll inside the dialog.
				ScrollView scrollView = new ScrollView(activity);
				scrollView.addView(details);
				return scrollView;
			}
		});
		getResult().setMessage(message);
	}

	/**
	 * The data check with the completed and default item icons for items without their own image.
	 */
	static DataCheckingService createDataCheckingService(final Activity activity) {
		return new DataCheckingService(activity) {
			@Override
			protected ImageView getCompletedItemIcon(BitmapDrawable bmp) {
				// An item without its own image gets the built-in completed icon; getItemIcon does
				// the same with the default item icon.
				return getIcon(bmp != null ? bmp : new BitmapDrawable(activity.getResources(), BitmapStaticIcons.completedIcon));
			}

			@Override
			protected ImageView getItemIcon(BitmapDrawable bmp) {
				return getIcon(bmp != null ? bmp : new BitmapDrawable(activity.getResources(), BitmapStaticIcons.defaultItemIcon));
			}

			private ImageView getIcon(BitmapDrawable bmp) {
				ImageView imageView = new ImageView(activity);
				imageView.setImageDrawable(bmp);
				return imageView;
			}
		};
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
