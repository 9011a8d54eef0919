/*
 * Rebuilds the client activity's options menu when run; queued 1800 ms after page start.
 */
package com.evsalin;

class MenuInvalidatorLong implements Runnable {
	
	final InterceptingWebViewClient client;
	
	MenuInvalidatorLong(InterceptingWebViewClient self) {
		client = self;
	}
	
	@Override
	public void run() {
		client.activity.invalidateOptionsMenu();
	}
	
}
