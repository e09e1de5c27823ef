/*
 * Chooses the input method, and so the scanner or reader, attached to a form field. Only field
 * types N, A, RN and RA (case-insensitive) get a special method. The checks run in a fixed order
 * and the first match wins; any field that matches none gets DefaultInputMethod.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.PhoneParametersService;

public class InputMethodFactory {
    private PhoneParametersService phoneParametersService;

    public InputMethodInterface get(final Activity activity, final Field field) {
        if (isFieldTypeTextOrReader(field)) {
            // Order matters: a tip of BARCODE wins over any input method code, so such a field
            // with code 2 still gets the barcode method.
            if (isBarcodeInputMethod(field)) {
                return new BarCodeInputMethod(activity, field);
            } else {
                if (isQRCodeInputMethod(field)) {
                    return new QRCodeInputMethod(activity, field);
                } else {
                    if (isReadinDeviceInputMethod(field)) {
                        return new ReadingDeviceInputMethod(activity, field);
                    } else {
                        // Code 4 falls through to the default method when the API level is below
                        // GINGERBREAD_MR1 or NFC is off, because code 4 matches no later check.
                        if (isNFCInputMethod(activity, field)) {
                            return new NFCInputMethod(activity, field);
                        } else {
                            if (isQRCodeBarcodeDataMatrixInputMethod(field)) {
                                return new AnyTypeInputMethod(activity, field);
                            }
                        }
                    }
                }
            }
        }
        return new DefaultInputMethod(activity, field);
    }

    private boolean isFieldTypeTextOrReader(final Field field) {
        return field.getFieldType().equalsIgnoreCase("N") || field.getFieldType().equalsIgnoreCase("A") || field.getFieldType().equalsIgnoreCase("RN") || field.getFieldType().equalsIgnoreCase("RA");
    }

    private boolean isBarcodeInputMethod(final Field field) {
        // The tip is trimmed before comparing, so a tip with surrounding spaces around BARCODE
        // also matches.
        return field.getTip().trim().equals("BARCODE") || field.getInputMethod() == 1 || field.getInputMethod() == 7;
    }

    private boolean isQRCodeInputMethod(final Field field) {
        return field.getInputMethod() == 2 || field.getInputMethod() == 8;
    }

    private boolean isReadinDeviceInputMethod(final Field field) {
        return field.getInputMethod() == 5;
    }

    private boolean isNFCInputMethod(final Context context, final Field field) {
        return field.getInputMethod() == 4 && getPhoneParametersService(context).getAPILevel() >= Build.VERSION_CODES.GINGERBREAD_MR1 && getPhoneParametersService(context).isNFCEnabled();
    }

    private boolean isQRCodeBarcodeDataMatrixInputMethod(final Field field) {
        return field.getInputMethod() == 6 || field.getInputMethod() == 9;
    }

    /**
     * Created lazily and cached on this factory, so the context from the first call is kept for
     * every later call.
     */
    public PhoneParametersService getPhoneParametersService(final Context context) {
        if (phoneParametersService == null) {
            phoneParametersService = new PhoneParametersService(context);
        }
        return phoneParametersService;
    }

}
