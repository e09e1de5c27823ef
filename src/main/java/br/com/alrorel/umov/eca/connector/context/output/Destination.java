package br.com.alrorel.umov.eca.connector.context.output;

/**
 * Where a value goes: an entity (e.g. "SectionField") and its identifier, optionally limited to a
 * section and an item.
 */
public class Destination {

	private String entity;
	private String identifier;
	private String sectionIdentifier;
	private String itemIdentifier;

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getSectionIdentifier() {
		return sectionIdentifier;
	}

	public void setSectionIdentifier(String sectionIdentifier) {
		this.sectionIdentifier = sectionIdentifier;
	}

	public String getItemIdentifier() {
		return itemIdentifier;
	}

	public void setItemIdentifier(String itemIdentifier) {
		this.itemIdentifier = itemIdentifier;
	}
}
