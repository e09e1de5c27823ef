/*
 * Abstract base for a form field component that wraps one Field, builds its Android view on demand
 * and carries its state across a Parcel. buildBaseView or createView inflates the full layout only
 * when mustShow() allows it. Otherwise it inflates an empty container whose view id is the field
 * id, and showView later fills that container. Value changes flow to the optional listener and
 * then to the ExpressionsController. writeToParcel and the Parcel constructor must keep the same
 * field order, with the subclass type tag written first and subclass properties written last.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.input.DefaultInputMethod;
import com.cyvavik.umovandroid.component.input.InputMethodFactory;
import com.cyvavik.umovandroid.component.input.InputMethodInterface;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaImageNew;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaURLNew;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.view.lib.ValueChangedByUserOrExpressionValue;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the answer logic, the expression handling and the two Parcel hooks; this class
 * keeps the view lifecycle and the common flags.
 */
public abstract class TTComponent implements Parcelable {

	/**
	 * Restoring is delegated to the ComponentsFactory singleton, so the concrete subclass is
	 * chosen there and not in this class.
	 */
	public static final Creator<TTComponent> CREATOR = new Creator<TTComponent>() {

		@Override
		public TTComponent[] newArray(int size) {
			return new TTComponent[size];
		}

		@Override
		public TTComponent createFromParcel(Parcel parcel) {
			ComponentsFactory factory = ComponentsFactory.getInstance();
			return factory.createRestoredComponent(parcel);
		}

	};

	/**
	 * Null until inflateLayout runs; showView and hideView check baseViewCreated before touching
	 * it.
	 */
	private View mainLayout;
	/**
	 * Looked up only by the createView methods, so showing or hiding the mandatory message does
	 * nothing before a view is created.
	 */
	private TextView mandatoryFieldMessage;
	protected Activity activity;
	protected Field field;
	protected TaskExecutionManager taskExecutionManager;
	protected LayoutInflater layoutInflater;
	protected boolean componentUpdated = true;
	private long fieldHistoricalId; // Value associated with the field in the historical table
	protected CustomThemeService themeService;

	/**
	 * Starts empty and is set back to "" by resetComponentStatus; it is carried through the
	 * Parcel.
	 */
	private String lastValueSettedByValueExpressions = "";

	/**
	 * Component-level visibility; mustShow returns it only after the field-level checks have
	 * passed.
	 */
	private boolean visible = true;
	private boolean canBeHiddenIfWithoutContent;
	private boolean mustBlockExitFromFieldsScreen;
	private View componentsHeader;

	private ExpressionsController expressionsController;
	private boolean fieldFullScreenMode;

	/**
	 * Set once the main layout is inflated, which stops inflateLayout from inflating it a second
	 * time.
	 */
	private boolean baseViewCreated;
	private boolean componentViewCreated;

	private int layout;

	protected ImageButton inputMethodButton;

	private boolean valid = true;

	private FeatureToggle featureToggle;
	protected ValueChangedByUserOrExpressionValue valueChangedListener;
	private boolean hiddenByExpressions;

	// Container that holds the component while the field is not shown
	private LinearLayout hiddenFieldContainer;


	/**
	 * Only stores its inputs; no view is built until buildBaseView or createView runs.
	 */
	public TTComponent(Field field, int layoutId, TaskExecutionManager taskExecutionManager) {
		this.field = field;
		layout = layoutId;
		this.taskExecutionManager = taskExecutionManager;
	}

	/**
	 * Goes through createView, which calls mustShow again, so the view is added only if the field
	 * may now be shown. The parent check avoids adding a view that is already attached, since
	 * ViewGroup.addView rejects a child that already has a parent.
	 */
	private void addViewOnHiddenFieldContainer() {
		View componentView = createView(ViewController.getCurrentActivity(), false);
		if (componentView != null && componentView.getParent() == null) {
			hiddenFieldContainer.addView(componentView);
		}
	}

	/**
	 * Inflated with no parent. The field id is cast to int to become the view id, so field 5 gets
	 * view id 5.
	 */
	private void inflateHiddenFieldLayout(LayoutInflater layoutInflater) {
		setLayoutInflater(layoutInflater);
		hiddenFieldContainer = (LinearLayout) this.layoutInflater.inflate(R.layout.hidden_field_container, null);
		hiddenFieldContainer.setId((int) field.getId());
	}

