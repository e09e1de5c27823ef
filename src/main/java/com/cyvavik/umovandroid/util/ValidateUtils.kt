package com.cyvavik.umovandroid.util

import com.cyvavik.umovandroid.model.Location
import com.cyvavik.umovandroid.service.PhoneParametersService

/**
 * Checks on locations, coordinates, locales and URLs.
 */
class ValidateUtils {

    /**
     * An address can be shown on a map only with both a street and a city.
     */
    fun checkLocationIfHasStreetAndCity(location: Location?): Boolean {
        return location != null && !location.street.isNullOrBlank() && !location.city.isNullOrBlank()
    }

    companion object {

        @JvmField
        val validator = ValidateUtils()

        private val GEOCOORDINATE = Regex("^\\s*-?\\d{1,3}(\\.\\d+)?\\s*,\\s*-?\\d{1,3}(\\.\\d+)?\\s*$")

        private val YOUTUBE_HOSTS = listOf("youtube.com", "www.youtube.com", "m.youtube.com", "youtu.be")

        /**
         * A fix counts as mock when the location says so or when the device allows mock locations.
         */
        fun isUsingMockLocation(location: android.location.Location, phoneParametersService: PhoneParametersService): Boolean {
            return location.isFromMockProvider || phoneParametersService.mockGpsIsEnable(true)
        }

        /**
         * "lat,lon" with latitude within -90..90 and longitude within -180..180.
         */
        fun checkIfGeocoordinate(value: String?): Boolean {
            if (value == null || !GEOCOORDINATE.matches(value)) {
                return false
            }
            val parts = value.split(",")
            val latitude = parts[0].trim().toDouble()
            val longitude = parts[1].trim().toDouble()
            return latitude in -90.0..90.0 && longitude in -180.0..180.0
        }

        fun isEnUsLocale(locale: String?): Boolean {
            return locale != null && locale.replace('-', '_').equals("en_US", ignoreCase = true)
        }

        /**
         * YouTube links open in the YouTube app (through the external browser intent).
         */
        fun isYoutubeUrlOpenInApp(url: String?): Boolean {
            if (url.isNullOrBlank()) {
                return false
            }
            val host = android.net.Uri.parse(url.trim()).host ?: return false
            return YOUTUBE_HOSTS.contains(host.lowercase())
        }
    }
}
