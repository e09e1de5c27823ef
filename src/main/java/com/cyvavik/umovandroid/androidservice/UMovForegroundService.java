package com.cyvavik.umovandroid.androidservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's general foreground service. The GPS tracking service keeps the app in the foreground
 * by itself, so the tracking factory stops this one once tracking starts.
 */
public class UMovForegroundService extends Service {

	public void stopService(Context context) {
		context.stopService(new Intent(context, UMovForegroundService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
