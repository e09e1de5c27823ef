package br.com.alrorel.umov.eca.connector.context.output;

import java.util.ArrayList;
import java.util.List;

/**
 * The data blocks of a result, each with its values and where they go.
 */
public class DataSet {

	private List<Data> data = new ArrayList<Data>();

	public void add(Data item) {
		data.add(item);
	}

	public Data get(int index) {
		return data.get(index);
	}

	public int size() {
		return data.size();
	}
}
