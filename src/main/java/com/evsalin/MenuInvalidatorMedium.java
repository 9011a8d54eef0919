/*
 * Rebuilds the client activity's options menu when run; queued 720 ms after each page start.
 */
package com.evsalin;

class MenuInvalidatorMedium implements Runnable {
	
	final InterceptingWebViewClient client;
	
	MenuInvalidatorMedium(InterceptingWebViewClient self) {
		client = self;
	}
	
	@Override
	public void run() {
		client.activity.invalidateOptionsMenu();
	}
	
}
