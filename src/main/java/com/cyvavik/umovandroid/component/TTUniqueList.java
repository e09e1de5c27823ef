/*
 * Single-choice list field whose answer is an identifier, a description and an object id, kept as
 * strings. Choices come from a data source's buffered list, or from fakeFieldOptions for fake
 * fields, and setAnswer keeps an id and description pair only when it exists in the data source,
 * unless the field is fake or offers a none-of-previous option. Taps execute
 * ActionTTUniqueListShowListData on this component, refreshContent rechecks the current answer
 * against reloaded data, and expression values are matched by index against the list identifiers.
 * The button is painted through updateButton, which does nothing here and is overridden by
 * subclasses.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionTTUniqueListShowListData;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityListContent;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.view.lib.ViewController;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TTUniqueList extends TTList implements View.OnClickListener {

    /**
     * Parts of the current answer; empty strings mean no answer, though setAnswer can store a null
     * description in some cases.
     */
    protected String answerDescription = "";

    protected String answerId = "";

    protected String answerObjectId = "";

    protected Button listButton;

    /**
     * Options used in place of the data source when the field is fake; null unless given to the
     * second constructor.
     */
    private List<SimpleModel> fakeFieldOptions;

    public TTUniqueList(Field field, int iView, Context context, TaskExecutionManager taskExecutionManager) {
        super(field, iView, context, taskExecutionManager);
    }

    public TTUniqueList(Field field, int iView, Context context, List<SimpleModel> fakeFieldOptions, TaskExecutionManager taskExecutionManager) {
        super(field, iView, context, taskExecutionManager);
        this.fakeFieldOptions = fakeFieldOptions;
    }

    /**
     * Returns false when both id and description are null or empty. Otherwise it scans the
     * buffered data for one entry whose alternative id and description both match, ignoring case;
     * for example ("3", "blue") matches an entry with id 3 and description Blue, but ("3",
     * "Green") does not.
     */
    private boolean checkDataSourceContainsValue(String answerId, String answerDescription) {
        boolean containsValue = false;

        if (!Strings.isNullOrEmpty(answerId) || !Strings.isNullOrEmpty(answerDescription)) {
            ListableObject listableObject = getDataSource().getBufferedData().toListableObject();

            for (int i = 0; i < listableObject.getListIdentifiers().size(); i++) {
                SimpleModel simpleModel = listableObject.get(i);
                String currentListIdentifier = simpleModel.getAlternativeId();
                String currentListValue = simpleModel.getDescription();

                if(currentListIdentifier.equalsIgnoreCase(answerId)
                        && currentListValue.equalsIgnoreCase(answerDescription)){
                    containsValue = true;
                    break;
                }
            }
        }
        return containsValue;
    }

    /**
     * Returns null for a null or empty id, or when nothing matches. Real fields match the id
     * exactly against the list identifiers and return the value at the same index; fake fields
     * match fakeFieldOptions by alternative id, ignoring case, and return its description.
     */
    private String findExternalAnswer(String id) {
        String answer = null;

        if (id != null && id.length() > 0) {
            if (!field.isFakeField()) {
                ListableObject list = this.getDataSource().getBufferedData().toListableObject();

                for (int i = 0; i < list.getListIdentifiers().size(); i++) {
                    if (list.getListIdentifiers().get(i).equals(id)) {
                        answer = list.getListValues().get(i);
                        break;
                    }
                }
            } else {
                if (fakeFieldOptions != null) {
                    for (SimpleModel sm : fakeFieldOptions) {
                        if (sm.getAlternativeId().equalsIgnoreCase(id)) {
                            answer = sm.getDescription();
                            break;
                        }
                    }
                }
            }
        }

        return answer;
    }

    /**
     * Runs the current id and description through setAnswer again, so an answer missing from
     * freshly loaded data is cleared and the object id is reset to empty; a
     * FieldManipulationException is only printed.
     */
    private void resetAnswer() {
        try {
            setAnswer(answerId, answerDescription, null);
        } catch (FieldManipulationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Yields a one-element list only when both id and description are non-empty, and an empty list
     * otherwise, never null.
     */
    @Override
    public List<SimpleModel> getAnswerListValue() {
        List<SimpleModel> list = new ArrayList<>();

        if (!Strings.isNullOrEmpty(answerId) && !Strings.isNullOrEmpty(answerDescription)) {
            SimpleModel simpleModel = new SimpleModel();
            simpleModel.setAlternativeId(answerId);
            simpleModel.setDescription(answerDescription);
            simpleModel.setObjectId(answerObjectId);

            list.add(simpleModel);
        }

        return list;
    }

    /**
     * The answer is the identifier, not the description shown on the button.
     */
    public String getAnswer() {
        return validateAnswer(answerId);
    }

    @Override
    public String getAnswerExternalValue() {
        return answerDescription == null ? "" : answerDescription;
    }

    public List<SimpleModel> getDataForFakeField() {
        return fakeFieldOptions;
    }

    /**
     * Fake fields with no description show the first fake option, so fakeFieldOptions must be
     * non-empty there; other fields fall back to the localized field.list.select text.
     */
    protected String getTextToShowOnButton(){
		
		String text = answerDescription;

		if(field.isFakeField()){
			text = TextUtils.isEmpty(text) ? fakeFieldOptions.get(0).toString() : text;
		}else {
			text = text == null || text.equals("") ? LanguageService.getValue(ViewController.getCurrentActivity(), "field.list.select") : text;
		}
    	
        return text;
    }
	
    @Override
	public boolean isMediaType() {
		return false;
	}

	@Override
    public void onClick(View arg0) {
        new ActionTTUniqueListShowListData(this).execute();
    }
    
    @Override
    public void onEditingEnded() {
        
    }

    /**
     * Opens the list only when asked to, when the field is editable and no id is set; the click is
     * posted to the main looper so it runs after the current work, such as view creation, has
     * finished, and listButton must be assigned by then.
     */
    protected void openListIfNeeded(boolean autoOpenKeyboard) {
        if (autoOpenKeyboard && field.isEditable() && TextUtils.isEmpty(answerId)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listButton.performClick();
                }
            });
        }
    }

    /**
     * The superclass refresh runs first so that resetAnswer checks the answer against the new
     * data.
     */
    @Override
    public void refreshContent() {
        super.refreshContent();
        resetAnswer();
    }

    /**
     * The description comes from findExternalAnswer, and the empty list clears the object id. An
     * empty id gives a null description, so a fake field or one with the none-of-previous option
     * ends with an empty id and a null description, while other fields clear both to empty
     * strings.
     */
    public void setAnswer(String id) throws FieldManipulationException {

        String answerDescription = findExternalAnswer(id);
        List<SimpleModel> simpleModelList = new ArrayList<>();
        setAnswer(id, answerDescription, simpleModelList);
    }

    /**
     * Sets the answer directly, without checking the data source, and clears the object id.
     */
    public void setAnswerWithoutSectionField(int id, String description) {
        this.answerId = String.valueOf(id);
        this.answerDescription = description;
        this.answerObjectId = "";
        updateButton(getTextToShowOnButton());
    }

    /**
     * Records the raw value as JSON, converts it first when legacy mode is on, then looks up its
     * index among the list identifiers. A match sets id, value and object id from that same index;
     * no match or no data clears the answer through setAnswer with an empty id.
     */
    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
        ExpressionValue valueToSet = expressionValue;

        setLastValueSettedByValueExpressions(valueToSet.toJsonString());

        if (isUsingLegacyModeOnExpressions()) {
            valueToSet = convertExpressionValueForLegacyMode(valueToSet);
        }

        if (getDataSource().hasData()) {
            ActivityListContent data = getDataSource().getBufferedData();
            ListableObject list = null;
            List<String> listIdentifiers = null;

            if (data != null) {
                list = getDataSource().getBufferedData().toListableObject();
                if (list != null) {
                    listIdentifiers = list.getListIdentifiers();
                }
            }

            SectionFieldValuesConverter sectionFieldValuesConverter = new SectionFieldValuesConverter();
            int index = sectionFieldValuesConverter.getIndexOfExpressionValueFromList(valueToSet, listIdentifiers);

            if (index >= 0 && list != null) {
                String id = list.getListIdentifiers().get(index);
                String valueToShow = list.getListValues().get(index);
                String objectId = list.getListObjectIds().get(index);

                SimpleModel simpleModel = new SimpleModel();
                simpleModel.setAlternativeId(id);
                simpleModel.setExternalValue(valueToShow);
                simpleModel.setObjectId(objectId);

                List<SimpleModel> simpleModelList = new ArrayList<>();
                simpleModelList.add(simpleModel);
                setAnswer(id, valueToShow, simpleModelList);
            } else {
                setAnswer("");
            }
        } else {
            setAnswer("");
        }

    }

    /**
     * The pair is kept if the field is fake, the pair exists in the data source, or the field
     * offers a none-of-previous option; otherwise both parts are cleared. The object id comes from
     * the first list element, or is empty for a null or empty list. The button is repainted last
     * so it shows the stored values.
     */
    public void setAnswer(String answerId, String answerDescription, List<SimpleModel> simpleModelList) throws FieldManipulationException {

        if (getSectionField().isFakeField() || checkDataSourceContainsValue(answerId, answerDescription) || field.isShowNoneOfPreviousOption()) {
            this.answerId = answerId;
            this.answerDescription = answerDescription;
        } else {
            this.answerId = "";
            this.answerDescription = "";
        }

        if(simpleModelList != null && !simpleModelList.isEmpty()){
            answerObjectId = simpleModelList.get(0).getObjectId();
        } else {
            answerObjectId = "";
        }

        updateButton(getTextToShowOnButton());
    }

    /**
     * Shows the emptyFieldListValuesEditable string with an empty title through the shared message
     * service.
     */
    public static void showMessageWhenEmptyList(Activity activity) {

        String message = activity.getResources().getString(R.string.emptyFieldListValuesEditable);

        MaterialDesignShowMessageService materialDesignShowMessageService = MaterialDesignShowMessageService.getInstance();

        materialDesignShowMessageService.showSimpleMessage(activity, "", message, null, false, null);
    }

    /**
     * Empty here; subclasses override it to paint the text, so in this class setAnswer changes
     * only state.
     */
    protected void updateButton(String text){}

    /**
     * Splits the value's text on @ into one SimpleModel per piece, each piece passed as the first
     * constructor argument; "1@2" becomes two models built from 1 and 2. A null text returns the
     * value unchanged.
     */
    private ExpressionValue convertExpressionValueForLegacyMode(ExpressionValue expressionValue) {
        ExpressionValue expressionValueToReturn = expressionValue;

        if (expressionValueToReturn.toString() != null) {
            String[] array = expressionValueToReturn.toString().split("@");
            Vector<SimpleModel> simpleModels = new Vector<>();

            for (String anArray : array) {
                simpleModels.addElement(new SimpleModel(anArray, "", ""));
            }

            expressionValueToReturn = new ExpressionValue(simpleModels);
        }

        return expressionValueToReturn;
    }

    /**
     * Creates a service and reads the toggle on every call.
     */
    private boolean isUsingLegacyModeOnExpressions() {
        FeatureToggleService featureToggleService = new FeatureToggleService();
        return featureToggleService.getFeatureToggle().isLegacyModeOnListExpressions();
    }
}
