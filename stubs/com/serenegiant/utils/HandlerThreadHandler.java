// Stand-in for the UVC camera library (com.serenegiant, not served by any registry): a Handler on its
// own started HandlerThread, written from this project's callers.
package com.serenegiant.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerThreadHandler extends Handler {

	private HandlerThreadHandler(Looper looper) {
		super(looper);
	}

	/** Starts a HandlerThread with this name and returns a handler on its looper. */
	public static HandlerThreadHandler createHandler(String name) {
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		return new HandlerThreadHandler(thread.getLooper());
	}
}
