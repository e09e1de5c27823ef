/*
 * Final outcome of a connector run: either an error message, or a success type and message kept in
 * fields inherited from OutputContext, plus entries, a data set and any exception text.
 */
package br.com.alrorel.umov.eca.connector.context.output;

import java.util.ArrayList;
import java.util.List;

public class Result extends OutputContext{

	private String message;
	
	private String type;
	
	private List<Entry> entries;
	
	private DataSet dataSet;
	
	private String exceptionMessage;
	
	public Result() { }
	
	/**
	 * Used for error results such as the connector's default return error; successType stays null,
	 * so hasResponse is false.
	 */
	public Result(String message) {
		this.message = message;
	}

	/**
	 * successType and successMessage are inherited fields; setting successType here makes
	 * hasResponse true.
	 */
	public Result(int successType, String message) { 
		this.successType = new Integer(successType);
		this.successMessage = message;
	}
	
	public void addEntry(Entry entry){
		getEntries().add(entry);
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public String getMessage() {
		return message;
	}

	public String getType() {
		return type;
	}

	public boolean hasResponse(){
		return this.successType != null;
	}
	
	public DataSet getDataSet() {
		if(this.dataSet == null){
			this.dataSet = new DataSet();
		}
		return dataSet;
	}

	/**
	 * Created on first access, so addEntry never sees null; setEntries(null) brings this lazy
	 * creation back.
	 */
	public List<Entry> getEntries() {
		
		if(entries == null){
			entries = new ArrayList<Entry>();
		}
		
		return entries;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	public void setEntries(List<Entry> entries) {
		this.entries = entries;
	}

	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setType(String type) {
		this.type = type;
	}

	
}
