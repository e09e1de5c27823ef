/*
 * Ordered list of Entry objects in the order added. get throws IndexOutOfBoundsException outside 0
 * to size minus one.
 */
package br.com.alrorel.umov.eca.connector.context.output;

import java.util.ArrayList;
import java.util.List;

public class Values {

	private List<Entry> values = new ArrayList<Entry>();

	public void add(Entry entry) {
		values.add(entry);
	}

	public Entry get(int index) {
		return values.get(index);
	}

	public int size() {
		return values.size();
	}
}
