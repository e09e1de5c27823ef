/*
 * Unchecked error for extraction data that does not match the expected protocol; it carries the
 * entity name, record index and an optional field index, and getMessage joins them into a
 * multi-line text.
 */
package com.cyvavik.umovandroid.sync.extraction;

public class EntityExtractorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String description;
	/**
	 * -1 means there is no field index; the one-argument constructor sets it, and the two-argument
	 * constructor stores whatever it is given.
	 */
	private int fieldIndex;
	/**
	 * Stays 0, and entityName stays empty, unless a setter is called after construction.
	 */
	private int registerIndex;
	private String entityName = "";
	
	public EntityExtractorException(String description, int fieldIndex){
		this.description = description;
		this.fieldIndex = fieldIndex;
	}
	
	public EntityExtractorException(String description){
		fieldIndex = -1;
		this.description = description;
	}
	
	public String getDescription() {
		return description;
	}

	public String getEntityName() {
		return entityName;
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	public int getRegisterIndex() {
		return registerIndex;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public void setRegisterIndex(int registerIndex) {
		this.registerIndex = registerIndex;
	}

	@Override
	public String getMessage() {
		StringBuffer b = new StringBuffer();
		b.append("Os dados recebidos pelo aplicativo não estão de acordo com o protocolo esperado. Por favor, entre em contato com o administrador do sistema informando os dados abaixo:");
		b.append("\n");
		b.append("Erro: ");
		b.append(this.description);
		b.append("\n");
		b.append("Entidade: ");
		b.append(this.entityName);
		b.append("\n");
		b.append("Registro: ");
		b.append(this.registerIndex);
		b.append("\n");
		// The field line is left out when the index is -1; every earlier line ends with a newline.
		if (this.fieldIndex != -1) {
			b.append("Índice do Campo: ");
			b.append(this.fieldIndex);
		}
		return b.toString();
	}
}
