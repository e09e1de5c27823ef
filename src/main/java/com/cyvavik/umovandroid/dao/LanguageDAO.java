/*
 * Maps the LANGUAGE table of text expressions, each found by its key, to Language objects and
 * back.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Language;

public class LanguageDAO extends DAO<Language> {
    @Override
    protected Criteria getDefaultCriteriaToCompare(Language obj) {
        // The key alone identifies a row. No ordering hook is overridden here.
        return new Criteria("key", obj.getKey());
    }

    @Override
    protected Language readFromCursor(Cursor cursor) {
        Language language = new Language();
        language.setKey(cursor.getString(cursor.getColumnIndexOrThrow("key")));
        language.setExpression(cursor.getString(cursor.getColumnIndexOrThrow("expression")));
        return language;
    }

    @Override
    protected void setContentValuesToCreateOrUpdate(Language obj, ContentValues values) {
        values.put("key", obj.getKey());
        values.put("expression", obj.getExpression());
    }

    public LanguageDAO(Context context){
        super("LANGUAGE", context);
    }
}
