/*
 * Serializable bean describing one custom field: its type, description, current value, list
 * identifiers and values, size, flags, and links to an owning entity type and a custom entity. The
 * String and type fields start at "" or at UNKNOW or NO_SUBTYPE, so their getters return null only
 * after a setter stores null. The two Vectors are created on first access.
 */
package com.cyvavik.umovandroid.lib.vo;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldSubType;

import java.io.Serializable;
import java.util.Vector;

/**
 * No serialVersionUID is declared, so the default UID is computed from the class shape and changes
 * whenever fields change. Serialization also needs the Vector contents to be Serializable.
 */
@SuppressWarnings("serial")
public class CustomField implements Serializable {

	/**
	 * Defaults to "" rather than null; setType(null) still stores null.
	 */
	private String type = "";
	private String description = "";
	/**
	 * Created lazily by getIdentifiers; size() counts this Vector.
	 */
	private Vector identifiers;
	/**
	 * Created lazily by getValues.
	 */
	private Vector values;
	private String value = "";
	private int size;
	private String alternativeId = "";
	private long centralId;
	private boolean mandatory;
	/**
	 * Starts false, so a field cannot be viewed until it is explicitly allowed.
	 */
	private boolean allowedToView = false;
	private boolean editable;
	/**
	 * Starts at UNKNOW until setOwnerEntityType is called.
	 */
	private CustomFieldEntityType ownerEntityType = CustomFieldEntityType.UNKNOW;
	private CustomFieldStructuralFunctionType structuralFunction = CustomFieldStructuralFunctionType.UNKNOW;
	/**
	 * Only a value above zero makes hasDataFromCustomEntity true.
	 */
	private long customEntityId;
	private long customEntityDataSourceId;
	private CustomFieldFunctionType function = CustomFieldFunctionType.UNKNOW;
	private CustomFieldSubType subType = CustomFieldSubType.NO_SUBTYPE;
	private boolean active;
	private String internalListField;
	private String externalListField;
	private boolean structural;
	private String defaultValue;
	private int displayOrder;
    private boolean showAsSearchCriteria;

	/**
	 * Never returns null. After setIdentifiers(null), the next call stores and returns a new empty
	 * Vector.
	 */
	public Vector getIdentifiers() {

		if (identifiers == null) {
			this.identifiers = new Vector();
		}

		return identifiers;
	}

	/**
	 * Same lazy creation as getIdentifiers, including after setValues(null).
	 */
	public Vector getValues() {

		if (values == null) {
			values = new Vector();
		}

		return values;
	}

	public String getAlternativeId() {
		return alternativeId;
	}

	public long getCentralId() {
		return centralId;
	}

	public long getCustomEntityDataSourceId() {
		return customEntityDataSourceId;
	}

	public long getCustomEntityId() {
		return customEntityId;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getDescription() {
		return description;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public String getExternalListField() {
		return externalListField;
	}

	public CustomFieldFunctionType getFunction() {
		return function;
	}

	public String getInternalListField() {
		return internalListField;
	}

	public CustomFieldEntityType getOwnerEntityType() {
		return ownerEntityType;
	}

	public int getSize() {
		return size;
	}

	public CustomFieldStructuralFunctionType getStructuralFunction() {
		return structuralFunction;
	}

	public CustomFieldSubType getSubType() {
		return subType;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	/**
	 * True only for ids above zero, so the default 0 or a negative id means no custom entity data.
	 */
	public boolean hasDataFromCustomEntity() {
		return (getCustomEntityId() > 0);
	}

	public boolean isActive() {
		return active;
	}

	public boolean isAllowedToView() {
		return allowedToView;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isShowAsSearchCriteria() {
		return showAsSearchCriteria;
	}

	public boolean isStructural() {
		return structural;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setAllowedToView(boolean allowedToView) {
		this.allowedToView = allowedToView;
	}

	public void setAlternativeId(String alternativeId) {
		this.alternativeId = alternativeId;
	}

	public void setCentralId(long centralId) {
		this.centralId = centralId;
	}

	public void setCustomEntityDataSourceId(long customEntityDataSourceId) {
		this.customEntityDataSourceId = customEntityDataSourceId;
	}

	public void setCustomEntityId(long customEntityId) {
		this.customEntityId = customEntityId;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setExternalListField(String externalListField) {
		this.externalListField = externalListField;
	}

	public void setFunction(CustomFieldFunctionType function) {
		this.function = function;
	}

	/**
	 * The given Vector is stored as is, so later changes by the caller are seen here.
	 */
	public void setIdentifiers(Vector identifiers) {
		this.identifiers = identifiers;
	}

	public void setInternalListField(String internalListField) {
		this.internalListField = internalListField;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void setOwnerEntityType(CustomFieldEntityType entityType) {
		this.ownerEntityType = entityType;
	}

	public void setShowAsSearchCriteria(boolean showAsSearchCriteria) {
		this.showAsSearchCriteria = showAsSearchCriteria;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setStructural(boolean structural) {
		this.structural = structural;
	}

	public void setStructuralFunction(CustomFieldStructuralFunctionType structuralFunction) {
		this.structuralFunction = structuralFunction;
	}

	public void setSubType(CustomFieldSubType subType) {
		this.subType = subType;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValues(Vector values) {
		this.values = values;
	}

	/**
	 * Counts identifiers only, never values, and creates the identifiers Vector if it is missing.
	 */
	public int size() {
		return this.getIdentifiers().size();
	}

	@Override
	public String toString() {
		// Returns the description, which may be null if setDescription(null) was called.
		return description;
	}
}
