/*
 * Pairs one item with the field historicals answered for it, for reviewing collected data. The
 * list starts empty, its getter returns the live list and its setter replaces it.
 */
package com.cyvavik.umovandroid.model.sectionsandconference;

import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Um item na conferencia dos dados coletados, com as respostas dadas a ele.
 */
public class ItemConference {

	/**
	 * item stays null until setItem is called.
	 */
	private Item item;
	private List<FieldHistorical> fieldHistoricals = new ArrayList<>();

	public List<FieldHistorical> getFieldHistoricals() {
		return fieldHistoricals;
	}

	public Item getItem() {
		return item;
	}

	public void setFieldHistoricals(List<FieldHistorical> fieldHistoricals) {
		this.fieldHistoricals = fieldHistoricals;
	}

	public void setItem(Item item) {
		this.item = item;
	}
}
