/*
 * Uppercases text with the default locale through the static mask helper, while field filtering
 * comes from the inherited all-caps InputFilter.
 */
package com.cyvavik.umovandroid.util.mask

import android.text.InputFilter
import java.util.Locale

class MaskUppercase: InputFilter.AllCaps() {

    companion object {

        fun mask (valueForMask:String):String {

            var valueForMaskModified = ""

            if (valueForMask.isNotEmpty()) {
                valueForMaskModified = valueForMask.uppercase(Locale.getDefault())
            }

            return valueForMaskModified

        }

    }

}
