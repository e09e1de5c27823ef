/*
 * Builds one ValueExpressionVO per record from four consecutive record columns and stores it
 * through ValueExpressionService. Stored rows for a field id are deleted once, the first time that
 * id appears in this extractor. replacedFieldIds carries that knowledge from one extractRecord
 * call to the next. onExtractEnd runs after the last record, so the expressions controller reloads
 * from the stored rows.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.service.ValueExpressionService;

import java.util.HashSet;
import java.util.Set;

/**
 * Stores value expressions. The expressions of each field received replace the ones stored for
 * that field; the expression controller is reloaded at the end.
 */
public class ValueExpressionExtractor extends EntityExtractor {

	private final ValueExpressionService valueExpressionService;
	private final Set<Long> replacedFieldIds = new HashSet<>();
	private final Context context;

	public ValueExpressionExtractor(Context context) {
		this.context = context;
		valueExpressionService = new ValueExpressionService(context);
	}

	@Override
	public void extractRecord(RecordData recordData) {
		ValueExpressionVO valueExpressionVO = new ValueExpressionVO();
		// Each getNext call consumes the next column, so these four reads must follow the record's
		// column order.
		valueExpressionVO.setActivityId(recordData.getNextLong());
		valueExpressionVO.setSectionId(recordData.getNextLong());
		valueExpressionVO.setObjectId(recordData.getNextLong());
		valueExpressionVO.setExpression(recordData.getNextString());

		// Set.add returns false for an id already seen, so a later record with the same id is
		// added beside the earlier ones instead of deleting them.
		if (replacedFieldIds.add(valueExpressionVO.getFieldId())) {
			valueExpressionService.deleteByFieldId(valueExpressionVO.getFieldId());
		}
		valueExpressionService.create(valueExpressionVO);
	}

	@Override
	public void onExtractEnd() {
		super.onExtractEnd();
		ExpressionsController.getInstance(context).loadExpressions();
	}
}
