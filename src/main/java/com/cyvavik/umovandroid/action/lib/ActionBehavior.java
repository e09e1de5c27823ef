/*
 * Adapts LinkedAction's doAction/undoAction to the run and doRollback hooks and gives subclasses
 * helpers that build their result. Messages, confirmations and lists are only placed on
 * getResult(), so they take effect when the result is carried out, not at the call. Confirmation
 * and list callbacks route into overridable hooks, onConfirmMessageYes and onSelectItemAlertList,
 * which do nothing by default. executeProxyAction chains through the result, while
 * executeNewAction starts a separate execution.
 */
package com.cyvavik.umovandroid.action.lib;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionList;
import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.CustomViewOnMessageDialogInterface;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.type.ActionMessageType;

import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * A LinkedAction written as a behaviour: run() does the work, after doBackupOfPreviousState();
 * an undo calls doRollback(). Confirmations call onConfirmMessageYes() on yes, and a selection in
 * a list shown by showAlertList/showListData calls onSelectItemAlertList().
 */
public abstract class ActionBehavior extends LinkedAction {

    /**
     * False unless a subclass sets it, and read through the public getter.
     */
    private boolean gravityDescriptionAsCenterOnListOptions;

    /**
     * needsLocationManager is not passed on; the one-argument LinkedAction constructor is used.
     */
    public ActionBehavior(Activity activity, boolean needsLocationManager) {
        super(activity);
    }

    public abstract void run();

    @Override
    public void doAction() {
        // The backup is taken before every run, so doRollback, reached through undoAction or
        // rollbackAction, has prior state to restore.
        doBackupOfPreviousState();
        run();
    }

    public void doBackupOfPreviousState() {
    }

    public void doRollback() {
    }

    /**
     * Runs the given action as the continuation of this one, once this one's result is carried
     * out.
     */
    protected void executeProxyAction(LinkedAction action) {
        getResult().setNextAction(action);
    }

    /**
     * Starts the given action on its own, apart from this one's result.
     */
    protected void executeNewAction(LinkedAction action) {
        // The given action gets its own execute call and its own result, unlike
        // executeProxyAction, which only sets this result's next action.
        action.execute(true);
    }

    public void executeSafety() {
        execute();
    }

    public boolean isGravityDescriptionAsCenterOnListOptions() {
        return gravityDescriptionAsCenterOnListOptions;
    }

    public void onConfirmMessageYes() {
    }

    protected void onSelectItemAlertList(Object objectSelected, int index) {
    }

    @Override
    public void saveStateForRestore() {
    }

    /**
     * Calls the same hook as undoAction, so the two are interchangeable from outside.
     */
    public void rollbackAction() {
        doRollback();
    }

    protected void setGravityDescriptionAsCenterOnListOptions(boolean center) {
        this.gravityDescriptionAsCenterOnListOptions = center;
    }

    protected void showAlertList(List<?> list, String title, boolean showListWithHasOnlyOneItem, boolean cancelable) {
        // The callback is built over the same list, so the index it reports refers to this list.
        getResult().setList(list, title, showListWithHasOnlyOneItem, createListCallback(list), false, cancelable);
    }

    protected void showConfirmMessage(String message) {
        // A "no" or a dismissal does nothing; only yes reaches the hook.
        getResult().setMessage(new ActionMessage(null, message, ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
            @Override
            public void onMessageDismissed(boolean yes) {
                if (yes) {
                    onConfirmMessageYes();
                }
            }
        }));
    }

    /**
     * With askCode the confirmation shows a code, and yes confirms only when the code is typed
     * back. The message service's confirmations are never cancelable.
     */
    protected void showConfirmMessage(final String message, boolean askCode, boolean cancelable) {
        if (!askCode) {
            showConfirmMessage(message);
            return;
        }
        // nextInt(9000) gives 0 to 8999, so the code is 1000 to 9999 and always four digits. For
        // example, a draw of 234 gives "1234".
        final String code = String.valueOf(1000 + new Random().nextInt(9000));
        // One-element final array because the EditText is created later, in getCustomView, but
        // read in the dismiss callback; both inner classes share it through the array.
        final EditText[] typedCode = new EditText[1];
        ActionMessage confirmation = new ActionMessage(null, message, ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
            @Override
            public void onMessageDismissed(boolean yes) {
                // Exact string comparison, so a wrong, empty or space-padded entry leaves yes
                // without effect.
                if (yes && code.equals(typedCode[0].getText().toString())) {
                    onConfirmMessageYes();
                }
            }
        });
        confirmation.setCustomView(new CustomViewOnMessageDialogInterface() {
            @Override
            public View getCustomView() {
                typedCode[0] = new EditText(getActivity());
                typedCode[0].setHint(R.string.confirmationCodeHint);
                TextView text = new TextView(getActivity());
                // The message is repeated here with the code because the custom view takes the
                // place of the dialog text.
                text.setText(message + "\n\n" + getActivity().getString(R.string.confirmationCode, code));
                LinearLayout layout = new LinearLayout(getActivity());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(text);
                layout.addView(typedCode[0]);
                return layout;
            }
        });
        getResult().setMessage(confirmation);
    }

    /**
     * The list shows the values; callback null means the selection goes to onSelectItemAlertList.
     */
    protected void showListData(String title, ActionList.ActionListCallback callback, Vector values, boolean showListWithHasOnlyOneItem, boolean cancelable) {
        // A caller callback replaces the default, and then onSelectItemAlertList is not called.
        getResult().setList(values, title, showListWithHasOnlyOneItem, callback != null ? callback : createListCallback(values), false, cancelable);
    }

    public void showMessage(String message) {
        getResult().setMessage(message);
    }

    public void showMessage(String message, LinkedAction actionAfterMessage) {
        // The message is set before the next action, so the action follows the message in the same
        // result.
        getResult().setMessage(message);
        getResult().setNextAction(actionAfterMessage);
    }

    @Override
    public void undoAction() {
        doRollback();
    }

    private ActionList.ActionListCallback createListCallback(final List<?> list) {
        return new ActionList.ActionListCallback() {
            @Override
            public void onAddItem() {
            }

            @Override
            public void onSelectItem(Object item) {
                // indexOf returns the first equal element, so among equal items the first one's
                // index is reported.
                onSelectItemAlertList(item, list.indexOf(item));
            }
        };
    }
}
