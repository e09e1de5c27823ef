/*
 * Boolean field shown either as a pair of true/false check images or as a switch, chosen by the
 * field's input method. checkState is the single source of truth: 0 unset, 1 false, 2 true;
 * clicks, setAnswer and Parcel restore change it, and updateViewState repaints from it on the main
 * thread. getAnswer turns the state into the field's configured true or false string. In image
 * mode the field can be unset and then answers an empty string, while switch mode defaults to
 * false and so always yields one of the two values.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;

public class TTLogic extends TTComponent {
	
	private ImageView trueCheckImage;
	private ImageView falseCheckImage;
	private TextView valueTextView;
	private SwitchMaterial toggleButton;
	private CustomThemeService themeService2;
	
	/**
	 * 0 unset, 1 false, 2 true; saved to the Parcel and copied from restored components.
	 */
	private int checkState = 0;
	@Override
	public boolean isMediaType() {
		return false;
	}
	
	public TTLogic(Field field, TaskExecutionManager taskManager) {
		super(field, R.layout.ttlogic, taskManager);
	}
	
	public TTLogic(String fieldId, TaskExecutionManager taskManager) {
		this(new Field(true, fieldId, true, 0, "B"), taskManager);
		
		// A standalone logic component built from only an id, using the literal strings "true" and
		// "false" as its answer values.
		this.getSectionField().setTrueBooleanValue("true");
		this.getSectionField().setFalseBooleanValue("false");
	}
	
	public TTLogic(Parcel in) {
		super(in);
		// Must be read in the same position doBackupComponentProperties writes it.
		this.checkState = in.readInt();
	}

	@Override
	protected void doBackupComponentProperties(Parcel dest) {
		dest.writeInt(this.checkState);
	}
	
	@Override
	public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent){
		super.copyPropertiesFromRestauredComponent(restauredComponent);
		TTLogic restauredLogic = (TTLogic) restauredComponent;
		this.checkState = restauredLogic.checkState;
	}
	
	private boolean isToggleButtonViewMode() {
		// Input method 1 selects the switch; any other value uses the two check images.
		return (this.field.getInputMethod() == 1);
	}
	
	@Override
	public View createView(Activity activity, boolean isPopulatingView) {
		View view = super.createView(activity);
		// Created before the view check because the switch tinting in setViewValue and
		// checkTrueClicked reads the theme from it.
		this.themeService2 = new CustomThemeService(activity);
		if(this.isComponentViewCreated()){
			this.valueTextView = (TextView) view.findViewById(R.id.ttLogicalValue);
			this.trueCheckImage = (ImageView) view.findViewById(R.id.ttLogicalCheckTrue);
			this.falseCheckImage = (ImageView) view.findViewById(R.id.ttLogicalCheckFalse);
			toggleButton = (SwitchMaterial) view.findViewById(R.id.ttLogicalToggleButton);
			
			setViewMode();
			
			if(this.field.isEditable()){
				falseCheckImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkFalseClicked();
					}
				});
				
				trueCheckImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkTrueClicked();
					}
				});
				
				toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// setViewValue calls setChecked, which fires this listener; when the
						// switch already matches the state (e.g. isChecked true with checkState 2)
						// it returns so the change is not notified twice.
						if (isChecked == (checkState == 2)) {
							return;
						}
						if (isChecked) {
							checkTrueClicked();
						} else {
							checkFalseClicked();
						}
					}
				});
				
			} else {
				// Read-only fields get a different background and italic text instead of click
				// listeners.
				view.findViewById(R.id.view2).setBackgroundColor(ContextCompat.getColor(activity, R.color.white_1));
				valueTextView.setTypeface(valueTextView.getTypeface(), Typeface.ITALIC);
			}
			view.setBackgroundColor(Color.WHITE);
			this.valueTextView.setText("");
			// In switch mode an unset state becomes false here, which also notifies a value
			// change.
			setDefaultAnswerAsFalseOnToggleButtonViewMode();
			this.updateViewState();
		}
		
		return view;
	}
	
	private void setDefaultAnswerAsFalseOnToggleButtonViewMode() {
		if(isToggleButtonViewMode()) {
			if(this.checkState == 0) {
				checkFalseClicked();
			} else if(this.checkState == 2) {
				toggleButton.getThumbDrawable().setColorFilter(themeService2.getCustomTheme().getComponentsPrimaryColor() , PorterDuff.Mode.MULTIPLY);
			} else {
				toggleButton.getThumbDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.gray_2), PorterDuff.Mode.MULTIPLY);
			}
		}
	}
	
	private void setViewMode() {
		if(isToggleButtonViewMode()){
			trueCheckImage.setVisibility(View.GONE);
			falseCheckImage.setVisibility(View.GONE);
			
			toggleButton.setVisibility(View.VISIBLE);
		} else {
			trueCheckImage.setVisibility(View.VISIBLE);
			falseCheckImage.setVisibility(View.VISIBLE);
			
			toggleButton.setVisibility(View.GONE);
		}
	}
	
	private void setViewValue() {
		
		// Without a created view the widgets are not bound, so nothing is painted.
		if(this.isComponentViewCreated()){
			
			if(isToggleButtonViewMode()) {
				if(this.checkState == 2){
					toggleButton.getThumbDrawable().setColorFilter(themeService2.getCustomTheme().getComponentsPrimaryColor() , PorterDuff.Mode.MULTIPLY);
					toggleButton.setChecked(true);
					valueTextView.setText(this.field.getTrueBooleanValue());
				}else {
					toggleButton.getThumbDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.gray_2), PorterDuff.Mode.MULTIPLY);
					toggleButton.setChecked(false);
					valueTextView.setText(this.field.getFalseBooleanValue());
				}
			} else {			
			
				// In image mode each image is colored independently: the selected one gets green
				// or red when editable and gray when not, the other gets light gray.
				if(this.checkState == 2){
					
					if (this.field.isEditable()) {
						trueCheckImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.green_true_logic));
					}else{
						trueCheckImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));
					}
					valueTextView.setText(this.field.getTrueBooleanValue());
				}else{
					trueCheckImage.setBackgroundColor(Color.LTGRAY);
				}
				
				if(this.checkState == 1) {
					
					if (this.field.isEditable()) {
						falseCheckImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.red_2));
					} else{
						falseCheckImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.gray_5));
					}
					valueTextView.setText(this.field.getFalseBooleanValue());
				}else{
					falseCheckImage.setBackgroundColor(Color.LTGRAY);
				}
				
				// Unset clears the text written by neither branch above.
				if(this.checkState == 0) {
					valueTextView.setText("");
				}
			}
		}
	}
	
	@Override
	public void refreshContent() {
		
	}
	
	private void checkFalseClicked(){
		if(isToggleButtonViewMode()) {
			// The switch may not be bound yet, so tinting happens only when the view exists; the
			// state still changes.
			if(isComponentViewCreated()) toggleButton.getThumbDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.gray_2) , PorterDuff.Mode.MULTIPLY);
    		this.checkState = 1;
    	} else {
    		// In image mode tapping a selected false again unsets it: 1 becomes 0, and 0 or 2
    		// becomes 1.
    		this.checkState = this.checkState == 1 ? 0 : 1;
    	}
		
		// Marks the component updated, notifies dependents and the user-change listener, then
		// repaints.
		this.componentUpdated = true;
    	this.notifyValueChanged(true);
		this.notifyValueChangedByUser();
    	this.updateViewState();
	}
	
	private void checkTrueClicked(){
		if(isToggleButtonViewMode()) {
			if(isComponentViewCreated()) toggleButton.getThumbDrawable().setColorFilter(themeService2.getCustomTheme().getComponentsPrimaryColor() , PorterDuff.Mode.MULTIPLY);
    		this.checkState = 2;
    	} else {
    		// Same toggle rule for true: 2 becomes 0, and 0 or 1 becomes 2.
    		this.checkState = this.checkState == 2 ? 0 : 2;
    	}
		
		this.componentUpdated = true;
    	this.notifyValueChanged(true);
		this.notifyValueChangedByUser();
    	this.updateViewState();
	}
	
	@Override
	public void onEditingEnded() {
		
	}

	@Override
	public String getAnswerExternalValue() {
		return "";
	}

	@Override
	public boolean hasValidContent() {
		return true;
	}
	
	@Override
	public String getAnswer() {
		// Switch mode never answers empty: states 0 and 1 both convert to the false value.
		if (isToggleButtonViewMode()) {
			return validateAnswer(new SectionFieldValuesConverter().convertBooleanToString(checkState == 2, field.getTrueBooleanValue(), field.getFalseBooleanValue()));
		} else if (checkState != 0) {
			return validateAnswer(new SectionFieldValuesConverter().convertBooleanToString(checkState == 2, field.getTrueBooleanValue(), field.getFalseBooleanValue()));
		} else {
			// An unset image-mode field answers an empty string after validation.
			return validateAnswer("");
		}
	}
	
	@Override
	public void setAnswer(String answer) {
		// An empty answer means false in switch mode and unset in image mode; otherwise the string
		// is matched against the field's true and false values.
		if (answer.isEmpty()) {
    		if (isToggleButtonViewMode()) {
    			this.checkState = 1;
    		} else {
    			this.checkState = 0;
    		}
    	} else {
    		boolean value = new SectionFieldValuesConverter().convertStringValueToBoolean(answer, field.getTrueBooleanValue(), field.getFalseBooleanValue());
    		this.checkState = value ? 2 : 1;
    	}
		
    	this.updateViewState();
	}
	
	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue value) {
		// Records the expression value's JSON form before applying its string form as the answer.
		this.setLastValueSettedByValueExpressions(value.toJsonString());
		this.setAnswer(value.toString());
	}
	
	protected void updateViewState() {
		
		// View changes must run on the main thread, so off-thread callers post the repaint to the
		// main looper instead of calling it directly.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			
			updateView();
		} else {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					updateView();
				}
			});
		}
	}
	
	private void updateView(){
		this.setViewValue();
	}
	
	@Override
	protected void writeComponentTypeToParcel(Parcel dest) {
		dest.writeInt(ComponentBaseType.LOGIC_BASE_COMPONENT.getType());
	}
}
