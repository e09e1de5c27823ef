/*
 * Stand-in for the colour picker dialog builder the draw screen calls under mangled names (library
 * not served). It shows a row of colour swatches; a tap picks one and OK hands it to the listener.
 * Names as called: l = with(context), g = initial colour, k = wheel type, c = density (number of
 * swatches per row), j = OK button, i = cancel button, b = build.
 */
package x2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import w2.c_2;

/**
 * Builds an AlertDialog that shows eight fixed colours as swatches in rows of density each, with
 * density clamped to 1–8. Tapping a swatch makes it the selected colour and dims the other
 * swatches to 40% opacity. OK passes the dialog, the selected colour and the palette to the
 * listener set with j.
 */
public class b_2 {

    private static final Integer[] COLORS = {Color.BLACK, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW,
            Color.MAGENTA, Color.CYAN, Color.WHITE};

    private final Context context;
    private int selectedColor = Color.BLACK;
    private int density = COLORS.length;
    private String okText;
    private a_2 okListener;
    private String cancelText;
    private DialogInterface.OnClickListener cancelListener;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 l(Context context) {
        return new b_2(context);
    }

    public b_2 g(int initialColor) {
        this.selectedColor = initialColor;
        return this;
    }

    public b_2 k(c_2.c_3 wheelType) {
        return this;
    }

    public b_2 c(int density) {
        this.density = Math.max(1, Math.min(density, COLORS.length));
        return this;
    }

    public b_2 j(String okText, a_2 okListener) {
        this.okText = okText;
        this.okListener = okListener;
        return this;
    }

    public b_2 i(String cancelText, DialogInterface.OnClickListener cancelListener) {
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
        return this;
    }

    public AlertDialog b() {
        LinearLayout palette = new LinearLayout(context);
        palette.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        final View[] swatches = new View[COLORS.length];
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < COLORS.length; i++) {
            if (i % density == 0) {
                row = new LinearLayout(context);
                palette.addView(row);
            }
            final int color = COLORS[i];
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    markSelected(swatches);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(8, 8, 8, 8);
            row.addView(swatch, params);
            swatches[i] = swatch;
        }
        markSelected(swatches);
        return new AlertDialog.Builder(context)
                .setView(palette)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        okListener.a(dialog, selectedColor, COLORS);
                    }
                })
                .setNegativeButton(cancelText, cancelListener)
                .create();
    }

    private void markSelected(View[] swatches) {
        for (int i = 0; i < COLORS.length; i++) {
            swatches[i].setAlpha(COLORS[i] == selectedColor ? 1f : 0.4f);
        }
    }
}
