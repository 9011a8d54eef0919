/*
 * Rebuilds the client activity's options menu when run; queued 360 ms after page start.
 */
package com.evsalin;

class MenuInvalidatorShort implements Runnable {
	
	final InterceptingWebViewClient client;
	
	MenuInvalidatorShort(InterceptingWebViewClient self) {
		client = self;
	}
	
	@Override
	public void run() {
		client.activity.invalidateOptionsMenu();
	}
	
}
