/*
 * Lets the user choose the answer of a single-choice field. run loads the options into values. If
 * there are none, it sets a message; otherwise it shows them through showListData with no
 * callback, so a pick reaches onSelectItemAlertList. That method turns the zero-based index into a
 * one-based position, stores the answer with setListAnswer and notifies the field's listeners on
 * the UI thread.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.component.TTUniqueList;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Shows the options of a single-choice list field and stores the one picked as its answer. A fake
 * field offers its own options; any other field the rows of its data source.
 */
public class ActionTTUniqueListShowListData extends ActionBehavior {

	private final TTUniqueList uniqueListComponent;
	/**
	 * Rebuilt on each loadValues. Its order is the order shown, which is what positions refer to.
	 */
	private Vector<SimpleModel> values;

	public ActionTTUniqueListShowListData(TTUniqueList uniqueListComponent) {
		super(ViewController.getCurrentActivity(), false);
		this.uniqueListComponent = uniqueListComponent;
	}

	public void loadValues() {
		values = new Vector<>();
		if (uniqueListComponent.getSectionField().isFakeField()) {
			// A fake field with no data gives an empty list, which leads to the empty message in
			// run.
			if (uniqueListComponent.getDataForFakeField() != null) {
				values.addAll(uniqueListComponent.getDataForFakeField());
			}
		} else {
			ListableObject list = uniqueListComponent.getDataSource().getBufferedData().toListableObject();
			// The loop is bounded by the identifiers list, and each option takes its object id
			// from the same index of listObjectIds.
			for (int i = 0; i < list.getListIdentifiers().size(); i++) {
				SimpleModel option = list.get(i);
				option.setObjectId(list.getListObjectIds().get(i));
				values.add(option);
			}
		}
	}

	/**
	 * Stores the option at the given position, counted from 1 as the list shows them.
	 */
	public void setListAnswer(int position) {
		// Position 1 maps to values.get(0).
		SimpleModel option = values.get(position - 1);
		List<SimpleModel> simpleModelList = new ArrayList<>();
		simpleModelList.add(option);
		try {
			// The answer takes the option's alternative id, its description and a one-element list
			// of the option. A FieldManipulationException is printed and not passed on.
			uniqueListComponent.setAnswer(option.getAlternativeId(), option.getDescription(), simpleModelList);
		} catch (FieldManipulationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		loadValues();
		if (values.isEmpty()) {
			getResult().setMessage(getActivity().getString(R.string.emptyFieldListValuesEditable));
		} else {
			showListData(uniqueListComponent.getSectionField().getDescription(), null, values, true, true);
		}
	}

	@Override
	protected void onSelectItemAlertList(final Object objectSelected, final int index) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// One is added because setListAnswer counts from 1 while the index counts from 0.
				setListAnswer(index + 1);
				uniqueListComponent.notifyValueChanged(true);
				uniqueListComponent.notifyValueChangedByUser();
			}
		});
	}
}
