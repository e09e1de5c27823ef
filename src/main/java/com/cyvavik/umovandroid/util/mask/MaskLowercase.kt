package com.cyvavik.umovandroid.util.mask

import android.text.InputFilter
import android.text.Spanned
import java.util.Locale

class MaskLowercase: InputFilter {

    companion object {

        /**
         * Empty input returns an empty string. Otherwise the text is lowercased with the device's
         * default locale, so that locale's casing rules apply.
         */
        fun mask (valueForMask:String):String {

            var valueForMaskModified = ""

            if (valueForMask.isNotEmpty()) {
                valueForMaskModified = valueForMask.lowercase(Locale.getDefault())
            }

            return valueForMaskModified

        }

    }

    /**
     * Replaces the incoming text with its default-locale lowercase form.
     */
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
        return source.toString().lowercase(Locale.getDefault())
    }


}
