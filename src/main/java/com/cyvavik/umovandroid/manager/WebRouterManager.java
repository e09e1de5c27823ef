/*
 * Holds two task filter flags, by radius route and by current date, in a lazily created shared
 * instance. clear drops that instance, so the next getInstance starts again with both flags false.
 */
package com.cyvavik.umovandroid.manager;

public class WebRouterManager {

    private static WebRouterManager instance;

    private boolean filterTasksByRadiusRoute;
    private boolean filterTasksByCurrentDate;

    public static synchronized WebRouterManager getInstance() {
        if (instance == null) {
            instance = new WebRouterManager();
        }
        return instance;
    }

    /**
     * Set the current instance to <code>null</code>
     */
    public static void clear() {
        instance = null;
    }

    /**
     * True when either flag is set; false only when both are off.
     */
    public boolean isFilterTaskRoutingByRadiusOrCurrentDate() {
        return isFilterTasksByRadiusRoute() || isFilterTasksByCurrentDate();
    }

    public boolean isFilterTasksByCurrentDate() {
        return filterTasksByCurrentDate;
    }

    public boolean isFilterTasksByRadiusRoute() {
        return filterTasksByRadiusRoute;
    }

    public void setFilterTasksByCurrentDate(boolean filterTasksByCurrentDate) {
        this.filterTasksByCurrentDate = filterTasksByCurrentDate;
    }

    public void setFilterTasksByRadiusRoute(boolean filterTasksByRadiusRoute) {
        this.filterTasksByRadiusRoute = filterTasksByRadiusRoute;
    }
}
