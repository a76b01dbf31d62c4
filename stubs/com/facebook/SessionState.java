/*
 * Stand-in for the Facebook SDK (its sign-in service cannot be reached here): the states of a
 * Session.
 */
package com.facebook;

public enum SessionState {
	CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
