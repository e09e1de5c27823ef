package com.cyvavik.umovandroid.model.hidebyexpressionvalidation;

import java.util.HashSet;
import java.util.Set;

/**
 * Guarda, durante a execucao de uma atividade, os ids das entidades escondidas por expressoes de
 * validacao. clearInstance descarta tudo ao final da atividade.
 */
public class EntityHideByValidationExpression {

	private static EntityHideByValidationExpression instance;

	private final Set<Long> hiddenEntityIds = new HashSet<>();

	private EntityHideByValidationExpression() {
	}

	public static synchronized EntityHideByValidationExpression getInstance() {
		if (instance == null) {
			instance = new EntityHideByValidationExpression();
		}
		return instance;
	}

	public static synchronized void clearInstance() {
		instance = null;
	}

	public Set<Long> getHiddenEntityIds() {
		return hiddenEntityIds;
	}
}
