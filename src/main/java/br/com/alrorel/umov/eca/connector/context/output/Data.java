/*
 * Groups an output's destinations, values and return type. Destinations and values are created
 * empty on first get, so callers can fill them directly, while dataType stays null until set.
 */
package br.com.alrorel.umov.eca.connector.context.output;

import br.com.alrorel.umov.eca.connector.ReturnType;

public class Data {

	private Destinations destinations;
	private Values values;
	private ReturnType dataType;
	
	public Destinations getDestinations() {
		if(destinations == null){
			destinations = new Destinations();
		}
		return destinations;
	}
	public Values getValues() {
		if(values == null){
			values = new Values();
		}
		return values;
	}
	public ReturnType getDataType() {
		return dataType;
	}
	public void setDataType(ReturnType dataType) {
		this.dataType = dataType;
	}
	public void setDestinations(Destinations destinations) {
		this.destinations = destinations;
	}
	public void setValues(Values values) {
		this.values = values;
	}
	
	
}
