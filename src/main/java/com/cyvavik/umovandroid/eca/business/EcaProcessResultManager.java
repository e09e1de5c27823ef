/*
 * Finishes an ECA run. processResult checks each action's result in action order and shows an
 * error dialog for failed ones. It writes returned values into matching fields of the current
 * section and item, then calls the flow behaviour with the last result. finalizeExecution is the
 * common exit: it passes the result to the flow behaviour when one is set and clears the
 * activity's ECA execution state. The errorDialogFinalized flag, reset at the start of each
 * processResult, lets only one error dialog callback finalize per run.
 */
package com.cyvavik.umovandroid.eca.business;

import android.content.Context;
import android.text.TextUtils;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.output.Data;
import br.com.alrorel.umov.eca.connector.context.output.Destination;
import br.com.alrorel.umov.eca.connector.context.output.Destinations;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.context.output.Values;

import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.FieldValidatorService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

import java.util.Hashtable;
import java.util.List;

public class EcaProcessResultManager {

    /**
     * Set by the first error dialog callback so that later callbacks from the same run return
     * without finalizing again.
     */
    private boolean errorDialogFinalized;

    /**
     * fromQuestionConnector is true only when every processed action with a connector had return
     * type 'Z'. A null flow behaviour skips the callback, but the activity's ECA execution state
     * is still cleared.
     */
    protected void finalizeExecution(EcaPlatformEvent ecaPlatformEvent, TTActivityBase activityBase, Result result, boolean fromQuestionConnector) {
        if(ecaPlatformEvent.getEcaFlowBehavior() != null) {
            ecaPlatformEvent.getEcaFlowBehavior().doActionFlow(result, fromQuestionConnector);
        }
        activityBase.clearEcaExecution();
    }

    /**
     * Reuses the live component whose section field id matches, so the new value reaches what is
     * already built for the screen. Only when none matches, or there are no current components,
     * does the factory make a new one.
     */
    protected TTComponent getComponent(TaskExecutionManager taskExecutionManager, ComponentsFactory componentsFactory, Field sectionField, Context activity) throws Exception{
        List<TTComponent> listComponents = taskExecutionManager.getCurrentComponents();
        if (listComponents != null) {
            for (TTComponent component : listComponents) {
                if (component.getSectionField().getId() == sectionField.getId()) {
                    return component;
                }
            }
        }
        return componentsFactory.makeComponent(sectionField, activity, taskExecutionManager);
    }

    /**
     * Only the current item is used: a destination that names an item identifier gets null, and
     * processSectionFieldValue then skips it.
     */
    protected Item getItem(ItemService itemService, TaskExecutionManager taskExecutionManager, Section section, Destination destination){
        Item item = null;
        if (destination.getItemIdentifier() == null){
            item = taskExecutionManager.getCurrentItem();
        }
        return item;
    }

    /**
     * Only the current section is used: a destination that names a section identifier gets null,
     * which makes processSectionFieldValue return early.
     */
    protected Section getSection(SectionService sectionService, TaskExecutionManager taskExecutionManager, Destination destination){
        Section section = null;
        if (destination.getSectionIdentifier() == null){
            section = taskExecutionManager.getCurrentSection();
        }
        return section;
    }

    /**
     * Ends the flow with no result and fromQuestionConnector false.
     */
    public void goAheadWithoutExecuteEvent(EcaPlatformEvent ecaPlatformEvent, TTActivityBase activityBase) {
        if (activityBase == null){
            throw new IllegalArgumentException("activityBase cannot be null");
        }
        finalizeExecution(ecaPlatformEvent, activityBase, null, false);
    }

    /**
     * Returns whether this action succeeded. A missing result counts as success. A non-empty
     * exception message counts as failure and shows a dialog unless the platform event id is 101.
     * Any other result has its data applied to fields.
     */
    protected boolean processActionResult(EcaPlatformEvent ecaPlatformEvent, Result result, TTActivityBase activityBase){
        if (result == null) {
            return true;
        }
        if (hasErrorMessage(result)){
            if (ecaPlatformEvent.getId() != 101){
                showErrorMessage(ecaPlatformEvent, activityBase, result);
            }
            return false;
        }
        processResponse(result);
        processAdditionalResponse(result, activityBase.getActivity());
        return true;
    }

