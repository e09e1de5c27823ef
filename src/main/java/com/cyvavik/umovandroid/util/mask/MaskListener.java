package com.cyvavik.umovandroid.util.mask;

import android.text.TextUtils;
import android.widget.EditText;

import com.cyvavik.umovandroid.model.Field;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formats what is typed in a text field: a pattern mask ("#" takes one typed character, the other
 * characters are inserted), or a monetary or decimal number whose digits fill from the right.
 * The US currency mask groups with "," and has "." as decimal point; the monetary and decimal
 * masks group with "." and have "," as decimal point.
 */
public class MaskListener {

    public static final String CPF = "###.###.###-##";
    public static final String CNPJ = "##.###.###/####-##";
    public static final String PHONE = "(##) #####-####";

    private static final String PHONE_EIGHT_DIGITS = "(##) ####-####";

    private final String mask;
    private final EditText editText;
    private final boolean acceptLetters;
    private final Field field;

    /**
     * Pattern mask. Without acceptLetters only digits fill the "#" places.
     */
    public MaskListener(String mask, EditText editText, boolean acceptLetters) {
        this.mask = mask;
        this.editText = editText;
        this.acceptLetters = acceptLetters;
        this.field = null;
    }

    /**
     * Monetary or decimal mask of the field.
     */
    public MaskListener(EditText editText, Field field) {
        this.mask = null;
        this.editText = editText;
        this.acceptLetters = false;
        this.field = field;
    }

    public boolean isUseMonetaryOrDecimalMask() {
        return field != null && field.useMonetaryOrDecimalMask();
    }

    public void onTextChangedMask(CharSequence s) {
        setText(applyPattern(mask, s == null ? "" : s.toString(), acceptLetters));
    }

    public void onTextChangedMaskCurrency(String s, Field field) {
        String digits = onlyDigits(s);
        setText(digits.isEmpty() ? "" : formatCurrency(field, new BigDecimal(digits).movePointLeft(Math.max(field.getDecimalSize(), 0))));
    }

    public void onTextChangedMaskDecimal(String s, Field field) {
        String digits = onlyDigits(s);
        setText(digits.isEmpty() ? "" : formatNumber(field, new BigDecimal(digits).movePointLeft(Math.max(field.getDecimalSize(), 0))));
    }

    public void clearEditText() {
        setText("");
    }

    private void setText(String text) {
        editText.setText(text);
        editText.setSelection(text.length());
    }

    /**
     * A stored answer as the field shows it: numbers with the field's monetary or decimal mask,
     * texts with its CPF, CNPJ or phone mask when the digit count fits. Anything else is returned
     * unchanged.
     */
    public static String applyMask(Field field, String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        if (field.useMonetaryMask() || field.isApplyMaskUSCurrency() || field.useDecimalNumericMask()) {
            BigDecimal number;
            try {
                number = new BigDecimal(value.trim());
            } catch (NumberFormatException e) {
                return value;
            }
            return field.useDecimalNumericMask() ? formatNumber(field, number) : formatCurrency(field, number);
        }
        String digits = onlyDigits(value);
        if (field.isApplyCPFMask() && digits.length() == 11) {
            return applyPattern(CPF, digits, false);
        }
        if (field.isApplyCNPJMask() && digits.length() == 14) {
            return applyPattern(CNPJ, digits, false);
        }
        if (field.isApplyPhoneMask() && (digits.length() == 10 || digits.length() == 11)) {
            return applyPattern(digits.length() == 11 ? PHONE : PHONE_EIGHT_DIGITS, digits, false);
        }
        return value;
    }

    private static String formatCurrency(Field field, BigDecimal number) {
        String symbol = field.getFormattedCurrencySymbol();
        return (symbol == null ? "" : symbol) + formatNumber(field, number);
    }

    private static String formatNumber(Field field, BigDecimal number) {
        int decimalSize = Math.max(field.getDecimalSize(), 0);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator(field.isApplyMaskUSCurrency() ? ',' : '.');
        symbols.setDecimalSeparator(field.isApplyMaskUSCurrency() ? '.' : ',');
        symbols.setMinusSign('-');
        StringBuilder pattern = new StringBuilder("#,##0");
        if (decimalSize > 0) {
            pattern.append('.');
            for (int i = 0; i < decimalSize; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat(pattern.toString(), symbols);
        return decimalFormat.format(number.setScale(decimalSize, RoundingMode.HALF_UP));
    }

    private static String onlyDigits(String text) {
        return text == null ? "" : text.replaceAll("[^0-9]", "");
    }

    /**
     * Fills the "#" places with the typed characters in order and stops at the last one typed, so
     * "1234" with "(##) ####-####" gives "(12) 34".
     */
    private static String applyPattern(String mask, String text, boolean acceptLetters) {
        String typed = acceptLetters ? text.replaceAll("[^0-9A-Za-z]", "") : onlyDigits(text);
        StringBuilder result = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < typed.length(); i++) {
            char maskChar = mask.charAt(i);
            if (maskChar == '#') {
                result.append(typed.charAt(next++));
            } else {
                result.append(maskChar);
            }
        }
        return result.toString();
    }
}
