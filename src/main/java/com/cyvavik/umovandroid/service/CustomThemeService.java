package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.dao.CustomThemeDAO;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;

/**
 * The theme sent by the server (one CUSTOMTHEME row), cached for the whole process. Without a
 * stored theme the default primary colour and icon group 0 apply.
 */
public class CustomThemeService extends CrudService<CustomTheme> {

    private static CustomTheme customTheme;

    public CustomThemeService(Context context) {
        super(new CustomThemeDAO(context));
    }

    public CustomTheme getCustomTheme() {
        if (customTheme == null) {
            CustomTheme storedTheme = retrieveAll().getFirstElementFromQueryResult();
            if (storedTheme == null) {
                storedTheme = new CustomTheme();
                storedTheme.setComponentsPrimaryColor(ContextCompat.getColor(getContext(), R.color.defaultComponentsPrimaryColor));
            }
            customTheme = storedTheme;
        }
        return customTheme;
    }

    /**
     * Replaces the cached theme; null makes the next getCustomTheme read the table again.
     */
    public void setCustomTheme(CustomTheme theme) {
        customTheme = theme;
    }

    /**
     * The drawable named iconName + "_" + group for the theme's icon group, or iconName itself for
     * group 0 or when the group has no drawable of its own.
     */
    public int getDrawableIdByButtonsIconsGroup(String iconName) {
        String packageName = getContext().getPackageName();
        int group = getCustomTheme().getButtonsIconsGroup();
        int drawableId = 0;
        if (group != 0) {
            drawableId = getContext().getResources().getIdentifier(iconName + "_" + group, "drawable", packageName);
        }
        if (drawableId == 0) {
            drawableId = getContext().getResources().getIdentifier(iconName, "drawable", packageName);
        }
        return drawableId;
    }

    public CharSequence getTextWithThemePrimaryColor(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(getCustomTheme().getComponentsPrimaryColor()), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