    /**
     * Applies each data entry of the result, in order, to that entry's own destinations and
     * values.
     */
    protected void processAdditionalResponse(Result result, Context activity) {
        for (int i = 0; i < result.getDataSet().size(); i++) {
            Data data = result.getDataSet().get(i);
            Destinations destinations = data.getDestinations();
            Values values = data.getValues();
            processDataAdditionalResponse(activity, destinations, values);
        }
    }

    /**
     * Services are built once per data entry and shared by all its destinations; only destinations
     * whose entity is exactly "SectionField" are applied, and all others are ignored.
     */
    protected void processDataAdditionalResponse(Context activity, Destinations destinations, Values values) {
        ServiceProvider serviceProvider = new ServiceProvider(activity);
        SectionService sectionService = serviceProvider.getService(SectionService.class);
        ItemService itemService = serviceProvider.getService(ItemService.class);
        FieldService fieldService = serviceProvider.getService(FieldService.class);
        FieldHistoricalService fieldHistoricalService = serviceProvider.getService(FieldHistoricalService.class);
        FieldValidatorService fieldValidatorService = new FieldValidatorService(activity);
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        ComponentsFactory componentsFactory = ComponentsFactory.getInstance();
        for (int i = 0; i < destinations.size(); i++) {
            Destination destination = destinations.get(i);
            if (destination.getEntity().equals("SectionField")) {
                processSectionFieldValue(activity, sectionService,itemService, fieldService, fieldHistoricalService, taskExecutionManager, componentsFactory, fieldValidatorService, destination, values);
            }
        }
    }

    /**
     * Empty hook that runs before processAdditionalResponse for every successful result.
     */
    protected void processResponse(Result result){

    }

    /**
     * processActionResult runs for every action even after a failure, because &= does not
     * short-circuit. lastResult ends as the last action's result, possibly null. With null actions
     * or results nothing is checked, and the flow finalizes with a null result and
     * fromQuestionConnector true. A null connector leaves the 'Z' check untouched.
     */
    public void processResult(List<ActionImpl> actions, Hashtable<ActionImpl, Result> results, EcaPlatformEvent ecaPlatformEvent, TTActivityBase activityBase){
        if (activityBase == null){
            throw new IllegalArgumentException("activityBase cannot be null");
        }
        boolean allQuestionConnectors = true;
        Result lastResult = null;
        boolean allActionsSuccessfullyProcessed = true;
        // Reset here so that one error dialog from this run can finalize.
        errorDialogFinalized = false;
        if (actions != null && results != null) {
            for (ActionImpl action : actions) {
                lastResult = results.get(action);
                allActionsSuccessfullyProcessed &= processActionResult(ecaPlatformEvent, lastResult, activityBase);
                Connector connector = action.getConnector();
                if (connector != null){
                    if (connector.getReturnType() != 'Z'){
                        allQuestionConnectors = false;
                    }
                }
            }
        }


        // Event 101 never shows an error dialog, so it finalizes here even on failure. For any
        // other id, a failure leaves finalization to the dialog callback. Example: actions A ok
        // and B failed under id 7 finalize only when B's dialog runs; under id 101 they finalize
        // here with B's result.
        if (ecaPlatformEvent.getId() == 101){
            finalizeExecution(ecaPlatformEvent, activityBase, lastResult, allQuestionConnectors);
        } else {
            if (allActionsSuccessfullyProcessed){
                finalizeExecution(ecaPlatformEvent, activityBase, lastResult, allQuestionConnectors);
            }
        }
    }

