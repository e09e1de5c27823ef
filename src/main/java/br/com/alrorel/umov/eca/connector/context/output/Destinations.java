/*
 * Ordered list of Destination objects in the order they were added. get throws
 * IndexOutOfBoundsException for an index outside 0 to size minus one.
 */
package br.com.alrorel.umov.eca.connector.context.output;

import java.util.ArrayList;
import java.util.List;

public class Destinations {

	private List<Destination> destinations = new ArrayList<Destination>();

	public void add(Destination destination) {
		destinations.add(destination);
	}

	public Destination get(int index) {
		return destinations.get(index);
	}

	public int size() {
		return destinations.size();
	}
}
