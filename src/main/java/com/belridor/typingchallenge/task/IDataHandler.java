/*
 * Callback that receives a task's result of type T on success.
 */
package com.belridor.typingchallenge.task;

public interface IDataHandler<T> {
	public void onSuccess(T data);
	
}
