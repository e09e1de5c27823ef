package com.cyvavik.umovandroid.component.additionalsettings;

/**
 * XML multimedia field shown as a text button: {"buttonMode": true, "buttonText": "Open"}.
 */
public class AdditionalSettingsMultimediaXMLField extends AdditionalSettings {

	private boolean buttonMode;
	private String buttonText = "";

	public boolean isButtonMode() {
		return buttonMode;
	}

	public String getButtonText() {
		return buttonText;
	}
}
