/*
 * Stand-in for the Facebook SDK (its sign-in service cannot be reached here): the error that
 * a Facebook call reports.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
