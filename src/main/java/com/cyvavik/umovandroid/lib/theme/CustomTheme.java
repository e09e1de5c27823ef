package com.cyvavik.umovandroid.lib.theme;

/**
 * Tema recebido do servidor: cor primaria dos componentes, grupo de icones dos botoes e se o
 * icone do tipo de campo e mostrado.
 */
public class CustomTheme {

	private int componentsPrimaryColor;
	private int buttonsIconsGroup;
	private boolean showFieldTypeIcon;

	public int getButtonsIconsGroup() {
		return buttonsIconsGroup;
	}

	public int getComponentsPrimaryColor() {
		return componentsPrimaryColor;
	}

	public boolean isShowFieldTypeIcon() {
		return showFieldTypeIcon;
	}

	public void setButtonsIconsGroup(int buttonsIconsGroup) {
		this.buttonsIconsGroup = buttonsIconsGroup;
	}

	public void setComponentsPrimaryColor(int componentsPrimaryColor) {
		this.componentsPrimaryColor = componentsPrimaryColor;
	}

	public void setShowFieldTypeIcon(boolean showFieldTypeIcon) {
		this.showFieldTypeIcon = showFieldTypeIcon;
	}
}
