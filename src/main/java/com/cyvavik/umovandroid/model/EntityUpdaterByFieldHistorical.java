package com.cyvavik.umovandroid.model;

/**
 * Atualiza uma entidade (tarefa, item...) com a resposta dada a um campo de secao.
 */
public abstract class EntityUpdaterByFieldHistorical {
	private final Field field;

	public EntityUpdaterByFieldHistorical(Field field) {
		this.field = field;
	}

	/**
	 * Chamado com cada resposta do campo deste atualizador.
	 */
	public abstract void update(FieldHistorical fieldHistorical);

	public Field getField() {
		return field;
	}
}
