/*
 * Wraps one private SharedPreferences file. Each getter reads a fixed key with a default, and each
 * setter writes that key with apply(). apply() updates the in-memory values at once and saves to
 * disk in the background. Every instance opens the same file, so a value set through one
 * AppRuntime is seen by any other.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Small values kept between runs of the app (selected tab, search fields, drawing choices, log
 * flags), stored in the app's shared preferences.
 */
public class AppRuntime {

    /**
     * Changing this name opens a fresh, empty preferences file and loses every value saved so far.
     */
    private static final String PREFERENCES_NAME = "AppRuntime";

    private final SharedPreferences preferences;

    public AppRuntime(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public int getSelectedTabIndexTasksScreen() {
        // Gives 0, the first tab, until a tab has been saved.
        return preferences.getInt("selectedTabIndexTasksScreen", 0);
    }

    public void setSelectedTabIndexTasksScreen(int index) {
        preferences.edit().putInt("selectedTabIndexTasksScreen", index).apply();
    }

    public Set<String> getSelectedSearchTaskAndLocationFields() {
        // The set returned by getStringSet must not be modified, so a copy is handed back and
        // callers may change it freely.
        return new HashSet<String>(preferences.getStringSet("selectedSearchTaskAndLocationFields", new HashSet<String>()));
    }

    public void setSelectedSearchTaskAndLocationFields(Set<String> fields) {
        // Stores a copy, so later changes to the caller's set cannot alter what was saved.
        preferences.edit().putStringSet("selectedSearchTaskAndLocationFields", new HashSet<String>(fields)).apply();
    }

    public boolean isSearchTaskAndLocationFieldsAlreadyUpdated() {
        return preferences.getBoolean("searchTaskAndLocationFieldsAlreadyUpdated", false);
    }

    public void setSearchTaskAndLocationFieldsAlreadyUpdated(boolean updated) {
        preferences.edit().putBoolean("searchTaskAndLocationFieldsAlreadyUpdated", updated).apply();
    }

    public boolean geoPositionHistoricalLogUserDidLogoff() {
        return preferences.getBoolean("geoPositionHistoricalLogUserDidLogoff", false);
    }

    /**
     * Writes the same key that geoPositionHistoricalLogUserDidLogoff reads, despite the different
     * verb in the name.
     */
    public void setGeoPositionHistoricalLogUserDoLogoff(boolean userDidLogoff) {
        preferences.edit().putBoolean("geoPositionHistoricalLogUserDidLogoff", userDidLogoff).apply();
    }

    public boolean geoPositionHistoricalLogChangedUser() {
        return preferences.getBoolean("geoPositionHistoricalLogChangedUser", false);
    }

    /**
     * Writes the key read by geoPositionHistoricalLogChangedUser.
     */
    public void setGeoPositionHistoricalLogChangeUser(boolean changedUser) {
        preferences.edit().putBoolean("geoPositionHistoricalLogChangedUser", changedUser).apply();
    }

    public boolean isMandatorySideMenuActivityTaskAsExecuted() {
        return preferences.getBoolean("mandatorySideMenuActivityTaskAsExecuted", false);
    }

    public void setMandatorySideMenuActivityTaskAsExecuted(boolean executed) {
        preferences.edit().putBoolean("mandatorySideMenuActivityTaskAsExecuted", executed).apply();
    }

    public void setDateLastExecutionActivityTaskSideMenuOnFirstOnDay(String date) {
        preferences.edit().putString("dateLastExecutionActivityTaskSideMenuOnFirstOnDay", date).apply();
    }

    public long getColorSelectedInDrawEditPhotoView() {
        // The color is kept as a long; 0 until one has been saved.
        return preferences.getLong("colorSelectedInDrawEditPhotoView", 0L);
    }

    public void setColorSelectedInDrawEditPhotoView(long color) {
        preferences.edit().putLong("colorSelectedInDrawEditPhotoView", color).apply();
    }

    public int getDashTypeSelectedInDrawEditPhotoView() {
        // 0 matches none of the DashTypeOfDrawFieldType types (1 to 3), so callers get 0 until a
        // thickness has been saved.
        return preferences.getInt("dashTypeSelectedInDrawEditPhotoView", 0);
    }

    public void setDashTypeSelectedInDrawEditPhotoView(int dashType) {
        preferences.edit().putInt("dashTypeSelectedInDrawEditPhotoView", dashType).apply();
    }
}
