/*
 * Builds the user-facing text for a validation expression's outcome. generateMessage stores the
 * operand, label, compared operand and result in fields, then picks a text: for a valid false
 * result, the operand's block text if blocking is configured, or its warning text if the
 * what-to-do code is 1; for an invalid result, an object-type/moment prefix plus the result's own
 * message; otherwise "". generateFinalMessage joins several such messages and may add the same
 * prefix. The fields are replaced on every generateMessage call, so the helpers that read them see
 * only the latest call.
 */
package com.cyvavik.umovandroid.lib.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.result.BooleanResult;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.Vector;

public class ValidationExpressionMessageGenerator {

	private Context context;
	private Operand operand; 
	private String label;
	private Operand comparedOperand;
	private BooleanResult result;

	
	public ValidationExpressionMessageGenerator(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Maps object type and moment to a localized prefix ending in a newline. The five conditions
	 * are mutually exclusive, and pairs not listed, e.g. type 2 with moment 2, give "".
	 */
	private String getBlockMessage(ValidationExpressionVO validationExpressionVO) {
		String message = "";
		
		if (validationExpressionVO.getObjectType() == 1 && validationExpressionVO.getMoment() == 1) {
			message = getMessage("expressions.messages.activityExecutionNotAllowed") + "\n";
		} 
		
		if (validationExpressionVO.getObjectType() == 1 && validationExpressionVO.getMoment() == 2) {
			message = getMessage("expressions.messages.activityClosureNotAllowed") + "\n";
		}
		
		if (validationExpressionVO.getObjectType() == 2 && validationExpressionVO.getMoment() == 1) {
			message = getMessage("expressions.messages.sectionExecutionNotAllowed") + "\n";
		}
		
		if (validationExpressionVO.getObjectType() == 3 && validationExpressionVO.getMoment() == 1) {
			message = getMessage("expressions.messages.itemSelectionNotAllowed") + "\n";
		}
		
		if (validationExpressionVO.getObjectType() == 3 && validationExpressionVO.getMoment() == 2) {
			message = getMessage("expressions.messages.itemEditingAdvanceNotAllowed") + "\n";
		}
		
		return message;
	}
	

	/**
	 * Reads the result field rather than a parameter, so it must run after generateMessage has
	 * stored the result.
	 */
	private String getResultErrorMessage(ValidationExpressionVO validationExpressionVO) {
		StringBuffer message = new StringBuffer(getBlockMessage(validationExpressionVO));
		message.append(result.getMessage());
		return message.toString();
	}
	
	public String generateFinalMessage(ValidationExpressionVO validationExpressionVO,
			BooleanResult result, Vector messagesVector) {
		
		StringBuffer message = new StringBuffer();
		// Entries are cast to String, and whitespace-only entries are skipped. Kept entries are
		// separated by a blank line, e.g. ["A", " ", "B"] gives "A\n\nB".
		for (int i = 0; i < messagesVector.size(); i++) {
			String aMessage = (String) messagesVector.elementAt(i);
			if (aMessage.trim().length() > 0) {
				if (message.length() > 0) {
					message.append("\n\n");
				}
				message.append(aMessage);
			}
		}
		
		// The block prefix is added for a valid false result when blocking is configured, even if no
		// entry survived the join.
		if (result.isValid() && result.isFalse() && validationExpressionVO.mustBlockIfReturnsFalse()) {
			message.insert(0, getBlockMessage(validationExpressionVO));
		}
		
		return message.toString();
	}
	
	public String generateMessage(ValidationExpressionVO validationExpressionVO,
			Operand operand, String label, Operand comparedOperand,
			BooleanResult result) {
		
		// These fields feed getBlockValidationMessage, getWarningValidationMessage and
		// getResultErrorMessage, which take no arguments.
		this.operand = operand;
		this.label = label;
		this.comparedOperand = comparedOperand;
		this.result = result;
		
		if (result.isValid() && result.isFalse()) {

			// Blocking takes precedence, so a blocking expression never returns the warning text
			// even when the what-to-do code is also 1.
			if (validationExpressionVO.mustBlockIfReturnsFalse()) {
				return getBlockValidationMessage(); 
			} 
			
			if (validationExpressionVO.getWhatDoIfReturnsFalse() == 1) {
 				return getWarningValidationMessage();
 			} 
			
			return "";
			
		} else if (!result.isValid()) {
			// An invalid result always gets the prefix plus its own message, whether or not
			// blocking is configured.
			return getResultErrorMessage(validationExpressionVO);
		} 
		
		// A valid true result needs no message.
		return "";
		
	}

	private String getBlockValidationMessage() {
		return operand.createValidationBlockMessage(label, comparedOperand);
	}

	private String getMessage(String key) {
		return LanguageService.getValue(context, key);
	}

	private String getWarningValidationMessage() {
		return operand.createValidationWarningMessage(label, comparedOperand);
	}
}
