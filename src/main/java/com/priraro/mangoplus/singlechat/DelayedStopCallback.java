/*
 * Action callback that waits 400 ms on the calling thread, loads the next ten history messages,
 * then collapses the pull-to-refresh header. If the wait is interrupted, loading is skipped but
 * the header is still collapsed.
 */
package com.priraro.mangoplus.singlechat;

class DelayedStopCallback implements ActionCallback {
	final SingleIMActivity activity;

	DelayedStopCallback(SingleIMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction() {
		try {
			Thread.sleep(400L);
			activity.loadNextTenHistory();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.refreshView.collapseHeader();
	}
}
