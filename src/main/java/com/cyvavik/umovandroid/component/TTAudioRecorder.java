/*
 * Builds the audio field from the ttaudiorecorder layout and keeps the recorded file's path as its
 * answer. createView hides the record button in play-only or non-editable cases and otherwise
 * routes clicks to onClick, which starts the recorder with the field's order index as request
 * code. setAnswer stores the path that comes back, toggles the play button and notifies the value
 * change. For the Parcel the field is written as an image-base component followed by a single
 * zero.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;

/**
 * Audio field: records with the device's sound recorder, whose result comes back to the screen
 * under the field's order index, and plays the recorded file. Shown without label and tip (check
 * data screen) it only plays.
 */
public class TTAudioRecorder extends TTComponent implements View.OnClickListener {

    /**
     * Path of the recorded file; an empty string means nothing is recorded, which keeps the play
     * button hidden.
     */
    private String answer = "";
    private final boolean withoutLabelAndTip;
    /**
     * Null until createView finds it; updatePlayButton checks for that because setAnswer may run
     * before the view exists.
     */
    private ImageButton playButton;

    public TTAudioRecorder(Field field, TaskExecutionManager taskExecutionManager, boolean withoutLabelAndTip) {
        super(field, R.layout.ttaudiorecorder, taskExecutionManager);
        this.withoutLabelAndTip = withoutLabelAndTip;
    }

    @Override
    public View createView(Activity activity, boolean focus) {
        View view = withoutLabelAndTip ? super.createViewWithoutLabelAndTip(activity) : super.createView(activity);
        // The buttons are looked up only when the base class actually created the component view.
        if (isComponentViewCreated()) {
            ImageButton recordButton = view.findViewById(R.id.ttAudioRecordButton);
            if (withoutLabelAndTip || !field.isEditable()) {
                recordButton.setVisibility(View.GONE);
            } else {
                recordButton.setOnClickListener(this);
            }
            playButton = view.findViewById(R.id.ttAudioPlayButton);
            playButton.setOnClickListener(this);
            updatePlayButton();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The only views given this listener are the play and record buttons, so any click that is
        // not play is treated as record.
        if (v.getId() == R.id.ttAudioPlayButton) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The path is turned into a content URI through UMovUtils, and the read grant lets the
            // receiving player app open it.
            intent.setDataAndType(new UMovUtils(activity).getUriForFile(activity, new File(answer)), "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } else if (isAvailableSpaceInSDCard()) {
            // The request code is the field's order index, so the returning result can be matched
            // to this field.
            activity.startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), field.getOrderIndex());
        }
    }

    private void updatePlayButton() {
        if (playButton != null) {
            playButton.setVisibility(TextUtils.isEmpty(answer) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        this.answer = answer;
        updatePlayButton();
        notifyValueChanged(false);
    }

    @Override
    public String getAnswer() {
        // The stored path is returned through validateAnswer rather than as is.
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
        // Any answer, including an empty one, counts as valid content.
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
        // Written as the image base type, so the Parcel's type marker is the image one and not a
        // separate audio type.
        dest.writeInt(ComponentBaseType.IMAGE_BASE_COMPONENT.getType());
    }

    /**
     * Keeps the Parcel in the shape TTImage reads back: one option after the base block.
     */
    @Override
    protected void doBackupComponentProperties(Parcel dest) {
        dest.writeInt(0);
    }
}
