/*
 * Serializable reply that Publisher reads back: an optional exception that Publisher rethrows, a
 * message that the short publish returns, a result status and the publication id.
 */
package isvu.util;

import java.io.Serializable;

public class PublisherResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes for resultStatus; a new response starts at STATUS_UNKNOWN until the constructor or
	 * setter replaces it.
	 */
	public static final int STATUS_UNKNOWN = -1;
	public static final int STATUS_FINISHED_ERROR = 1;
	public static final int STATUS_FINISHED_SUCCESS = 0;
	public static final int STATUS_WORKING = 2;
	
	/**
	 * When non-null, Publisher throws this instead of returning the response, so the caller never
	 * sees the message or status.
	 */
	protected Exception exception;
	protected String message;
	protected int resultStatus = STATUS_UNKNOWN;

	//OBJAVA_ID jedinstveno identificira objavu
	private String objavaId;

	public PublisherResponse() {
	}
	
	public PublisherResponse(Exception exception, String message, int resultStatus, String objavaId) {
		this.exception = exception;
		this.message = message;
		this.resultStatus = resultStatus;
		this.objavaId = objavaId;
	}	
	
	public Exception getException() {
		return exception;
	}
	
	public void setException(Exception exception) {
		this.exception = exception;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public int getResultStatus() {
		return resultStatus;
	}
	
	public void setResultStatus(int resultStatus) {
		this.resultStatus = resultStatus;
	}

	public void setObjavaId (String objavaId){
		this.objavaId = objavaId;
	}
	
	public String getObjavaId (){
		return objavaId;
	}
	
}
