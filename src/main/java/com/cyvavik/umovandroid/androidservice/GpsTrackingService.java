package com.cyvavik.umovandroid.androidservice;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.service.LocalNotificationService;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProvider;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProviderFactory;

/**
 * Keeps background GPS tracking running: on start it goes to the foreground with a notification
 * (Oreo and later stop a service started with startForegroundService that does not) and starts
 * the updates of the provider the factory chose, with the factory's parameters; stopping the
 * service removes them.
 */
public class GpsTrackingService extends Service {

	private static final int NOTIFICATION_ID = 100;

	private GpsTrackingProvider provider;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification notification = new LocalNotificationService(this,
				getString(R.string.gpsTrackingNotification), 222).getNotificationCompat();
		startForeground(NOTIFICATION_ID, notification);

		GpsTrackingProviderFactory factory = GpsTrackingProviderFactory.getInstance();
		if (provider != null) {
			provider.removeUpdates();
		}
		provider = factory.getGpsTrackingProvider();
		if (provider == null || factory.getGpsTrackingParameters() == null) {
			stopSelf();
		} else {
			provider.startUpdates(factory.getGpsTrackingParameters());
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (provider != null) {
			provider.removeUpdates();
			provider = null;
		}
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
