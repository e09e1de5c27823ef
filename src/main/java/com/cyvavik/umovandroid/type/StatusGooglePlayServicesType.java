package com.cyvavik.umovandroid.type;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Situacao do Google Play Services no aparelho, guardada nos historicos de informacoes.
 */
public enum StatusGooglePlayServicesType {
	DEFAULT;

	private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	/**
	 * "SUCCESS" when the Google Play Services package is installed and enabled, "SERVICE_DISABLED"
	 * when it is installed but disabled, "SERVICE_MISSING" otherwise.
	 */
	public String getStatusGooglePlayServices(Context context) {
		try {
			boolean enabled = context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0).enabled;
			return enabled ? "SUCCESS" : "SERVICE_DISABLED";
		} catch (PackageManager.NameNotFoundException e) {
			return "SERVICE_MISSING";
		}
	}
}
