package com.cyvavik.umovandroid.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a service or DAO call: ok flag, message and the rows found. The list is never null.
 */
public class DataResult<T> {

	private boolean ok;
	private String message;
	private List<T> queryResult;

	public DataResult(boolean ok, String message, List<T> queryResult) {
		this.ok = ok;
		this.message = message;
		this.queryResult = queryResult != null ? queryResult : new ArrayList<T>();
	}

	/**
	 * Result holding one element, or none when it is null. The parameter is an Object so that a
	 * plain null still picks the list constructor.
	 */
	@SuppressWarnings("unchecked")
	public DataResult(boolean ok, String message, Object singleResult) {
		this.ok = ok;
		this.message = message;
		this.queryResult = new ArrayList<T>();
		if (singleResult != null) {
			this.queryResult.add((T) singleResult);
		}
	}

	/**
	 * Joins two results: ok only when both are ok, messages joined, rows of both in order.
	 */
	public DataResult(DataResult<T> first, DataResult<T> second) {
		this.ok = first.isOk() && second.isOk();
		this.message = joinMessages(first.getMessage(), second.getMessage());
		this.queryResult = new ArrayList<T>(first.getQueryResult());
		this.queryResult.addAll(second.getQueryResult());
	}

	private static String joinMessages(String first, String second) {
		if (first == null || first.isEmpty()) {
			return second;
		}
		if (second == null || second.isEmpty()) {
			return first;
		}
		return first + "\n" + second;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<T> getQueryResult() {
		return queryResult;
	}

	public boolean isOkAndNotEmpty() {
		return ok && !queryResult.isEmpty();
	}

	public T getFirstElementFromQueryResult() {
		return queryResult.isEmpty() ? null : queryResult.get(0);
	}
}
