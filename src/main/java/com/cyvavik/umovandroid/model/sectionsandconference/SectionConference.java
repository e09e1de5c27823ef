package com.cyvavik.umovandroid.model.sectionsandconference;

import com.cyvavik.umovandroid.model.Section;

import java.util.ArrayList;
import java.util.List;

/**
 * Uma secao na conferencia dos dados coletados, com os itens respondidos nela. A lista de itens
 * comeca vazia e recebe os itens com add.
 */
public class SectionConference {

	private Section section;
	private final List<ItemConference> itemsConferences = new ArrayList<>();
	private boolean sectionWithoutItems;

	public List<ItemConference> getItemsConferences() {
		return itemsConferences;
	}

	public Section getSection() {
		return section;
	}

	public boolean isSectionWithoutItems() {
		return sectionWithoutItems;
	}

	public void setSection(Section section) {
		this.section = section;
	}

	public void setSectionWithoutItems(boolean sectionWithoutItems) {
		this.sectionWithoutItems = sectionWithoutItems;
	}
}
