/*
 * Content observer whose callbacks run through the given handler, but whose onChange has an empty
 * body, so notifications have no effect.
 */
package com.priraro.mangoplus.singlechat;

import android.database.ContentObserver;
import android.os.Handler;

class EmptyChangeObserver extends ContentObserver{
		final SingleIMFragment fragment;
		EmptyChangeObserver(SingleIMFragment fragment, Handler handler) {
			super(handler);
			this.fragment = fragment;
		}

		@Override
		public void onChange(boolean selfChange) {
		}
		
	}
