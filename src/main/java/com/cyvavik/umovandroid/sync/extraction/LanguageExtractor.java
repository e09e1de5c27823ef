package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Language;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * Replaces the language pack: the stored expressions are deleted at the start, each record is a
 * key and its expression, and the pack is reloaded at the end.
 */
public class LanguageExtractor extends EntityExtractor {

	private final LanguageService languageService;

	public LanguageExtractor(Context context) {
		languageService = new LanguageService(context);
	}

	@Override
	public void onExtractBegin() {
		languageService.deleteAll();
	}

	@Override
	public void extractRecord(RecordData recordData) {
		Language language = new Language();
		language.setKey(recordData.getNextString());
		language.setExpression(recordData.getNextString());
		languageService.create(language);
	}

	@Override
	public void onExtractEnd() {
		super.onExtractEnd();
		languageService.loadLanguage();
	}
}
