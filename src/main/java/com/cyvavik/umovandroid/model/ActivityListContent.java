package com.cyvavik.umovandroid.model;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.listdatasource.ListDataSource;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Conteudo de um campo lista: os registros a escolher, com ids, identificadores e descricoes
 * alinhados por indice.
 */
public class ActivityListContent {

	private final ListableObject listableObject;

	/**
	 * Lista vazia.
	 */
	public ActivityListContent() {
		this.listableObject = new ListableObject();
	}

	/**
	 * Lista de uma coluna: os registros ja carregados na entidade customizada.
	 */
	public ActivityListContent(CustomEntity customEntity) {
		this.listableObject = customEntity;
	}

	/**
	 * Lista em grade: uma linha por registro. O identificador vem do campo de valor interno da lista,
	 * cada coluna vem de um dos campos a mostrar e a descricao junta as colunas com " - ". Quando a
	 * lista tem coluna de ordenacao, o valor dela vai junto.
	 */
	public ActivityListContent(Context context, CustomEntity customEntity, Vector<CustomEntityEntry> customEntityEntries, ListDataSource dataSource) {
		this.listableObject = new ListableObject();
		CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(context);

		for (CustomEntityEntry customEntityEntry : customEntityEntries) {
			SimpleModel row = new SimpleModel();
			row.setId(customEntityEntry.getId());
			row.setAlternativeId(customEntityEntryService.getEntryValueToFieldIdentifier(dataSource.getInternalValueField(), customEntityEntry));

			List<String> columnsValues = new ArrayList<String>();
			for (String fieldId : dataSource.getFieldsIdsToShow()) {
				columnsValues.add(customEntityEntryService.getEntryValueToFieldIdentifier(fieldId, customEntityEntry));
			}
			row.setExternalValuesList(columnsValues);
			row.setDescription(TextUtils.join(" - ", columnsValues));

			if (dataSource.hasOrderColumn()) {
				row.setOrderColumnValue(customEntityEntryService.getEntryValueToFieldIdentifier(dataSource.getOrderColumn(), customEntityEntry));
			}
			listableObject.add(row);
		}
	}

	/**
	 * Descricoes dos registros, na ordem da lista.
	 */
	public List<String> getElements() {
		return listableObject.getListValues();
	}

	public ListableObject toListableObject() {
		return listableObject;
	}
}
