/*
 * Lowercases text with the device's default locale, either once through the static mask helper or
 * as an InputFilter that replaces each edit before it reaches the field.
 */
package com.cyvavik.umovandroid.util.mask

import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import java.util.Locale

class MaskLowercase: InputFilter {

    companion object {

        fun mask (valueForMask:String):String {

            var valueForMaskModified = ""

            if (valueForMask.isNotEmpty()) {
                valueForMaskModified = valueForMask.lowercase(Locale.getDefault())
            }

            return valueForMaskModified

        }

    }

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
        // A null source yields an empty replacement.
        val lowered = source?.subSequence(start, end)?.toString()?.lowercase(Locale.getDefault()) ?: return ""
        // Spans are copied only when lowercasing kept the length, so source offsets still fit the
        // new string; "AB" over 0..2 becomes "ab" with length 2, and its spans are kept.
        if (source is Spanned && lowered.length == end - start) {
            val spanned = SpannableString(lowered)
            TextUtils.copySpansFrom(source, start, end, null, spanned, 0)
            return spanned
        }
        return lowered
    }


}
