package com.cyvavik.umovandroid.lib.vo;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;

/**
 * Valor de um campo customizado para um registro. O valor interno e o externo sao o
 * identificador alternativo e a descricao do SimpleModel.
 */
@SuppressWarnings("serial")
public class CustomFieldValue extends SimpleModel {

	private long customFieldId;
	private CustomFieldEntityType entityType = CustomFieldEntityType.UNKNOW;
	private long recordId;
	private long customEntityId;
	/**
	 * Negative for values created on the device.
	 */
	private long centralId;

	public long getCentralId() {
		return centralId;
	}

	public long getCustomEntityId() {
		return customEntityId;
	}

	public long getCustomFieldId() {
		return customFieldId;
	}

	public CustomFieldEntityType getEntityType() {
		return entityType;
	}

	public long getRecordId() {
		return recordId;
	}

	/**
	 * The internal value as a number, e.g. the id of the custom entity entry it points at. 0 when
	 * it is not a number.
	 */
	public long getValueAsLong() {
		try {
			return Long.parseLong(getInternalValue().trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public void setCentralId(long centralId) {
		this.centralId = centralId;
	}

	public void setCustomEntityId(long customEntityId) {
		this.customEntityId = customEntityId;
	}

	public void setCustomFieldId(long customFieldId) {
		this.customFieldId = customFieldId;
	}

	public void setEntityType(CustomFieldEntityType entityType) {
		this.entityType = entityType;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
}
