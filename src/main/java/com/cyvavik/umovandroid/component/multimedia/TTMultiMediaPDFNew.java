/*
 * PDF variant of the other-media-types component: it shows the icon button with a tap-to-show hint
 * and colors the button by whether the answered file is found. The theme's primary color is used
 * when the answer is non-empty and mediaExistsOnCompilationPath finds it; otherwise a gray is
 * used. Expression values update the answer from the model's description.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

public class TTMultiMediaPDFNew extends TTMultimediaOthersMediaTypes {

    public TTMultiMediaPDFNew(Field field, TaskExecutionManager taskExecutionManager) {
        super(field, taskExecutionManager);
    }

    @Override
    public View createView(Activity activity, boolean newState) {
        View v = super.createView(activity, newState);

        if (isComponentViewCreated()) {
            multimediaButtonLayout = v.findViewById(R.id.ttMultimediaButtonLayout);
            multimediaButtonLayout.setVisibility(View.VISIBLE);
            pdfDownloadMessage.setVisibility(View.VISIBLE);
            pdfDownloadMessage.setText(activity.getResources().getString(R.string.tapToShowFile));
            pdfDownloadMessage.setTypeface(pdfDownloadMessage.getTypeface(), Typeface.ITALIC);

            // The color is chosen once per view build; a later setAnswer only repaints the icon
            // bitmap and does not recolor the button.
            MultimediaLinksService linksService = new MultimediaLinksService(this.activity);
            // getAnswer is checked for emptiness first, so the path lookup runs only on a
            // non-empty answer.
            if (!TextUtils.isEmpty(getAnswer()) && linksService.mediaExistsOnCompilationPath(getAnswer())) {
                CustomTheme customTheme = new CustomThemeService(activity).getCustomTheme();
                int selectedColor = customTheme.getComponentsPrimaryColor();
                multimediaButton.setBackgroundColor(selectedColor);
            } else {
                int primaryColor = ContextCompat.getColor(activity, R.color.gray_5);
                multimediaButton.setBackgroundColor(primaryColor);
            }
        }

        return v;
    }

    @Override
    protected Bitmap getImage(){
        return BitmapStaticIcons.multimediaPdfIcon;
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
        try {
            SimpleModel model = expressionValue.toSimpleModel();
            // The JSON is saved before setAnswer, the same order the image variant needs; any
            // exception ends the update silently.
            setLastValueSettedByValueExpressions(expressionValue.toJsonString());
            setAnswer(model.getDescription());
        } catch(Exception e) { }
    }
}
