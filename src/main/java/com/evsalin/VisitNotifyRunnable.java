/*
 * The url is fixed at construction, but activity.config and visitId are read only when run, so
 * both must be set by then.
 */
package com.evsalin;

/**
 * Starts a VisitTask with the notify URL, visit id and url.
 */
class VisitNotifyRunnable implements Runnable {
	
	final WebViewAct activity;
	final String url;
	
	VisitNotifyRunnable(WebViewAct self, String theUrl) {
		activity = self;
		url = theUrl;
	}
	
	@Override
	public void run() {
		new VisitTask(activity).execute(activity.config.visitNotifyUrl, activity.visitId, url);
	}
}
