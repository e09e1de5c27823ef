package com.cyvavik.umovandroid.view.theme;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.service.CustomThemeService;

/**
 * Applies the custom theme received from the server to a screen: its primary color goes to the
 * text of the buttons and to the progress indicators. A theme without a primary color (0) leaves
 * the screen as it is.
 */
public class CustomThemeParser {

    private final CustomThemeService customThemeService;

    public CustomThemeParser(Activity activity) {
        this.customThemeService = new CustomThemeService(activity);
    }

    public void applyCustomThemeOnActivity(View view, Activity activity) {
        int primaryColor = customThemeService.getCustomTheme().getComponentsPrimaryColor();
        if (view != null && primaryColor != 0) {
            applyPrimaryColor(view, primaryColor);
        }
    }

    /**
     * Text shown over the app bar takes the color of the buttons icons group, so it matches the
     * icons beside it: white for the white group (1), black for the others. With usePrimaryColor
     * the primary color is used instead.
     */
    public void applyTextColorByButtonsGroup(TextView textView, boolean usePrimaryColor) {
        CustomTheme customTheme = customThemeService.getCustomTheme();
        if (usePrimaryColor && customTheme.getComponentsPrimaryColor() != 0) {
            textView.setTextColor(customTheme.getComponentsPrimaryColor());
        } else {
            int colorId = customTheme.getButtonsIconsGroup() == 1 ? R.color.white_1 : R.color.black_1;
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorId));
        }
    }

    private void applyPrimaryColor(View view, int primaryColor) {
        if (view instanceof Button) {
            ((Button) view).setTextColor(primaryColor);
        } else if (view instanceof ProgressBar && ((ProgressBar) view).getIndeterminateDrawable() != null) {
            ((ProgressBar) view).getIndeterminateDrawable().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                applyPrimaryColor(viewGroup.getChildAt(i), primaryColor);
            }
        }
    }
}
