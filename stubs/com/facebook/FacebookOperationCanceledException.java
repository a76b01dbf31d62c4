/*
 * Stand-in for the Facebook SDK (its sign-in service cannot be reached here): the error of a
 * sign-in or dialog that the user backed out of.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
