/*
 * Builds a ranking list with two options from the field's semicolon-separated list data, then
 * ranks them by tapping each option's value area. The first tap opens a dialog offering both
 * positions, and position 1 is picked for the option in row 1. Tapping the option in row 0 then
 * opens no dialog and gives it the last free position. The answer list comes out ordered by
 * position, so it holds the second description, then the first.
 */
package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.lib.ViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Ranking two options: a position taken by one option is no longer offered to the other. */
@RunWith(RobolectricTestRunner.class)
public class TTRankingListTest {

	@Test
	public void eachPositionIsUsedOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewController.setCurrentActivity(activity);
		Field field = new Field(false, "Preference", true, 0, "L");
		field.setVisible(true);
		field.setListType("R");
		field.setListData("Coffee;Tea");
		TTRankingList component = (TTRankingList) ComponentsFactory.getInstance().makeComponent(field, activity, TaskExecutionManager.getInstance());
		activity.setContentView(component.createView(activity, false));
		LinearLayout options = activity.findViewById(R.id.ttRankingOptionsContainer);

		rankingValueOf(options, 1).performClick();
		ShadowLooper.idleMainLooper();
		// The latest dialog is the one the tap just opened, and its list has one entry per free
		// position.
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(2, choices.getCount());
		// Picks list index 0, the first free position, for the option in row 1.
		choices.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();

		// Only position 2 is left, so it is taken without asking.
		rankingValueOf(options, 0).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(2, component.getAnswerListValue().size());
		assertEquals(component.getDescriptions().get(1), component.getAnswerListValue().get(0).getExternalValue());
		assertEquals(component.getDescriptions().get(0), component.getAnswerListValue().get(1).getExternalValue());
	}

	/**
	 * Returns the tappable value area of the option in the given row of the container.
	 */
	private View rankingValueOf(LinearLayout options, int position) {
		return options.getChildAt(position).findViewById(R.id.rankingItemValueContainer);
	}
}
