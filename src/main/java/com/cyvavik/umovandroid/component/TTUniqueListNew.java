/*
 * Concrete single-choice list with its own layout: a list button, a clear button and a drop-down
 * icon shown only for editable fields. createView wires the buttons and paints the current answer,
 * and may then open the list by itself or pick an answer. Afterwards updateButton repaints the
 * text and rechecks the clear button on the main thread. Clearing, emptying and automatic
 * selection each end by notifying the value-change and user-change listeners.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionTTUniqueListShowListData;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.util.List;

public class TTUniqueListNew extends TTUniqueList {

    /**
     * When true the clear button stays hidden whatever the answer; it takes effect at the next
     * visibility check.
     */
    private boolean doNotShowClearButton;

    private ImageButton clearButton;

    public TTUniqueListNew(Field field, Context context, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.ttuniquelist_new, context, taskExecutionManager);
    }

    /**
     * Builds a Field from the description and flags and hands the given options on as
     * fakeFieldOptions.
     */
    public TTUniqueListNew(String descriptionField, Context context, List<SimpleModel> fakeFieldOptions, TaskExecutionManager taskExecutionManager,boolean isEditable, boolean isAcceptNull) {
        super(new Field(true, descriptionField, isEditable, 0, "L",isAcceptNull), R.layout.ttuniquelist_new, context, fakeFieldOptions, taskExecutionManager);
    }

    /**
     * Acts only when the buffered data has no elements: the answer is cleared and listeners are
     * notified, and a FieldManipulationException is only printed.
     */
    @Override
    public void clearAnswerWhenHasNoElementsAtList() {
        if (getDataSource().getBufferedData().getElements().isEmpty()) {
            try {
                this.setAnswer("");
                notifyValueChanged(true);
                notifyValueChangedByUser();
            } catch (FieldManipulationException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-editable fields get a disabled, italic list button and the view2 background set to
     * white_1. clearButton must be looked up before hideOrShowClearButtonIfNeeded, which uses it
     * without a null check; after painting, the list may open by itself and the
     * empty-or-single-element rule runs.
     */
    @Override
    public View createView(Activity activity, boolean autoOpenKeyboard) {
        View root = super.createView(activity);

        if (isComponentViewCreated()) {
            listButton = (Button) root.findViewById(R.id.ttUniqueList);
            listButton.setOnClickListener(this);
            listButton.setEnabled(field.isEditable());
            if (!field.isEditable()) {
                listButton.setTypeface(listButton.getTypeface(), Typeface.ITALIC);
                root.findViewById(R.id.view2).setBackgroundColor(activity.getResources().getColor(R.color.white_1));
            }

            clearButton = (ImageButton) root.findViewById(R.id.ttUniqueListClearButton);
            clearButton.setOnClickListener(onClickClearList());

            hideOrShowClearButtonIfNeeded();
            compoundDrawablesWithIntrinsicBounds();
            updateButton(getTextToShowOnButton());
            openListIfNeeded(autoOpenKeyboard);
            setEmptyOrFirstListElementAsAnswerAfterRefreshList();
        }
        return root;
    }

    /**
     * Skipped for fake fields. An empty buffered list clears the answer; otherwise, when the field
     * does not accept null and getFirstElementWhenUniqueListHasOneElement returns an element, the
     * list action loads the values and sets the answer through setListAnswer. Both branches notify
     * listeners.
     */
    public void setEmptyOrFirstListElementAsAnswerAfterRefreshList() {
        if (!getSectionField().isFakeField()) {
            if (getDataSource().getBufferedData().getElements().isEmpty()) {
                try {
                    this.setAnswer("");
                    notifyValueChanged(true);
                    notifyValueChangedByUser();
                } catch (FieldManipulationException e) {
                    e.printStackTrace();
                }
            } else if (!field.isAcceptNull() && getDataSource().getFirstElementWhenUniqueListHasOneElement() != null) {
                ActionTTUniqueListShowListData action = new ActionTTUniqueListShowListData(this);
                action.loadValues();
                action.setListAnswer(1);
                notifyValueChanged(true);
                notifyValueChangedByUser();
            }
        }
    }

    /**
     * setAnswer with an empty id can leave a null description for fake or none-of-previous fields,
     * so the description is reset to an empty string before the clear button is rechecked; any
     * exception is logged and swallowed.
     */
    private View.OnClickListener onClickClearList() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    setAnswer("");
                    answerDescription = "";
                    hideOrShowClearButtonIfNeeded();
                    notifyValueChanged(true);
                    notifyValueChangedByUser();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("FieldApp", " expection onClick ClearButton: ", e);
                }
            }
        };
    }

    /**
     * The clear button is visible only when not suppressed, when the description is non-empty and
     * when the field is editable; in every other case it is gone.
     */
    private void hideOrShowClearButtonIfNeeded() {

        if(doNotShowClearButton) {
            clearButton.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(answerDescription) || !field.isEditable()) {
            clearButton.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(answerDescription) && field.isEditable()) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the drop-down icon at the right end of the button for editable fields; 0 leaves no
     * drawable.
     */
    protected void compoundDrawablesWithIntrinsicBounds(){
        listButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, (field.isEditable() ? R.drawable.icon_drop_down : 0), 0);
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
    }

    public void setDoNotShowClearButton(boolean doNotShowClearButton) {
        this.doNotShowClearButton = doNotShowClearButton;
    }

    /**
     * Always posts to the main looper, even from the main thread, so the text appears later. It is
     * skipped while listButton is null, before createView, and the clear button is rechecked
     * because the answer may have changed.
     */
    @Override
    protected void updateButton(final String text){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(listButton != null) {
                    listButton.setText(text);

                    hideOrShowClearButtonIfNeeded();

                }
            }
        });
    }
}
