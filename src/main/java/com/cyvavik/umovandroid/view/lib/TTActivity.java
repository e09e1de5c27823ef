/*
 * Base activity that routes creation, back-key handling, permission results and theming through
 * shared application logic. onCreate is final and either runs onCreateBusiness directly or hands
 * off to the application, depending on onlyDoOnCreate. onResume records the activity as current
 * and reapplies the custom theme. setContentView(int) attaches a layout listener that turns
 * visible-frame height changes into onSoftKeyboardOpen and onSoftKeyboardClose calls. Subclasses
 * can set a back action, ask to finish after starting another activity, and keep an ECA flow that
 * clearEcaExecution runs once and then drops.
 */
package com.cyvavik.umovandroid.view.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.view.theme.CustomThemeParser;

public abstract class TTActivity extends Activity implements TTActivityBase {

    private boolean executeBackActionOnUIThread;
    private boolean onlyDoOnCreate;
    protected boolean executeActionFlowAfterBackFromConnectorApplication;
    private int requestCode;
    private Intent data;
    /**
     * Created while the activity is constructed, so it posts to the looper of the constructing
     * thread.
     */
    protected Handler handler = new Handler();
    /**
     * When set, it replaces the default back-key behavior in onKeyDown.
     */
    private LinkedAction backAction = null;
    protected EcaFlowBehavior ecaFlowBehavior;
    private String userFromAnotherApp;
    private String workspaceFromAnotherApp;
    /**
     * Last reported keyboard state, used so the callbacks fire only when the state actually
     * changes.
     */
    private boolean lastSoftKeyboardOpenStatus = false;

    private void addSoftKeyboardListener(View view) {
        if (view == null) {
            return;
        }
        final View fView = view;

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                fView.getWindowVisibleDisplayFrame(r);

                // Whatever the visible frame no longer covers is treated as keyboard height. For
                // example, a 1920 px root with a 1080 px visible frame gives 840, which exceeds
                // 100 and counts as open.
                int heightDiff = fView.getRootView().getHeight() - (r.bottom - r.top);
                //if more than 100 pixels, its probably a keyboard...
                boolean currentSoftKeyboardOpenStatus = heightDiff > 100;
                // Layout passes happen often, so without this check onSoftKeyboardOpen would
                // repeat on every pass while the keyboard stays up.
                if (currentSoftKeyboardOpenStatus != lastSoftKeyboardOpenStatus) {
                    lastSoftKeyboardOpenStatus = currentSoftKeyboardOpenStatus;
                    if (lastSoftKeyboardOpenStatus) {
                        onSoftKeyboardOpen();
                    } else {
                        onSoftKeyboardClose();
                    }
                }
            }
        });
    }

    protected void applyCustomTheme() {
        CustomThemeParser customThemeParser = new CustomThemeParser(this);
        customThemeParser.applyCustomThemeOnActivity(this.findViewById(android.R.id.content),this);
    }

    @Override
    public void clearEcaExecution() {
        // The flow runs only when the flag is set and a behavior exists. It then clears both, so
        // it cannot run twice; if the behavior is null the flag stays set.
        if (executeActionFlowAfterBackFromConnectorApplication) {
            if (ecaFlowBehavior != null) {
                ecaFlowBehavior.doActionFlow(null, false);
                executeActionFlowAfterBackFromConnectorApplication(false);
                setEcaFlowBehavior(null);
                return;
            }
        }
    }

    @Override
    public void executeActionFlowAfterBackFromConnectorApplication(boolean executeActionFlowAfterBackFromConnectorApplication) {
        this.executeActionFlowAfterBackFromConnectorApplication = executeActionFlowAfterBackFromConnectorApplication;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public Intent getData() {
        return data;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public UMovApplication getUMovApplication() {
        return (UMovApplication)getApplication();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.data = data;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onlyDoOnCreate must be set before onCreate runs, since this is the only place it is
        // read.
        if (onlyDoOnCreate) {
            onCreateBusiness(savedInstanceState);
        } else {
            getUMovApplication().doOnCreateBusinessOrResetApplication(this,savedInstanceState);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when a back action is set; otherwise the platform default
        // runs. The flag chooses between running the action on the current thread and its normal
        // execute.
        if (keyCode == KeyEvent.KEYCODE_BACK && backAction != null) {
            if (executeBackActionOnUIThread) {
                backAction.executeOnCurrentThread();
            } else {
                backAction.execute();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // A new service is built for each result using the workspace and user set from another
        // app, so those setters must run before permission results arrive.
        MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(this, workspaceFromAnotherApp, userFromAnotherApp);
        marshmallowOrHigherVersionDangerousPermissionsService.onPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onSoftKeyboardClose() {
    }

    protected void onSoftKeyboardOpen() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the recorded current activity and the theme follow whichever
        // screen returns to the foreground.
        UMovApplication.getInstance().setLastActivityClass(getClass());
        ViewController.setCurrentActivity(this);
        applyCustomTheme();
    }

    public void setBackAction(LinkedAction action) {
        backAction = action;
    }

    @Override
    public void setContentView(int resId) {
        LayoutInflater factory = getLayoutInflater();
        // Inflating here, instead of passing the id to the platform, gives access to the root view
        // so the keyboard listener can be attached before the view is installed.
        View view = factory.inflate(resId, null);
        addSoftKeyboardListener(view);
        setContentView(view);
    }

    @Override
    public void setEcaFlowBehavior(EcaFlowBehavior ecaFlowBehavior) {
        this.ecaFlowBehavior = ecaFlowBehavior;
    }

    public void setExecuteBackActionOnUIThread(boolean executeBackActionOnUIThread) {
        this.executeBackActionOnUIThread = executeBackActionOnUIThread;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Also copies the title into the custom title bar text view when the window has one.
        super.setTitle(title);
        updateTitleBarText();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The default is false; subclasses override mustFinishWhenStartAnotherActivity to close
        // themselves after launching the next screen.
        if (mustFinishWhenStartAnotherActivity()) {
            finish();
        }

    }

    private void updateTitleBarText() {
        TextView titleText = ((TextView)this.getWindow().findViewById(R.id.titlebar_title));
        if (titleText != null) {
            titleText.setText(this.getTitle());
        }
    }

    @Override
    public boolean mustFinishWhenStartAnotherActivity() {
        return false;
    }

    @Override
    public boolean isExecuteActionFlowAfterBackFromConnectorApplication() {
        return executeActionFlowAfterBackFromConnectorApplication;
    }

    protected void setOnlyDoOnCreate(boolean onlyDoOnCreate) {
        this.onlyDoOnCreate = onlyDoOnCreate;
    }

    public void setUserFromAnotherApp(String userFromAnotherApp) {
        this.userFromAnotherApp = userFromAnotherApp;
    }

    public void setWorkspaceFromAnotherApp(String workspaceFromAnotherApp) {
        this.workspaceFromAnotherApp = workspaceFromAnotherApp;
    }

    /** The text typed in a field of the screen. */
    protected String readText(int editTextId) {
        // Casts the found view, so the id must belong to an EditText in the current layout.
        return ((EditText) findViewById(editTextId)).getText().toString();
    }

    /** Shows a view of the screen, or leaves it out, as a setting says. */
    protected void showWhen(boolean visible, int viewId) {
        findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
