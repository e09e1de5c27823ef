/*
 * Dialog callback that cleans up answers on the activity fields screen when a message is
 * dismissed. The chosen mode clears nothing, clears every editable and visible field whose type is
 * not "E", or clears the fields that share the validated component's section field id. It can then
 * play an alert sound. Clearing runs on the UI thread against the components held by
 * TaskExecutionManager, and nothing happens outside ActivityFields.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.expressions.MediaPlayerImpl;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

import java.util.List;

public class DialogDismissBehaviorOnActivityFields implements ActionMessage.ActionMessageCallback
{
    /**
     * Modes for clearFieldsType. Any other value behaves like NO_CLEAR_FIELDS through the default
     * branch.
     */
    public static final int NO_CLEAR_FIELDS = 0;
    public static final int CLEAR_ALL_PAGE_FIELDS = 1;
    public static final int CLEAR_FIELD_SINGLE_VALUE_VALIDATED = 2;

    private Activity activity;
    private int clearFieldsType;
    private TTComponent validatedComponent;
    private boolean playAlertSound;

    public DialogDismissBehaviorOnActivityFields(Activity activity, int clearFieldsType, TTComponent validatedComponent, boolean playAlertSound)
    {
        this.activity = activity;
        this.clearFieldsType = clearFieldsType;
        this.validatedComponent = validatedComponent;
        this.playAlertSound = playAlertSound;
    }

    @Override
    public void onMessageDismissed(boolean continueProcess)
    {

        // The following code should be running only on Activity Fields
        if (activity != null && activity instanceof ActivityFields)
        {
            // The cleanup runs whatever the value of continueProcess, so confirming and cancelling
            // both clear fields.
            switch (clearFieldsType)
            {
                case NO_CLEAR_FIELDS:
                default:
                    break;
                case CLEAR_ALL_PAGE_FIELDS:
                    clearFieldsValues();
                    break;
                case CLEAR_FIELD_SINGLE_VALUE_VALIDATED:
                    clearFieldWithSingleValueValidated(validatedComponent);
                    break;
            }

            // Clearing is posted to the UI thread, so the sound can start before the fields are
            // actually cleared.
            if (playAlertSound)
            {
                MediaPlayerImpl mediaPlayer = new MediaPlayerImpl(activity);
                mediaPlayer.playAlertSound();
            }
        }
    }

    private void clearFieldWithSingleValueValidated(final TTComponent validatedComponent)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                List<TTComponent> componentes = TaskExecutionManager.getInstance().getCurrentComponents();
                for (TTComponent component : componentes)
                {
                    // Components are matched by section field id, so every component bound to the
                    // same section field is cleared, not only the validated instance.
                    if (validatedComponent.getSectionField().getId() == component.getSectionField().getId())
                    {
                        try
                        {
                            // A failure on one component is swallowed so the loop goes on with the
                            // rest.
                            component.setAnswer("");
                        }
                        catch (Exception e)
                        {
                            // nothing to do here
                        }
                    }
                }
            }
        });
    }

    private void clearFieldsValues()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                List<TTComponent> componentes = TaskExecutionManager.getInstance().getCurrentComponents();
                for (TTComponent component : componentes)
                {
                    boolean isEditable = component.getSectionField().isEditable();
                    boolean isVisible = component.getSectionField().isVisible();
                    // Fields of type "E" are left as they are, as are read-only and hidden fields.
                    boolean isSignature = component.getSectionField().getFieldType().equals("E");
                    if (isEditable && isVisible && !isSignature)
                    {
                        try
                        {
                            component.setAnswer("");
                        }
                        catch (Exception e)
                        {
                            // nothing to do here
                        }
                    }
                }
            }
        });
    }
}
