/*
 * Background task that moves a header back to top margin 0 in steps of 20. It then sets header
 * state 2 and runs the refresh listener on the worker thread.
 */
package com.priraro.mangoplus.singlechat;

import android.os.AsyncTask;

class RefreshScrollTask extends AsyncTask<Void, Integer, Void> {
		final RefreshableView view;
		RefreshScrollTask(RefreshableView view) {
			this.view = view;
		}
		@Override
		protected Void doInBackground(Void... params) {
			int topMargin = view.headerLayoutParams.topMargin;
			while(true) {
				// E.g. starting at 50: progress 30 and 10 are published, then -10 ends the loop
				// and 0 is published.
				topMargin -= 20;
				if (topMargin <= 0) {
					break ;
				}
				publishProgress(topMargin);
				view.sleepQuietly(10);
			}
			view.headerState = 2;
			publishProgress(0);
			if(view.refreshListener != null){
				view.refreshListener.onAction();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... topMargin) {
			// Runs on the UI thread, so the layout params are changed here and not in
			// doInBackground.
			view.updateHeaderState();
			view.headerLayoutParams.topMargin = topMargin[0];
			view.headerView.setLayoutParams(view.headerLayoutParams);
		}
	}
