/*
 * Maps a CustomTheme object to the CUSTOMTHEME table and back, using three columns: a primary
 * color, a button icon group and a flag for showing field type icons. The two mapping methods
 * mirror each other, and the flag is read back as true only when the stored value is 1. No key or
 * comparison criteria are defined for themes.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;

public class CustomThemeDAO extends DAO<CustomTheme> {

    @Override
    protected Criteria getDefaultCriteriaToCompare(CustomTheme customTheme) {
        // Themes have no identifying column here, so null is returned instead of a comparison
        // criterion.
        return null;
    }

    @Override
    protected CustomTheme readFromCursor(Cursor cursor) {
        CustomTheme customTheme = new CustomTheme();
        customTheme.setComponentsPrimaryColor(cursor.getInt(cursor.getColumnIndexOrThrow("componentsPrimaryColor")));
        customTheme.setButtonsIconsGroup(cursor.getInt(cursor.getColumnIndexOrThrow("buttonsIconsGroup")));
        // Only the stored value 1 gives true; any other value gives false.
        customTheme.setShowFieldTypeIcon(cursor.getInt(cursor.getColumnIndexOrThrow("showFieldTypeIcon")) == 1);
        return customTheme;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(CustomTheme customTheme, ContentValues contentValues) {
        contentValues.put("componentsPrimaryColor", customTheme.getComponentsPrimaryColor());
        contentValues.put("buttonsIconsGroup", customTheme.getButtonsIconsGroup());
        contentValues.put("showFieldTypeIcon", customTheme.isShowFieldTypeIcon());
    }

    public CustomThemeDAO(Context context) {
        // The table name is passed to the base class, which uses it for reads and writes.
        super("CUSTOMTHEME", context);
    }


}
