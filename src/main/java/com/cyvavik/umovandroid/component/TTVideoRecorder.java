/*
 * Builds the video field, with record and gallery buttons that are enabled only when the field is
 * editable, and shows the stored file's name under them. Before starting either intent, onClick
 * records the chosen source in lastSelectedVideoOption, which getLastSelectedVideoOption reports
 * when the result comes back. setAnswer then stores the path, refreshes the name and notifies the
 * change. For the Parcel it writes the image-base type followed by that last option.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.io.File;

/**
 * Video field: records a video with the camera app or picks one from the gallery. The result comes
 * back to the screen under the field's order index, and VideoService stores it as the answer.
 */
public class TTVideoRecorder extends TTComponent implements View.OnClickListener {

    /**
     * Path of the video; an empty string shows a blank file name.
     */
    private String answer = "";
    // 0 = recorded with the camera, 1 = picked from the gallery
    private int lastSelectedVideoOption;
    /**
     * Null until createView finds it; updateFileName checks for that because setAnswer may come
     * first.
     */
    private TextView fileNameView;

    public TTVideoRecorder(Field field, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.ttvideorecorder, taskExecutionManager);
    }

    @Override
    public View createView(Activity activity, boolean focus) {
        View view = super.createView(activity);
        if (isComponentViewCreated()) {
            ImageButton recordButton = view.findViewById(R.id.ttVideoRecordButton);
            ImageButton galleryButton = view.findViewById(R.id.ttVideoGalleryButton);
            recordButton.setOnClickListener(this);
            galleryButton.setOnClickListener(this);
            // A read-only field keeps both buttons visible but disabled, instead of hiding them.
            recordButton.setEnabled(field.isEditable());
            galleryButton.setEnabled(field.isEditable());
            fileNameView = view.findViewById(R.id.ttMediaFileName);
            updateFileName();
            // When focus is requested, it goes to the record button.
            setFocus(recordButton, focus);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // With no space, neither source starts and lastSelectedVideoOption keeps its previous
        // value.
        if (!isAvailableSpaceInSDCard()) {
            return;
        }
        Intent intent;
        // Only the two buttons get this listener, so any other id here is the record button.
        if (v.getId() == R.id.ttVideoGalleryButton) {
            lastSelectedVideoOption = 1;
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");
        } else {
            lastSelectedVideoOption = 0;
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        }
        // Both sources share the order index as request code, so lastSelectedVideoOption is the
        // only thing that tells their results apart.
        activity.startActivityForResult(intent, field.getOrderIndex());
    }

    private void updateFileName() {
        if (fileNameView != null) {
            // Only the last path segment is shown, e.g. "/storage/x/clip.mp4" shows as "clip.mp4".
            fileNameView.setText(TextUtils.isEmpty(answer) ? "" : new File(answer).getName());
        }
    }

    /**
     * Meant to be read when the result arrives; it reflects the most recent click that passed the
     * space check.
     */
    public int getLastSelectedVideoOption() {
        return lastSelectedVideoOption;
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        this.answer = answer;
        updateFileName();
        notifyValueChanged(false);
    }

    @Override
    public String getAnswer() {
        return validateAnswer(answer);
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
    }

    @Override
    public boolean hasValidContent() {
        return true;
    }

    @Override
    public boolean isMediaType() {
        return true;
    }

    @Override
    public void refreshContent() {
    }

    @Override
    public void onEditingEnded() {
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel dest) {
        dest.writeInt(ComponentBaseType.IMAGE_BASE_COMPONENT.getType());
    }

    /**
     * Keeps the Parcel in the shape TTImage reads back, which restores this field.
     */
    @Override
    protected void doBackupComponentProperties(Parcel dest) {
        // Writes 0 or 1, whichever source was chosen last.
        dest.writeInt(lastSelectedVideoOption);
    }
}
