/*
 * A single-method hook for passing any number of result values back to a caller.
 */
package com.brisaria.bata.app;

public interface  Callback {
	
	public void call(Object... data);
	
}
