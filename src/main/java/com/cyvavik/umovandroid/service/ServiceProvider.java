package com.cyvavik.umovandroid.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives one instance per service class, built through its (Context) constructor on first request.
 * Services built here share this provider.
 */
public class ServiceProvider {

	private final Context context;
	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	public ServiceProvider(Context context) {
		this.context = context;
	}

	public synchronized <S> S getService(Class<S> serviceClass) {
		Object service = services.get(serviceClass);
		if (service == null) {
			try {
				service = serviceClass.getConstructor(Context.class).newInstance(context);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create " + serviceClass.getName(), e);
			}
			if (service instanceof Service) {
				((Service) service).setServiceProvider(this);
			}
			services.put(serviceClass, service);
		}
		return serviceClass.cast(service);
	}
}
