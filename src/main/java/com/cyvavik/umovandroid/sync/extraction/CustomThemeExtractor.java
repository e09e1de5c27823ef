/*
 * Reads the theme settings from each record and makes that theme both the only stored theme and
 * the current one; when extraction ends, the message service instance is released.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;

public class CustomThemeExtractor extends EntityExtractor {

	private final CustomThemeService customThemeService;

	public CustomThemeExtractor(Context context) {
		customThemeService = new CustomThemeService(context);
	}
	
	@Override
	public void extractRecord(RecordData recordData) {
		CustomTheme customTheme = new CustomTheme();
		// Layout is two ignored values, primary color, four ignored values, buttons icon group,
		// the field type icon flag, then one ignored value; each skip keeps the later reads
		// aligned.
		recordData.skip();
		recordData.skip();
		customTheme.setComponentsPrimaryColor(recordData.getNextInt());
		recordData.skip();
		recordData.skip();
		recordData.skip();
		recordData.skip();
		customTheme.setButtonsIconsGroup(recordData.getNextInt());
		customTheme.setShowFieldTypeIcon(recordData.getNextBooleanAs1Or0());
		recordData.skip();
		// Clearing before create leaves exactly one stored theme, so when there are several
		// records only the last remains.
		customThemeService.deleteAll();
		customThemeService.create(customTheme);
		customThemeService.setCustomTheme(customTheme);
	}
	
	@Override
	public void onExtractEnd() {
		super.onExtractEnd();			
		MaterialDesignShowMessageService.releaseInstance();
	}
	
	@Override
	public CrudService getService() {
		return customThemeService;
	}
}
