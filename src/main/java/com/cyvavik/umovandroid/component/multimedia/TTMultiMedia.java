/*
 * Base for multimedia field components that show either an inline image or a tappable icon button,
 * and that keep the field's answer as a string. createView inflates the view through the parent,
 * binds the shared widgets from the layout and, depending on the concrete subclass, reveals the
 * image view or the icon button. Subclasses supply the icon, the click action and the long-press
 * action through the three abstract methods. setAnswer stores the value and repaints the icon on
 * the main thread, while multimediaId and description are written to and read back from a Parcel
 * in the same order.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.ComponentBaseType;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;

public abstract class TTMultiMedia extends TTComponent implements View.OnClickListener, View.OnLongClickListener {

    protected ImageView multimediaButton;
    protected Button xmlButton;
    protected ImageView imageView;
    /**
     * Activity captured in createView; configureIconColor and the subclass actions use it, so they
     * need createView to have run first.
     */
    protected Activity activity5;

    protected LinearLayout downloadMainLayout;
    protected TextView downloadMessage;
    protected ImageView imageDownloadRetryButton;
    protected ProgressBar fileProgressBar;
    protected ProgressBar imageDownloadProgressBar;
    protected ProgressBar pdfDownloadProgressBar;
    protected TextView pdfDownloadMessage;
    protected LinearLayout multimediaButtonLayout;

    /**
     * Identifier and description of the media; both are parcelled and copied on restore, and
     * subclasses fill them from the answer.
     */
    protected String multimediaId;
    protected String description;
    /**
     * Raw answer string, read back through validateAnswer; doBackupComponentProperties does not
     * write it.
     */
    private String answer;

    protected TTMultiMedia(Field field, int layout, TaskExecutionManager taskExecutionManager) {
        super(field, layout, taskExecutionManager);
    }

    public TTMultiMedia(Parcel in) {
        super(in);
        // Reads multimediaId and then description, the same order doBackupComponentProperties
        // writes them; changing one side without the other shifts the values.
        this.multimediaId = in.readString();
        this.description = in.readString();
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel dest) {
        dest.writeInt(ComponentBaseType.MULTIMEDIA_BASE_COMPONENT.getType());
    }

    @Override
    protected void doBackupComponentProperties(Parcel dest) {
        dest.writeString(multimediaId);
        dest.writeString(description);
    }

    @Override
    public View createView(Activity activity, boolean focus) {

        View v = super.createView(activity, focus);

        // Widgets are bound only when the parent reports that the component view was created;
        // otherwise v is returned without any binding here.
        if (isComponentViewCreated()) {
            this.activity5 = activity;

            xmlButton = v.findViewById(R.id.multimediaXmlButton);
            xmlButton.setOnClickListener(this);

            multimediaButton = v.findViewById(R.id.ttMultimediaButton);

            imageView = v.findViewById(R.id.ttMultimediaImageView);

            downloadMainLayout = v.findViewById(R.id.downloadMainLayout);
            // The download panel is revealed only for the other-media-types branch of the
            // hierarchy; other subclasses keep its layout default.
            if (this instanceof TTMultimediaOthersMediaTypes) {
                downloadMainLayout.setVisibility(View.VISIBLE);
            }

            fileProgressBar = v.findViewById(R.id.downloadingFileProgressBar);
            downloadMessage = v.findViewById(R.id.downloadMessage);

            // Progressbar for download imageView
            imageDownloadProgressBar = v.findViewById(R.id.ttMultimediaImageDownloadImageProgressBar);

            // ImageView for retrying the download
            imageDownloadRetryButton = v.findViewById(R.id.ttMultimediaImageDownloadImageRetry);

            pdfDownloadProgressBar = v.findViewById(R.id.downloadPDFFileProgressBar);
            pdfDownloadMessage = v.findViewById(R.id.downloadPDFFileMessage);

            // Image components show the inline image and get no click listener here; every other
            // subclass shows the icon button, wires it to onClick and paints its icon.
            if (this instanceof TTMultiMediaImageNew) {
                imageView.setVisibility(View.VISIBLE);
                setFocus(imageView, focus);
            } else {
                multimediaButton.setVisibility(View.VISIBLE);
                multimediaButton.setOnClickListener(this);
                setFocus(multimediaButton, focus);
                updateMultimediaComponents();
            }

        }

        return v;
    }

    @Override
    public void refreshContent() {

    }

    @Override
    public void onClick(View view) {
        // Runs the subclass's click action and does nothing when it returns null; both the xml
        // button and the icon button route here.
        LinkedAction linkedAction = getOnClickAction();
        if (linkedAction != null) {
            linkedAction.execute();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only when a long-press action exists and ran, so the press counts as
        // consumed only in that case.
        LinkedAction linkedAction = getOnLongPressAction();
        if (linkedAction != null) {
            linkedAction.execute();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent component) {
        super.copyPropertiesFromRestauredComponent(component);
        // The cast requires the restored component to be a TTMultiMedia; the two media fields are
        // copied after the parent's properties.
        this.multimediaId = ((TTMultiMedia) component).multimediaId;
        this.description = ((TTMultiMedia) component).description;
    }

    @Override
    public String getAnswer() {
        // Callers get the validated form of the stored answer, not the raw field.
        return validateAnswer(answer);
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        this.answer = answer;
        // Repaints the icon after every answer change; the repaint is skipped when the button is
        // absent or not visible.
        updateMultimediaComponents();
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
        // The JSON form is saved before setAnswer, so subclasses that override setAnswer can parse
        // it back through getLastValueSettedByValueExpressions.
        setLastValueSettedByValueExpressions(expressionValue.toJsonString());
        setAnswer(expressionValue.toString());
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    @Override
    public void onEditingEnded() {
        // DO NOTHING
    }

    @Override
    public boolean hasValidContent() {
        // Valid means the validated answer is neither null nor empty.
        return !TextUtils.isEmpty(getAnswer());
    }

    protected void configureIconColor() {
        // Needs activity5 and multimediaButton, so it only works after createView has bound them.
        CustomTheme customTheme = new CustomThemeService(activity5).getCustomTheme();
        int selectedColor = customTheme.getComponentsPrimaryColor();
        multimediaButton.setBackgroundColor(selectedColor);
    }

    protected void updateMultimediaComponents() {
        if (multimediaButton != null && multimediaButton.getVisibility() == View.VISIBLE) {

            // Posts to the main looper so the bitmap update runs on the UI thread even when
            // setAnswer is called from another thread; the visibility check itself runs on the
            // calling thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    multimediaButton.setImageBitmap(getImage());
                }
            });
        }
    }

    /**
     * Prefixes URLs that mention a document extension with an embedded document viewer address;
     * for example, a URL ending in report.pdf is wrapped, while one ending in photo.jpg is
     * returned unchanged.
     */
    public String addPrefixForOpenUrlWithDriveEmbedded(String url) {
        if (containsExtensionsAtUrl(url)) {
            return "https://docs.google.com/gview?embedded=true&url=" + url;
        }
        return url;
    }

    private boolean containsExtensionsAtUrl(String url) {
        // Case-sensitive substring test anywhere in the URL, so a .PDF ending does not match while
        // a .pdf inside a path segment does.
        return url.contains(".pdf") || url.contains(".doc") || url.contains(".xls") || url.contains(".docx") || url.contains(".xlsx");
    }

    protected abstract Bitmap getImage();

    protected abstract LinkedAction getOnClickAction();

    protected abstract LinkedAction getOnLongPressAction();
}
