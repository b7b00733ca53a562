/*
 * A checked exception that carries an int status code chosen by whoever throws it; each
 * constructor mirrors one of Exception's and adds the code as its last argument.
 */
package com.landatro.javase.lang;

/** 带状态码的异常
 */
public class StatusException extends Exception {
	private int statusCode;

	public StatusException(int statusCode) {
		this.statusCode = statusCode;
	}

	public StatusException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public StatusException(String message, Throwable cause, int statusCode) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public StatusException(Throwable cause, int statusCode) {
		super(cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
