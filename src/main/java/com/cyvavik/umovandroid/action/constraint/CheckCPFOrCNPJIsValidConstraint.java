/*
 * Checks a CPF or CNPJ entered on signup when asked to, and fails with a message chosen by which
 * masks the field uses. The value's length decides which validator runs, and an empty value or a
 * disabled check passes.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.text.TextUtils;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CNPJFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CPFFunctionOperand;

public class CheckCPFOrCNPJIsValidConstraint implements ActionConstraint {

    private boolean shouldValidateCPFCNPJ;
    private String value;
    private boolean usingMaskCPF;
    private boolean usingMaskCNPJ;

    public CheckCPFOrCNPJIsValidConstraint() {}

    /**
     * Returns true when the value fails its check, the opposite of the validators' result. Values
     * shorter than 14 characters go to the CPF validator and all others to the CNPJ one; for
     * example, an 11-character value is checked as a CPF and an 18-character one as a CNPJ.
     */
    private boolean validateCPFAndCNPJ(String value){
        if(value.length() < 14) {
            CPFFunctionOperand cpfValidator = new CPFFunctionOperand();
            return !cpfValidator.validateCPF(value);
        }
        CNPJFunctionOperand cnpjValidator = new CNPJFunctionOperand();
        return !cnpjValidator.validateCNPJ(value);
    }

    @Override
    public ActionConstraintResult validate(LinkedAction action) {

        String message = null;
        if (shouldValidateCPFCNPJ) {
            // A null or empty value is never checked and passes.
            if (!TextUtils.isEmpty(value) && validateCPFAndCNPJ(value)){
                // Both masks get the combined message, only the CPF mask gets the CPF message, and
                // the CNPJ mask alone or no mask falls to the CNPJ message.
                if(usingMaskCPF && usingMaskCNPJ) {
                    message = action.getActivity().getResources().getString(R.string.cpfCnpjInvalidOnSignup);
                }
                else if(usingMaskCPF){
                    message = action.getActivity().getResources().getString(R.string.cpfInvalidOnSignup);
                }
                else{
                    message = action.getActivity().getResources().getString(R.string.cnpjInvalidOnSignup);
                }
                return new ActionConstraintResult(false, message);
            }
        }

        return new ActionConstraintResult(true);
    }

    public CheckCPFOrCNPJIsValidConstraint(boolean shouldValidateCPFCNPJ, String value, boolean usingMaskCPF, boolean usingMaskCNPJ) {
        this.shouldValidateCPFCNPJ = shouldValidateCPFCNPJ;
        this.value = value;
        this.usingMaskCPF = usingMaskCPF;
        this.usingMaskCNPJ = usingMaskCNPJ;
    }

}
