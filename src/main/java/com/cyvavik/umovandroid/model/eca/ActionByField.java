package com.cyvavik.umovandroid.model.eca;

import com.cyvavik.umovandroid.model.Field;

/**
 * The single action a connector field runs: its connector id is the field's list data.
 */
public class ActionByField extends ActionImpl {

	public ActionByField(Field field) {
		setEventId(field.getId());
		try {
			setConnectorId(Long.parseLong(field.getListData().trim()));
		} catch (Exception e) {
			// No connector id: the connector lookup finds nothing.
			setConnectorId(0);
		}
	}
}
