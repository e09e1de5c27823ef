package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of a custom field whose list comes from a custom entity: its internal value holds the
 * entry ids ("3,7"), which are read as the entries (alternative id, description, id). No entry
 * gives a blank value.
 */
public class EntitiesAttributeRetrieverForCustomFieldListRelationshipWithCustomEntity {

	private final Context context;
	private final TaskExecutionManager taskExecutionManager;

	public EntitiesAttributeRetrieverForCustomFieldListRelationshipWithCustomEntity(Context context, TaskExecutionManager taskExecutionManager) {
		this.context = context;
		this.taskExecutionManager = taskExecutionManager;
	}

	public ExpressionValue getValue(String entryIds) {
		List<CustomEntityEntry> entries = new CustomEntityEntryService(context).retrieveCustomEntityEntryByCustomFieldValue(entryIds);
		if (entries == null || entries.isEmpty()) {
			return new ExpressionValue("");
		}
		List<SimpleModel> models = new ArrayList<SimpleModel>();
		for (CustomEntityEntry entry : entries) {
			models.add(new SimpleModel(entry.getAlternativeId(), entry.getDescription(), String.valueOf(entry.getId())));
		}
		ExpressionValue value = new ExpressionValue(models);
		value.setValueFromCustomEntity(true);
		return value;
	}
}
