/*
 * Base for services that share one Context and reach other services through a ServiceProvider. The
 * provider is created from that context on the first getServiceProvider call unless one was
 * injected earlier with setServiceProvider.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

public abstract class Service {

    private final Context context;
    private ServiceProvider serviceProvider;

    public Service(Context context) {
        this.context = context;
    }

    public ServiceProvider getServiceProvider() {
        if (serviceProvider == null) {
            serviceProvider = new ServiceProvider(context);
        }
        return serviceProvider;
    }

    public Context getContext() {
        return context;
    }

    public void setServiceProvider(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }
}
