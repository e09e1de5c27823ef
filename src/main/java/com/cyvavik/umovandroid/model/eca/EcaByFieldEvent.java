package com.cyvavik.umovandroid.model.eca;

import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.model.Field;

/**
 * The event of a connector field: it is not stored, it stands for the field itself.
 */
public class EcaByFieldEvent extends EcaEvent {

	public EcaByFieldEvent(EcaPlatformEvent platformEvent, Field field) {
		setId(field.getId());
		setDescription(field.getDescription());
		setEventPlatformId(platformEvent.getId());
	}
}
