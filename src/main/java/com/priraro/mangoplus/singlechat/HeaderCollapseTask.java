/*
 * Animates a RefreshableView's header back to its hidden position. The background loop lowers the
 * top margin in steps and publishes each value, and the UI-thread callbacks write it into the
 * header's layout params. The last step pins the margin at the hidden value and sets the header
 * state to 3.
 */
package com.priraro.mangoplus.singlechat;

import android.os.AsyncTask;

class HeaderCollapseTask extends AsyncTask<Void, Integer, Integer> {
	final RefreshableView refreshView;

	HeaderCollapseTask(RefreshableView view) {
		refreshView = view;
	}

	// Slides the header up in steps of 20 until it is fully hidden.
	@Override
	protected Integer doInBackground(Void... params) {
		int i = refreshView.headerLayoutParams.topMargin;
		while (true) {
			i = i - 20;
			// Example: margin 50 with hidden -100 publishes 30, 10 and so on down to -90, then
			// returns -100, which is applied by onPostExecute rather than as a progress update.
			if (i <= refreshView.hiddenTopMargin) {
				return refreshView.hiddenTopMargin;
			}
			publishProgress(i);
			refreshView.sleepQuietly(10);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... topMargin) {
		applyMargin(topMargin);
	}

	@Override
	protected void onPostExecute(Integer topMargin) {
		applyFinalMargin(topMargin);
	}

	protected void applyFinalMargin(Integer topMargin) {
		refreshView.headerLayoutParams.topMargin = topMargin;
		refreshView.headerView.setLayoutParams(refreshView.headerLayoutParams);
		refreshView.headerState = 3;
	}

	protected void applyMargin(Integer... topMargin) {
		int i = topMargin[0];
		refreshView.headerLayoutParams.topMargin = i;
		refreshView.headerView.setLayoutParams(refreshView.headerLayoutParams);
	}
}