	/**
	 * Multimedia fields (type "M") are skipped unless createAllComponentTypes is true. When no
	 * theme service is passed, one is created from the activity so that the later header styling
	 * has a theme.
	 */
	private void inflateLayout(Activity activity, LayoutInflater layoutInflater, CustomThemeService themeService, boolean createAllComponentTypes) {
		if (!isBaseViewCreated() && (createAllComponentTypes || isNotMultimediaType())) {
			this.activity = activity;
			setLayoutInflater(layoutInflater);

			if (themeService == null) {
				this.themeService = new CustomThemeService(activity);
			} else {
				this.themeService = themeService;
			}

			mainLayout = this.layoutInflater.inflate(layout, null);
			baseViewCreated = true;
		}
	}

	/**
	 * True only when the current thread is the one that owns the main Looper.
	 */
	private boolean isRunningOnMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	private void setMainLayoutAsHidden() {
		mainLayout.setVisibility(View.GONE);
	}

	private void setMainLayoutAsVisible() {
		mainLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The factory chooses the input method for the field. A DefaultInputMethod means there is no
	 * special input, so the button is hidden; any other method sets the icon and the click
	 * handler.
	 */
	private void manageInputMethod(ImageButton inputMethodButton, Activity context, Field field) {
		if (inputMethodButton != null) {
			InputMethodFactory factory = new InputMethodFactory();
			InputMethodInterface inputMethod = factory.get(context, field);
			if (!(inputMethod instanceof DefaultInputMethod)) {
				inputMethod.setImageResource(inputMethodButton);
				inputMethod.setOnClickListener(inputMethodButton);
				inputMethodButton.setVisibility(View.VISIBLE);
			}else{
				inputMethodButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shown only when a subclass overrides isShareContent to return true, and then coloured with
	 * the theme's primary colour.
	 */
	private void manageShareContent(ImageButton shareContent) {
		if (shareContent != null) {
			if (isShareContent()) {
				shareContent.setOnClickListener(onClickShareContent());
				shareContent.setBackgroundColor(themeService.getCustomTheme().getComponentsPrimaryColor());
				shareContent.setVisibility(View.VISIBLE);
			} else {
				shareContent.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hidden when the tip is empty; otherwise clicking it uses a DefaultInputMethod click handler
	 * for the field.
	 */
	private void manageTip(ImageButton tip, Activity context, Field field) {
		if (tip != null) {
			if (TextUtils.isEmpty(field.getTip())) {
				tip.setVisibility(View.GONE);
			} else {
				tip.setBackgroundColor(themeService.getCustomTheme().getComponentsPrimaryColor());
				tip.setVisibility(View.VISIBLE);
				new DefaultInputMethod(context, field).setOnClickListener(tip);
			}
		}
	}

	/**
	 * A null inflater falls back to the activity's inflater, so activity must already be set in
	 * that case.
	 */
	private void setLayoutInflater(LayoutInflater layoutInflater) {
		if (layoutInflater == null) {
			this.layoutInflater = activity.getLayoutInflater();
		} else {
			this.layoutInflater = layoutInflater;
		}
	}

	/**
	 * The choice depends on mustShow at call time: the full layout when the field may be shown,
	 * otherwise only the hidden container.
	 */
	public void buildBaseView(Activity activity, LayoutInflater layoutInflater, CustomThemeService themeService, boolean createAllComponentTypes) {
		if (mustShow()) {
			inflateLayout(activity, layoutInflater, themeService, createAllComponentTypes);
		} else {
			inflateHiddenFieldLayout(layoutInflater);
		}
	}

	/**
	 * Copies only state flags and values, not views or the Field, so a Parcel-restored copy (which
	 * has a bare Field) can hand its state to a live component.
	 */
	public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent) {
		this.componentUpdated = restauredComponent.componentUpdated;
		this.lastValueSettedByValueExpressions = restauredComponent.lastValueSettedByValueExpressions;
		this.fieldHistoricalId = restauredComponent.fieldHistoricalId;
		this.visible = restauredComponent.visible;
		this.canBeHiddenIfWithoutContent = restauredComponent.canBeHiddenIfWithoutContent;
		this.mustBlockExitFromFieldsScreen = restauredComponent.mustBlockExitFromFieldsScreen;
		this.valid = restauredComponent.valid;
	}

	public void setEditable(boolean b) {
		field.setEditable(b);
	}

	public boolean isEditable() {
		return field.isEditable();
	}

	public long getCustomEntityId() {
		return 0L;
	}

	/**
	 * Abstract method to check if the field has valid content.
	 * 
	 * @return true or false
	 */
	public abstract boolean hasValidContent();

	protected boolean isBaseViewCreated() {
		return baseViewCreated;
	}

	/**
	 * The checks run in order of precedence: a fake field is always shown and an invisible field
	 * never is. For example, a visible field that must hide when empty, with
	 * canBeHiddenIfWithoutContent true and no valid content, returns false even when visible is
	 * true.
	 */
	public boolean mustShow() {
		if (field.isFakeField()) {
			return true;
		}
		if (!field.isVisible()) {
			return false;
		}

		if (field.mustHideIfWithoutContent() && canBeHiddenIfWithoutContent &&
				!hasValidContent()) {
			return false;
		}

		return visible;
	}

	/**
	 * Optional fields get INVISIBLE, which keeps the marker's space in the layout; required fields
	 * show it in light gray.
	 */
	protected void getRequiredFieldIdentification(ImageView requiredFieldIdentification) {
		if (requiredFieldIdentification != null) {
			if (field.isAcceptNull()) {
				requiredFieldIdentification.setVisibility(View.INVISIBLE);
			} else {
				requiredFieldIdentification.setVisibility(View.VISIBLE);
				requiredFieldIdentification.setBackgroundColor(Color.LTGRAY);
			}
		}
	}

	/**
	 * Any value change clears the mandatory warning first. The controller then receives the field
	 * id and whether the user made the change.
	 */
	public void notifyValueChanged(boolean userChange) {
		hideMandatoryFieldMessage();
		if (expressionsController != null) {
			expressionsController.notifyFieldValueChanged(field.getId(), taskExecutionManager, userChange);
		}
	}

	/**
	 * Posted to the UI thread because this can be called from other threads.
	 */
	public void hideMandatoryFieldMessage() {
		if (activity != null && mandatoryFieldMessage != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mandatoryFieldMessage.setVisibility(View.GONE);
				}
			});
		}
	}

	public void showMandatoryFieldMessage() {
		if (activity != null && mandatoryFieldMessage != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The text is the localized prefix, a space, then the field description.
					mandatoryFieldMessage.setText(activity.getString(R.string.mandatoryFieldMessage) + " " + field.getDescription());
					mandatoryFieldMessage.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public void notifyValueChangedByUser() {
		if (valueChangedListener != null) {
			valueChangedListener.onValueChangedByUser();
		}
	}

	public void notifyValueChangedByExpressionValue() {
		if (valueChangedListener != null) {
			valueChangedListener.onValueChangedByExpressionValue();
		}
	}

	public void setValueChangedByUserOrExpressionValue(ValueChangedByUserOrExpressionValue valueChangedListener) {
		this.valueChangedListener = valueChangedListener;
	}

	/**
	 * Empty hook; subclasses that chain focus override it.
	 */
	public void setNextFocusTo(int id) {

	}

	/**
	 * The view is made focusable first, because requestFocus fails on a view that cannot take
	 * focus.
	 */
	public void setFocus(View view, boolean requestFocus) {
		if (view != null && requestFocus) {
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
			view.requestFocus();
		}
	}

	public abstract boolean isMediaType();

	/**
	 * Compares the field type with "M" ignoring case.
	 */
	public boolean isNotMultimediaType() {
		return !field.getFieldType().equalsIgnoreCase("M");
	}

	/**
	 * Return the value of internal key. <br>
	 * The method returns the last selected value through the 'key' from the key:value pair on the memory, not the persisted in the DB.
	 * 
	 * @return the internal value of the field.
	 * 
	 */
	public abstract String getAnswer();

	public abstract String getAnswerExternalValue();

	/**
	 * The base returns a new empty list on every call.
	 */
	public List<SimpleModel> getAnswerListValue(){
		return new ArrayList<>();
	}

    /**
        Returns the given answer formatted for display; the base implementation returns it unchanged.
    */
    public String getFormattedResult(String answer){
        return answer;
    }

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Any exception, including one from setAnswer, is printed and swallowed. If setAnswer throws,
	 * the expression value and visibility are not reset.
	 */
	public void resetComponentStatus() {
		try 
        {
			setAnswer("");
			setLastValueSettedByValueExpressions("");
			setVisible(getField().isVisible());
		} 
        catch (Exception e)
        {
			e.printStackTrace();
		}
	}

	/**
	 * Abstract method set a new internal field value.
	 * 
	 * @throws FieldManipulationException
	 */
	public abstract void setAnswer(String internalValue) throws FieldManipulationException;

    /**
    * Sets a new internal field value.
    * Overloaded method including the externalValue param and externalValues.
    *
    * @throws FieldManipulationException
    */
    public void setAnswer(String internalValue, String externalValue, List<SimpleModel> externalValues) throws FieldManipulationException{
        // The base ignores the external values and stores only the internal one.
        setAnswer(internalValue);
    }

	public boolean showNoneOfPreviousOption() {
		return this.getField().isShowNoneOfPreviousOption();
	}

	public String getLastValueSettedByValueExpressions() {
		return lastValueSettedByValueExpressions;
	}

	public void setLastValueSettedByValueExpressions(String lastValueSettedByValueExpressions) {
		this.lastValueSettedByValueExpressions = lastValueSettedByValueExpressions;
	}

	/**
	 * Uses the default inflater and theme and allows every component type. If mustShow is false,
	 * nothing is wired here and mainLayout is returned as it is, which is null if it was never
	 * inflated.
	 */
	public View createView(Activity activity) {
		this.activity = activity;
		buildBaseView(activity, null, null, true);
		if (this.baseViewCreated) {
			TextView label = (TextView) mainLayout.findViewById(R.id.ttcomponent_title);
			// The whole header is hidden when both the description and the tip are blank after
			// trimming.
			if (TextUtils.isEmpty(field.getDescription().trim()) && TextUtils.isEmpty(field.getTip().trim())) {
				componentsHeader = mainLayout.findViewById(R.id.components_header);
                if ( componentsHeader != null )
                {
                    componentsHeader.setVisibility(View.GONE);
                }
			} else if (label != null) {
                label.setText(field.getDescription());
                // The font is loaded from the app assets on each call, and the label is black only
                // when the field is editable.
                label.setTypeface(Typeface.createFromAsset(this.activity.getAssets(),"font/Roboto-Medium.ttf"));
                if ( field.isEditable() )
                {
                    label.setTextColor( Color.BLACK );
                }
                else
                {
                    label.setTextColor( ContextCompat.getColor(this.activity, R.color.gray_5) );
                }
            }

			// Each header widget is optional: every manage method returns early when its view is
			// not in the layout.
			ImageView requiredFieldIdentification = (ImageView) mainLayout.findViewById(R.id.mandatory);
			getRequiredFieldIdentification(requiredFieldIdentification);
			ImageButton tip = (ImageButton) mainLayout.findViewById(R.id.tip);
			manageTip(tip, activity, field);
			ImageButton shareContent = (ImageButton) mainLayout.findViewById(R.id.shareContent);
			manageShareContent(shareContent);
			inputMethodButton = (ImageButton) mainLayout.findViewById(R.id.ttTextBoxInputMethodButtonNew);
			manageInputMethod(inputMethodButton, activity, field);
			mandatoryFieldMessage = (TextView) mainLayout.findViewById(R.id.mandatoryFieldMessage);
			componentViewCreated = true;
		}
		return mainLayout;
	}

	/**
	 * Needs the root to be a LinearLayout containing a components_header view; the label and tip
	 * views are removed rather than hidden.
	 */
	public View createViewWithoutLabelAndTip(Activity activity) {
		this.activity = activity;
		buildBaseView(activity, null, null, true);
		if (this.baseViewCreated) {
			((LinearLayout) mainLayout).removeView(mainLayout.findViewById(R.id.label));
			((LinearLayout) mainLayout).removeView(mainLayout.findViewById(R.id.tip));
			mainLayout.findViewById(R.id.components_header).setVisibility(View.GONE);
			mandatoryFieldMessage = (TextView) mainLayout.findViewById(R.id.mandatoryFieldMessage);
			componentViewCreated = true;
		}
		return mainLayout;
	}

	/**
	 * Loaded once from the service and then cached; setFeatureToggle can supply a value
	 * beforehand.
	 */
	public FeatureToggle getFeatureToggle() {
		if (featureToggle == null) {
			FeatureToggleService featureToggleService = new FeatureToggleService(UMovApplication.getInstance());
			featureToggle = featureToggleService.getFeatureToggle();
		}
		return featureToggle;
	}

	public void setFeatureToggle(FeatureToggle featureToggle) {
		this.featureToggle = featureToggle;
	}

	/**
	 * Inflated on first request with the activity's inflater, so this works even when
	 * buildBaseView never ran.
	 */
	public View getHiddenFieldContainer(Activity activity) {
		if (hiddenFieldContainer == null) {
			inflateHiddenFieldLayout(activity.getLayoutInflater());
		}
		return hiddenFieldContainer;
	}

	/**
	 * On low space the user gets a message and the method returns false, so callers only need to
	 * check the result.
	 */
	public boolean isAvailableSpaceInSDCard() {
		if (new PhoneParametersService(activity).isAvailableSpaceInSDCard()) {
			return true;
		}
		MaterialDesignShowMessageService messageService = MaterialDesignShowMessageService.getInstance();
		messageService.showSimpleMessage(activity, null, activity.getResources().getString(R.string.littleSpaceInSdCard), null, false, null);
		return false;
	}

	/**
	 * Whether the share content button is shown for this component.
	 * 
	 * @return true or false
	 */
	public boolean isShareContent() {
		return false;
	}

	public View.OnClickListener onClickShareContent() {
		return null;
	}

	public abstract void refreshContent();

	protected abstract void writeComponentTypeToParcel(Parcel dest);

	/**
	 * The subclass type tag goes first and subclass properties go last. Booleans are written as 1
	 * or 0, and the order must match the Parcel constructor exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeComponentTypeToParcel(dest);

		dest.writeLong(this.field.getId());
		dest.writeInt(componentUpdated ? 1 : 0);
		dest.writeString(lastValueSettedByValueExpressions);
		dest.writeLong(fieldHistoricalId);
		dest.writeInt(visible ? 1 : 0);
		dest.writeInt(canBeHiddenIfWithoutContent ? 1 : 0);
		dest.writeInt(mustBlockExitFromFieldsScreen ? 1 : 0);
		dest.writeInt(valid ? 1 : 0);

		doBackupComponentProperties(dest);
	}

	protected abstract void doBackupComponentProperties(Parcel dest);

	@Override
	public int describeContents() {
		return 0;
	}

    /**
     * Null or empty becomes "", and any other answer is returned unchanged.
     */
    public String validateAnswer(String answer) {
        return TextUtils.isEmpty(answer) ? "" : answer;
    }

	/**
	 * Reading starts at the field id, so the type tag written by writeComponentTypeToParcel must
	 * already have been consumed. Only the field id is restored, so the Field has no other
	 * attributes.
	 */
	public TTComponent(Parcel parcelRestored) {

		long fieldId = parcelRestored.readLong();

        this.field = new Field();
        this.field.setId(fieldId);
		// Each flag is true only when the stored int is exactly 1.
		componentUpdated = parcelRestored.readInt() == 1;
		lastValueSettedByValueExpressions = parcelRestored.readString();
		fieldHistoricalId = parcelRestored.readLong();
		visible = parcelRestored.readInt() == 1;
		canBeHiddenIfWithoutContent = parcelRestored.readInt() == 1;
		mustBlockExitFromFieldsScreen = parcelRestored.readInt() == 1;
		valid = parcelRestored.readInt() == 1;
	}
	
	/**
	 * When the main layout exists, this only makes it visible. Otherwise it tries to put the
	 * component view into the hidden container. If neither exists, nothing happens; work off the
	 * main thread is posted to it.
	 */
	public void showView(){
		if(isBaseViewCreated()){
			if(isRunningOnMainThread()){
				setMainLayoutAsVisible();
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setMainLayoutAsVisible();
					}
				});
			}
		} else if (hiddenFieldContainer != null) {
			if (isRunningOnMainThread()) {
				addViewOnHiddenFieldContainer();
			} else {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						addViewOnHiddenFieldContainer();
					}
				});
			}
		}
	}
	
	/**
	 * Only the main layout is affected; a hidden container is left as it is.
	 */
	public void hideView(){
		if(isBaseViewCreated()){
			if(isRunningOnMainThread()){
				setMainLayoutAsHidden();
			} else {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setMainLayoutAsHidden();
					}
				});
			}
		}
	}

	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * The base ignores the flag and builds the normal view.
	 */
	public View createView(Activity activity, boolean disableComponentsDisabledOnPage) {
		return createView(activity);
	}

	public void setComponentUpdated(boolean componentUpdated) {
		this.componentUpdated = componentUpdated;
	}

	public boolean isComponentUpdated() {
		return this.componentUpdated;
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * 
	 * Method to set the valid flag for the component. <br>
	 * If <code>true</code> means that the field is in valid state, from user
	 * perspective.
	 * 
	 * @param valid
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setFieldHistoricalId(long fieldHistoricalId) {
		this.fieldHistoricalId = fieldHistoricalId;
	}

	public long getFieldHistoricalId() {
		return fieldHistoricalId;
	}

	public void setFieldFullScreenMode(boolean isFullScreen) {
		fieldFullScreenMode = isFullScreen;
	}

	public boolean isFieldFullScreenMode() {
		return fieldFullScreenMode;
	}

	/**
	 * True for a URL component in webview mode or for an image component.
	 */
	public boolean isFieldFullScreen() {
		if (isMultimediaUrlModeWebview() || isMultimediaImage())
			return true;
		else
			return false;

	}

	/**
	 * A URL field counts as webview mode when its opening mode is "W", ignoring case.
	 */
	public boolean isMultimediaUrlModeWebview() {
		if (isMultimediaURL())
			return this.getField().getWebOpeningMode().equalsIgnoreCase("W");
		else
			return false;
	}

	public boolean isMultimediaURL() {
		return this instanceof TTMultiMediaURLNew;
	}

	public boolean isMultimediaImage() {
		return this instanceof TTMultiMediaImageNew;
	}

	public ExpressionsController getExpressionsController() {
		return expressionsController;
	}

	public void setExpressionsController(ExpressionsController expressionsController) {
		this.expressionsController = expressionsController;
	}

	/**
	 * The subclass applies the value first, then the listener is told of an expression change,
	 * then the controller is notified with userChange false, which also hides the mandatory
	 * message.
	 */
	public void setExpressionValue(ExpressionValue expressionValue) throws FieldManipulationException {
		setExpressionValueForEachFieldType(expressionValue);
		notifyValueChangedByExpressionValue();
		notifyValueChanged(false);
	}

	public abstract void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException;

	public Field getField() {
		return field;
	}

	public void setCanBeHiddenIfWithoutContent(boolean canBeHiddenIfWithoutContent) {
		this.canBeHiddenIfWithoutContent = canBeHiddenIfWithoutContent;
	}

	public boolean isCanBeHiddenIfWithoutContent() {
		return canBeHiddenIfWithoutContent;
	}

	public int getLayoutId() {
		return layout;
	}

	/**
	 * Returns the same Field as getField; setSectionField replaces that shared reference.
	 */
	public Field getSectionField() {
		return field;
	}

	public boolean isMustBlockExitFromFieldsScreen() {
		return mustBlockExitFromFieldsScreen;
	}

	public void setSectionField(Field field) {
		this.field = field;
	}

	public void setMustBlockExitFromFieldsScreen(boolean mustBlockExitFromFieldsScreen) {
		this.mustBlockExitFromFieldsScreen = mustBlockExitFromFieldsScreen;
	}

	public Activity getContext() {
		return this.activity;
	}

	public boolean isComponentViewCreated() {
		return componentViewCreated;
	}

	public String getBlockExitFromFieldsScreenMessage() {
		return "";
	}

	public boolean isComponentPartiallyFilled() {
		return false;
	}

	public String getFormattedListElementsWithAnswer(){
		return "";
	}

	public boolean isHiddenByExpressions() {
		return hiddenByExpressions;
	}

	public void setHiddenByExpressions(boolean hiddenByExpressions) {
		this.hiddenByExpressions = hiddenByExpressions;
	}

	/**
	 * It is called when user confirm the field value
	 */
	public abstract void onEditingEnded();

	/**
	 * It is called when editing ended by canceling action (ie alert dialog aborted)
	 */
	public void onEditingEndedCanceled() {
	}

	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
		return null;
	}

}
