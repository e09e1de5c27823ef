/*
 * Asks for confirmation before leaving the web payment screen, passing itself as the message
 * callback. When confirmed, it first clears the payment request id tied to the order identifier
 * field of the current sections. It then hands navigation to the SectionService method
 * gotSectionsAndConferenceOnStructuralFunctionErrorOrBack. When declined, nothing changes.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.payment.PaymentService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;

public class ActionBackFromWebPayment extends LinkedAction implements ActionMessage.ActionMessageCallback {

    public ActionBackFromWebPayment(Activity activity) {
        super(activity, false);
    }

    @Override
    public void doAction() {
        getResult().setMessage(new ActionMessage(null, getActivity().getResources().getString(R.string.exitFromWebPayment),
                ActionMessageType.CONFIRMATION, this));
    }

    /**
     * Looks up the field with the payment order identifier structural function among the current
     * sections, and passes its id to PaymentService to drop the stored request id. getId is called
     * directly on the lookup result.
     */
    private void removeOrderIdentifier() {
        FieldService fieldService = new FieldService(getActivity());
        long orderIdentifierFieldId = fieldService.retrieveStructuralFunctionField(TaskExecutionManager.getInstance().getCurrentSections(),
                FieldStructuralFunctionsType.PAYMENT_ORDER_IDENTIFIER_STRUCTURAL_FUNCTION).getId();
        PaymentService paymentService = new PaymentService(getActivity(), TaskExecutionManager.getInstance().getCurrentSections());
        paymentService.removeInvalidPaymentRequestId(orderIdentifierFieldId);
    }

    @Override
    public void onMessageDismissed(boolean confirmMessage) {
        if (confirmMessage) {
            // The removal runs before navigation, so the request id is already cleared when the
            // sections are shown again.
            removeOrderIdentifier();
            SectionService sectionService = new SectionService(getActivity());
            sectionService.gotSectionsAndConferenceOnStructuralFunctionErrorOrBack(getActivity());
        }
    }

    @Override
    public void saveStateForRestore() {
        // This action doesn't need to make any changes
    }

    @Override
    public void undoAction() {
        // This action doesn't need to make any changes
    }
}
