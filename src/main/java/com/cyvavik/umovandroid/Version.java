package com.cyvavik.umovandroid;

/**
 * Build flavour of the app. DEVELOPMENT builds start with the development sync server as default.
 */
public class Version {

    public static final boolean DEVELOPMENT = false;
}
