/*
 * Plain bean written as a mobileAppearance element when the connector's mobile appearance flag is
 * set. Each Integer is written through toString, and a null one is left out.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * The custom theme the app shows.
 */
public class MobileAppearance {

	private Integer componentsPrimaryColor;
	private Integer buttonsIconsGroup;

	public Integer getComponentsPrimaryColor() {
		return componentsPrimaryColor;
	}

	public void setComponentsPrimaryColor(Integer componentsPrimaryColor) {
		this.componentsPrimaryColor = componentsPrimaryColor;
	}

	public Integer getButtonsIconsGroup() {
		return buttonsIconsGroup;
	}

	public void setButtonsIconsGroup(Integer buttonsIconsGroup) {
		this.buttonsIconsGroup = buttonsIconsGroup;
	}
}
