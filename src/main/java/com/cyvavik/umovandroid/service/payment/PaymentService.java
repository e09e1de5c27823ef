package com.cyvavik.umovandroid.service.payment;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Payment requests of the web payment screen. The request id is the answer of the field with the
 * payment order identifier function.
 */
public class PaymentService extends Service {

	private final List<Section> currentSections;

	public PaymentService(Context context, List<Section> currentSections) {
		super(context);
		this.currentSections = currentSections;
	}

	public List<Section> getCurrentSections() {
		return currentSections;
	}

	/**
	 * Drops the answer of the order identifier field, so a request that was left is not sent.
	 */
	public void removeInvalidPaymentRequestId(long orderIdentifierFieldId) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		FieldHistoricalService fieldHistoricalService = getServiceProvider().getService(FieldHistoricalService.class);
		List<FieldHistorical> paymentRequests = new ArrayList<FieldHistorical>();
		for (Section section : currentSections) {
			Map<String, Map<Long, FieldHistorical>> fieldHistoricalsFromSection = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(),
					taskExecutionManager);
			if (fieldHistoricalsFromSection != null) {
				for (Map<Long, FieldHistorical> fieldHistoricalsFromItem : fieldHistoricalsFromSection.values()) {
					if (fieldHistoricalsFromItem.containsKey(orderIdentifierFieldId)) {
						paymentRequests.add(fieldHistoricalsFromItem.get(orderIdentifierFieldId));
					}
				}
			}
		}
		for (FieldHistorical paymentRequest : paymentRequests) {
			fieldHistoricalService.delete(paymentRequest);
		}
		if (!paymentRequests.isEmpty()) {
			// The answers in memory are read again from the database.
			taskExecutionManager.setCurrentFieldHistoricals(null);
		}
	}
}
