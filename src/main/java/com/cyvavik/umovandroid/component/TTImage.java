/*
 * Provides an image answer for a form field, with one of three button layouts picked from the
 * field's input method: draw (3), photo plus gallery (4), or photo only for any other value. A
 * click records which option was chosen and hands control to ActionTTImagePhotoOrDrawButton. When
 * setAnswer later receives the image value, it notifies listeners and swaps the button icons. The
 * chosen option survives parceling through doBackupComponentProperties and the Parcel constructor,
 * and survives restoration through copyPropertiesFromRestauredComponent. Expression values set the
 * text to draw over the image, not the image answer itself.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionTTImagePhotoOrDrawButton;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;

public class TTImage extends TTComponent implements View.OnClickListener {

    /**
     * Activity from the latest createView call. Clicks and icon loading use it, so it is null
     * until a view has been created.
     */
    protected Activity activity3;
    /**
     * Button that launches the capture. It stays null until createView runs, and updatePhotoButton
     * skips all work while it is null.
     */
    protected ImageButton mainButton;
    private ImageButton galleryButton;
    protected String answer = "";
    /**
     * Filled only from expression values and read by getTextToDrawOverImage.
     */
    protected String textToDrawOverImage;
    // 0 = photo, 1 = gallery, 2 = draw
    protected int lastSelectedImageOption;
    protected boolean withoutLabelAndTip;

    public TTImage(Field field, int layoutResource, boolean withoutLabelAndTip, TaskExecutionManager taskExecutionManager) {
        super(field, layoutResource, taskExecutionManager);
        this.withoutLabelAndTip = withoutLabelAndTip;
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent recoveredComponent) {
        super.copyPropertiesFromRestauredComponent(recoveredComponent);
        // The cast assumes the recovered component is also a TTImage.
        this.lastSelectedImageOption = ((TTImage)recoveredComponent).lastSelectedImageOption;
    }

    @Override
    public View createView(Activity activity, boolean componentSelected) {
        this.activity3 = activity;
        View view;
        // withoutLabelAndTip selects the base layout variant without the label and tip.
        if (withoutLabelAndTip) {
            view = super.createViewWithoutLabelAndTip(activity);
        } else {
            view = super.createView(activity);
        }
        if (isComponentViewCreated()) {
            // Only the buttons that match the input method stay visible. The others are hidden so
            // the shared layout shows a single mode.
            if(isDraw()) {
                mainButton = (ImageButton) view.findViewById(R.id.ttDrawButton);

                View imageButton = view.findViewById(R.id.ttImageButton);
                imageButton.setVisibility(View.GONE);

                imageButton = view.findViewById(R.id.ttImageWithGalleryButton);
                imageButton.setVisibility(View.GONE);

                View galleryButton = view.findViewById(R.id.ttGalleryButton);
                galleryButton.setVisibility(View.GONE);

            } else if (isPhotoAndGallery()) {
                mainButton = (ImageButton) view.findViewById(R.id.ttImageWithGalleryButton);
                galleryButton = (ImageButton) view.findViewById(R.id.ttGalleryButton);

                View imageButton = view.findViewById(R.id.ttDrawButton);
                imageButton.setVisibility(View.GONE);

                imageButton = view.findViewById(R.id.ttImageButton);
                imageButton.setVisibility(View.GONE);

                galleryButton.setOnClickListener(this);

                setFocus(galleryButton, componentSelected);
            } else {
                mainButton = (ImageButton) view.findViewById(R.id.ttImageButton);

                View imageButton = view.findViewById(R.id.ttDrawButton);
                imageButton.setVisibility(View.GONE);

                imageButton = view.findViewById(R.id.ttImageWithGalleryButton);
                imageButton.setVisibility(View.GONE);

                View galleryButton = view.findViewById(R.id.ttGalleryButton);
                galleryButton.setVisibility(View.GONE);
            }

            mainButton.setOnClickListener(this);

            setFocus(mainButton, componentSelected);

            if(withoutLabelAndTip) {
                // setPadding takes pixels, so the 25 is a pixel indent and does not scale with
                // screen density.
                view.setPadding(25, 0, 0, 0);
            }

            // Sets the first icons at once, so a restored answer shows as captured.
            updatePhotoButton();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both photo button ids map to option 0. An unknown id leaves the previous option
        // unchanged. The option is stored before the action runs, so it is already set when the
        // action executes.
        if (id == R.id.ttImageButton || id == R.id.ttImageWithGalleryButton) {
            lastSelectedImageOption = 0;
        } else if (id == R.id.ttGalleryButton) {
            lastSelectedImageOption = 1;
        } else if (id == R.id.ttDrawButton) {
            lastSelectedImageOption = 2;
        }

        new ActionTTImagePhotoOrDrawButton(activity3, this, withoutLabelAndTip).executeSafety();
    }

    /**
     * Each new answer notifies listeners and refreshes the icons immediately.
     */
    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        this.answer = answer;
        notifyValueChanged(false);
        updatePhotoButton();
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {

        // An empty expression clears the answer through setAnswer(null), which also notifies and
        // refreshes the icons. It then stores "" so the field holds an empty string, not null. A
        // non-empty value only changes the overlay text and leaves the answer alone.
        if(TextUtils.isEmpty(expressionValue.toString())){
            setAnswer(null);
            answer = "";
            textToDrawOverImage = "";
        }else{
            textToDrawOverImage = expressionValue.toString();
        }
    }

    /**
     * Icon names depend on the mode and on whether an answer exists. Example: in photo plus
     * gallery mode with an answer, the main button gets "button_image_field_captured" and the
     * gallery button gets "button_attach_image_selected".
     */
    protected void updatePhotoButton() {
        if (this.mainButton != null) {
            CustomThemeService customThemeService = new CustomThemeService(activity3);
            boolean hasAnswer = !TextUtils.isEmpty(getAnswer());

            if (isDraw()) {
                this.mainButton.setImageDrawable(getButtonIcon(customThemeService, hasAnswer ? "button_draw_filled" : "button_draw"));
            } else if (isPhotoAndGallery()) {
                this.mainButton.setImageDrawable(getButtonIcon(customThemeService, !hasAnswer ? "button_image_field" : "button_image_field_captured"));
                this.galleryButton.setImageDrawable(getButtonIcon(customThemeService, hasAnswer ? "button_attach_image_selected" : "button_attach_image"));
            } else {
                this.mainButton.setImageDrawable(getButtonIcon(customThemeService, !hasAnswer ? "button_image_field" : "button_image_field_captured"));
            }
        }
    }

    /**
     * Reads the int written by doBackupComponentProperties, after the base class has read its own
     * data. The read order must match the write order.
     */
    public TTImage(Parcel source) {
        super(source);
        lastSelectedImageOption = source.readInt();
    }

    private BitmapDrawable getButtonIcon(CustomThemeService customThemeService, final String button) {
        // Resolves the theme's drawable id for the icon name and loads it through activity3, so
        // createView must have run first.
        return (BitmapDrawable) activity3.getDrawable(customThemeService.getDrawableIdByButtonsIconsGroup(button));
    }

    private boolean isPhotoAndGallery() {
        // Input method 4 selects the photo plus gallery layout.
        return field.getInputMethod() == 4;
    }

    @Override
    protected void doBackupComponentProperties(Parcel dest) {
        dest.writeInt(lastSelectedImageOption);
    }

    @Override
    public String getAnswer() {

        return validateAnswer(answer);
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    public int getLastSelectedImageOption() {
        return lastSelectedImageOption;
    }

    public String getTextToDrawOverImage() {
        return textToDrawOverImage;
    }

    @Override
    public boolean hasValidContent() {
        return true;
    }

    protected boolean isDraw(){
        // Input method 3 selects draw mode. It is read from the section field, while
        // isPhotoAndGallery reads field.
        return getSectionField().getInputMethod() == 3;
    }

    @Override
    public boolean isMediaType() {
        return true;
    }

    @Override
    public void onEditingEnded() {
    }

    @Override
    public void refreshContent(){
    }

    public void setLastSelectedImageOption(int lastSelectedImageOption) {
        this.lastSelectedImageOption = lastSelectedImageOption;
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel dest) {
        dest.writeInt(ComponentBaseType.IMAGE_BASE_COMPONENT.getType());
    }
}
