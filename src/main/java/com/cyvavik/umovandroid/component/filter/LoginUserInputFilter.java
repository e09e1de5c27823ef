/*
 * Restricts login user text to a maximum length and to letters, digits, dot, underscore, at sign,
 * plus and hyphen; the inherited length check runs first, and only insertions that fit are then
 * tested against the pattern.
 */
package com.cyvavik.umovandroid.component.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class LoginUserInputFilter extends InputFilter.LengthFilter
{
    public LoginUserInputFilter(int max)
    {
        super(max);
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        CharSequence retorno = super.filter(source, start, end, dest, dstart, dend);

        if (retorno==null)
        {
            String src = source.toString();

            if (!src.matches("^[a-zA-Z0-9\\._@+\\-]*$"))
            {
                return "";
            }

            return null;
        }

        // input that exceeds the length limit is rejected entirely
        return "";
    }

}
