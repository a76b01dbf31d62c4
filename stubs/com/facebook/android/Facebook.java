/*
 * Stand-in for the Facebook SDK's old Facebook class (its sign-in service cannot be reached
 * here): the project only keeps a field of this type.
 */
package com.facebook.android;

public class Facebook {
}
