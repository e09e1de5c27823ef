package com.cyvavik.umovandroid.model.larepublica;

/**
 * Forma de exibir a lista de tarefas: em abas por tipo de atividade ou numa lista so.
 */
public enum TasksExhibitionType {
	WITH_TABS(0),
	WITHOUT_TABS(1);

	private final int identifier;

	TasksExhibitionType(int identifier) {
		this.identifier = identifier;
	}

	public int getIdentifier() {
		return identifier;
	}

	/**
	 * Unknown identifiers give WITH_TABS.
	 */
	public static TasksExhibitionType parseByIdentifier(int identifier) {
		for (TasksExhibitionType type : values()) {
			if (type.identifier == identifier)
				return type;
		}
		return WITH_TABS;
	}
}
