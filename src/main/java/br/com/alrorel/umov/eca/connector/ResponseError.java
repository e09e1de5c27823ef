/*
 * Catalogues connector failures as fixed shared instances, each pairing a numeric id with a
 * message. getMessage appends any attached detail after a newline, and callers such as the
 * adapter's retry loop tell errors apart by getId.
 */
package br.com.alrorel.umov.eca.connector;

public class ResponseError {

	public static final ResponseError TIMEOUT = new ResponseError(1, "Timeout exceeded!!");
	public static final ResponseError MALFORMED_URI = new ResponseError(2,"URI malformed!!");
	public static final ResponseError NOT_MAPPED = new ResponseError(3,"Error not mapped");
	public static final ResponseError URI_NOT_FOUND = new ResponseError(4,"URI not found");
	public static final ResponseError INTERNAL_TASK_ERROR = new ResponseError(5, "Erro while executing internal connector task!");
	
	private int id;
		
	private String message;
	
	private String errorDetail;
	
	private ResponseError(int id, String message) {
		this.id = id;
		this.message = message;
	}

	public String getMessage() {
		if(errorDetail != null) {
			return message + "\n" + errorDetail;
		}else {
			return message;
		}
		
	}

	public String getErrorDetail() {
		return errorDetail;
	}

	public int getId() {
		return id;
	}

	/**
	 * The constants are single shared instances, so detail set here is seen by every later holder
	 * of that constant.
	 */
	public void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}

	
	
}
