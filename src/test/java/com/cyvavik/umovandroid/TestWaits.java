package com.cyvavik.umovandroid;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvavik.umovandroid.action.LinkedAction;

import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

/** The app runs its actions on their own threads, which post to the main looper; tests wait for them here. */
public final class TestWaits {

	private TestWaits() {
	}

	/** Lets the app's action threads and the main looper run until the value appears. */
	public static <T> T waitFor(Callable<T> value) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
			T result = value.call();
			if (result != null) {
				return result;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The executer runs a chain of actions inline when it is not on the main thread. */
	public static void runOnActionThread(final LinkedAction action) throws InterruptedException {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				action.executeOnCurrentThread();
			}
		});
		thread.start();
		thread.join(10000);
	}

	/** The executer ignores a tap until the thread of the action before it has ended, as on a device. */
	public static void waitForActionThreads() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().matches("Thread-\\d+")) {
				thread.join(10000);
			}
		}
	}

	/** The next screen of the app that an action asked to start, once its thread has posted it. */
	public static Intent waitForStartedActivity(Application app) {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			if (started != null && started.getComponent() != null) {
				return started;
			}
			Thread.yield();
		}
		throw new AssertionError("no activity started");
	}
}
