/*
 * Binds the same row of SearchItemsSettingsCustomFieldsListAdapter twice, with the checkbox ticked
 * between the binds, to check that a rebind keeps the choice. A current section is set on
 * TaskExecutionManager before the adapter is built. The adapter gets one custom field with central
 * id 7 and an empty selection list.
 */
package com.cyvavik.umovandroid.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The custom fields the items search looks in, one checkbox each. */
@RunWith(RobolectricTestRunner.class)
public class SearchItemsSettingsCustomFieldsListAdapterTest {

	@Test
	public void aCheckedFieldStaysCheckedWhenItsRowIsBoundAgain() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TaskExecutionManager.getInstance().setCurrentSection(new Section());
		CustomField customField = new CustomField();
		customField.setCentralId(7);
		customField.setDescription("Brand");
		SearchItemsSettingsCustomFieldsListAdapter adapter = new SearchItemsSettingsCustomFieldsListAdapter(activity,
				Collections.singletonList(customField), new ArrayList<>());
		// The FrameLayout serves only as parent for inflating the row; view type 0.
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
		CheckBox checkBox = holder.itemView.findViewById(R.id.checkBoxCustomField);

		adapter.onBindViewHolder(holder, 0);
		// Ticks the box after the first bind. The second bind must not reset it from the empty
		// selection list it started with.
		checkBox.setChecked(true);
		adapter.onBindViewHolder(holder, 0);

		assertTrue(checkBox.isChecked());
	}
}
