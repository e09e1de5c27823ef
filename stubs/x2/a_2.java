/*
 * Stand-in for the colour picker library (not served), mangled name kept: the OK listener, given
 * the dialog, the picked colour and the colours shown.
 */
package x2;

import android.content.DialogInterface;

public interface a_2 {

    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
