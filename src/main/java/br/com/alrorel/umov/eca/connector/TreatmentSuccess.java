/*
 * Maps a numeric or one-digit code to one of three success-treatment kinds: 0 without message, 1
 * with default message, 2 with URI message.
 */
package br.com.alrorel.umov.eca.connector;

import java.util.ArrayList;
import java.util.List;

public class TreatmentSuccess {

	public static final int WITHOUT_MESSAGE = 0;
	public static final int WITH_DEFAULT_MESSAGE = 1;
	public static final int WITH_URI_MESSAGE = 2;
	
	private int value;

	private TreatmentSuccess(int value) {
		this.value = value;
	}
	
	/**
	 * The character must be a digit or parseInt throws NumberFormatException; for example, '2'
	 * gives 2 and the URI-message kind.
	 */
	public static TreatmentSuccess getByValue(Character code){
		return getByValue(Integer.parseInt(code.toString()));
	}
	
	/**
	 * Fresh instances are built on every call, so compare results with getValue rather than ==;
	 * any code other than 0, 1 or 2 returns null.
	 */
	public static TreatmentSuccess getByValue(int code){
		List<TreatmentSuccess> all = new ArrayList<TreatmentSuccess>();
		all.add(new TreatmentSuccess(TreatmentSuccess.WITHOUT_MESSAGE));
		all.add(new TreatmentSuccess(TreatmentSuccess.WITH_DEFAULT_MESSAGE));
		all.add(new TreatmentSuccess(TreatmentSuccess.WITH_URI_MESSAGE));
		
		for(int i=0; i<all.size(); i++){
			TreatmentSuccess parameter = all.get(i);
			if(parameter.getValue() == code){
				return parameter;
			}
		}
		
		return null;
	}
	
	public int getValue() {
		return value;
	}
	
	
	
	
}