    /**
     * Applies the values to each field of the current section whose alternative id matches the
     * destination identifier. It returns early when the section, the matching fields or the
     * current item is missing. For each field it sets the answer, validates and saves the field
     * history. A failed validation throws inside the try, so that field's history is not saved,
     * and every exception is swallowed so the remaining fields are still processed.
     */
    protected void processSectionFieldValue(Context activity, SectionService sectionService, ItemService itemService, FieldService fieldService, FieldHistoricalService fieldHistoricalService, TaskExecutionManager taskExecutionManager, ComponentsFactory componentsFactory, FieldValidatorService fieldValidatorService, Destination destination, Values values) {
        Section section = getSection(sectionService, taskExecutionManager, destination);
        if (section == null){
            return;
        }
        DataResult<Field> sectionsFieldsResult = getFieldsByAlternativeIdAndSection(fieldService, section, destination);
        if (!sectionsFieldsResult.isOkAndNotEmpty()){
            return;
        }
        Item item = getItem(itemService, taskExecutionManager, section, destination);
        if (item == null){
            return;
        }
        List<Field> sectionsFields = sectionsFieldsResult.getQueryResult();
        for (Field sectionField : sectionsFields) {
            try {
                TTComponent component = getComponent(taskExecutionManager, componentsFactory, sectionField, activity);
                setComponentAnswer(activity, component, values);
                DataResult<Object> validationResult = isComponentValid(fieldValidatorService, component);
                if (!validationResult.isOk()){
                    throw new Exception(validationResult.getMessage());
                }
                createOrUpdateFieldHistorical(fieldHistoricalService, component, item, section);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Fields of type "L" keep their answer; every other field takes the first value.
     */
    protected void setComponentAnswer(Context activity, TTComponent component, Values values) throws FieldManipulationException {
        if (!"L".equals(component.getSectionField().getFieldType())){
            component.setAnswer(values.get(0).getValue());
        }
    }

    /**
     * Shows the result's exception message with an empty title; the dialog's runnable finalizes
     * the flow with this failing result.
     */
    protected void showErrorMessage(EcaPlatformEvent ecaPlatformEvent, TTActivityBase activityBase, Result result){
        Runnable runnableForDialog = createRunnableForDialog(ecaPlatformEvent, activityBase, result);
        MaterialDesignShowMessageService.getInstance().showSimpleMessage(activityBase.getActivity(), "", result.getExceptionMessage(), runnableForDialog, false, null);
    }

    /**
     * The runnable checks the shared flag, so when several actions fail and several dialogs
     * appear, only the first callback to run finalizes, with its own result and
     * fromQuestionConnector false.
     */
    private Runnable createRunnableForDialog(EcaPlatformEvent ecaPlatformEvent, TTActivityBase activityBase, Result result){
        Runnable runnableForDialog = new Runnable() {
            @Override
            public void run() {
                if (errorDialogFinalized) {
                    return;
                }
                errorDialogFinalized = true;
                finalizeExecution(ecaPlatformEvent, activityBase, result, false);
            }
        };
        return runnableForDialog;
    }

    /**
     * Saves the component's answer as history for the current activity, keyed by the given item
     * and section.
     */
    protected void createOrUpdateFieldHistorical(FieldHistoricalService fieldHistoricalService, TTComponent ttComponent, Item item, Section section) {
        fieldHistoricalService.saveFieldHistoricalToCurrentActivity(ttComponent, item, section, TaskExecutionManager.getInstance());
    }

    /**
     * Matches the destination identifier against field alternative ids within the given section.
     */
    protected DataResult<Field> getFieldsByAlternativeIdAndSection(FieldService fieldService, Section section, Destination destination) {
        return fieldService.retrieveByAlternativeIdAndSection(destination.getIdentifier(), section.getId());
    }

    /**
     * A null or empty exception message counts as success.
     */
    protected boolean hasErrorMessage(Result result){
        return !TextUtils.isEmpty(result.getExceptionMessage());
    }

    /**
     * Validates with the second argument true; a non-ok result makes processSectionFieldValue skip
     * saving history for that field.
     */
    protected DataResult<Object> isComponentValid(FieldValidatorService fieldValidatorService, TTComponent ttComponent) {
        return fieldValidatorService.validate(ttComponent, true);
    }
}
