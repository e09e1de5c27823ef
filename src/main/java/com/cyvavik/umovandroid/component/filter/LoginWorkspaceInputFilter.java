/*
 * Restricts workspace text to a maximum length and to ASCII letters and digits. The inherited
 * length check runs first; an insertion that fits is kept unchanged (null) only when the whole
 * source matches, and is otherwise replaced by an empty string.
 */
package com.cyvavik.umovandroid.component.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class LoginWorkspaceInputFilter extends InputFilter.LengthFilter
{
    public LoginWorkspaceInputFilter(int max)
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

            if (!src.matches("^[a-zA-Z0-9]*$"))
            {
                return "";
            }

            return null;
        }

        // input that exceeds the length limit is rejected entirely
        return "";
    }

}
