/*
 * Saves the two section-field answers typed on an item row of the item list, a text field and a
 * logic field, then runs the item's automatic execution and rolls the item's field historicals
 * back if it fails. doAction closes the keyboard and refuses outright when the section's item mode
 * is 1. Otherwise it copies the item's current historicals and saves one component per non-null
 * field. It then reloads the item, makes those components current on the shared
 * TaskExecutionManager singleton and executes the item. Success drops the item's pending list
 * values, failure restores the copies, and showResult updates the list on the UI thread.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsAdapterForRecyclerView;
import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeneralStatusAndMessage;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AutomaticActivityExecutionService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Classe responsável pela ação de manipular o evento em que é necessário
 * salvar e atualizar os field_historicals atualizados na tela de itemsList
 * de itens.
 *
 */
public class ActionSaveSectionFieldsEditionsFromItemList extends LinkedAction {

    /**
     * Replaced in doAction by a copy loaded again by id after the answers are saved, so
     * executeItem and the success cleanup work on the stored state.
     */
    private Item item;
    private FieldHistoricalService fieldHistoricalService;
    private ItemService itemService;
    private AutomaticActivityExecutionService automaticActivityExecutionService;
    /**
     * Either field may be null; the matching answer is then skipped and only the other one is
     * saved.
     */
    private Field editTextSectionFieldFromListItems;
    private Field logicSectionFieldFromListItems;
    private String editTextSectionFieldValueFromListItems;
    private String logicSectionFieldValueFromListItems;
    /**
     * Used only in showResult, to reset the row's edit buttons and refresh the list.
     */
    private ItemsAdapterForRecyclerView.ViewHolderItem viewHolderItem;
    private ItemsAdapterForRecyclerView itemsAdapterForRecyclerView;
    /**
     * Copies of the item's field historicals taken before saving; it stays empty when none are
     * found, and restore then does nothing.
     */
    private List<FieldHistorical> fieldHistoricalsBackup;
    private TaskExecutionManager taskExecutionManager;
    /**
     * Collects one component per saved field and is installed as the task's current components
     * just before the item executes.
     */
    private List<TTComponent> editableComponents;
    private String editTextComponentLastValueSettedByValueExpressions;
    private String logicComponentLastValueSettedByValueExpressions;
    private EditText editText;

    public ActionSaveSectionFieldsEditionsFromItemList(Activity activity, Item item, Field editTextSectionFieldFromListItems, String editTextSectionFieldValueFromListItems,
                                                       Field logicSectionFieldFromListItems, String logicSectionFieldValueFromListItems, ItemsAdapterForRecyclerView.ViewHolderItem viewHolderItem,
                                                       ItemsAdapterForRecyclerView itemsAdapterForRecyclerView, String editTextComponentLastValueSettedByValueExpressions,
                                                       String logicComponentLastValueSettedByValueExpressions, EditText editText) {

        // The services below are built from getActivity(), so the parent must receive the activity
        // first.
        super(activity);

        this.item = item;
        this.automaticActivityExecutionService = new AutomaticActivityExecutionService(getActivity());
        this.itemService = new ItemService(getActivity());
        this.editTextSectionFieldFromListItems = editTextSectionFieldFromListItems;
        this.editTextSectionFieldValueFromListItems = editTextSectionFieldValueFromListItems;
        this.logicSectionFieldFromListItems = logicSectionFieldFromListItems;
        this.logicSectionFieldValueFromListItems = logicSectionFieldValueFromListItems;
        this.viewHolderItem = viewHolderItem;
        this.itemsAdapterForRecyclerView = itemsAdapterForRecyclerView;
        this.fieldHistoricalService = new FieldHistoricalService(getActivity());
        this.taskExecutionManager = TaskExecutionManager.getInstance();
        this.fieldHistoricalsBackup = new ArrayList<>();
        this.editableComponents = new ArrayList<>();
        this.editTextComponentLastValueSettedByValueExpressions = editTextComponentLastValueSettedByValueExpressions;
        this.logicComponentLastValueSettedByValueExpressions = logicComponentLastValueSettedByValueExpressions;
        this.editText = editText;
    }

    private void closeKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        new UMovUtils(getActivity()).closeKeyboard(editText, inputMethodManager);
    }

    /**
     * Runs only after executeItem reports failure: each copy is created again through the service
     * and registered again as a current historical, putting back the values held before this save.
     */
    private void doFieldHistoricalsRestore() {
        if (!fieldHistoricalsBackup.isEmpty()) {
            for (FieldHistorical fieldHistorical : fieldHistoricalsBackup) {
                fieldHistoricalService.create(fieldHistorical);
                fieldHistoricalService.addCurrentFieldHistorical(fieldHistorical, taskExecutionManager);
            }
        }
    }

    private void doItemFieldHistoricalsBackup() {
        Section currentSection = taskExecutionManager.getCurrentSection();
        Map<String, Map<Long, FieldHistorical>> currentFieldHistoricalsFromSection =
                FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(currentSection.getId(), taskExecutionManager);

        if (currentFieldHistoricalsFromSection != null && !currentFieldHistoricalsFromSection.isEmpty()) {
            // Only the entry under the key for this item id with grouping duplicate id 0 is
            // copied, one clone per field id.
            final String key = FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), 0L);

            if (currentFieldHistoricalsFromSection.containsKey(key)) {
                Map<Long, FieldHistorical> currentFieldHistoricalsItem = currentFieldHistoricalsFromSection.get(key);
                for (Long fieldId : currentFieldHistoricalsItem.keySet()) {
                    // A historical whose clone fails is left out of the backup, so its value is
                    // not restored on failure.
                    try {
                        fieldHistoricalsBackup.add(currentFieldHistoricalsItem.get(fieldId).clone());
                    } catch (CloneNotSupportedException e) {
                    }
                }
            }
        }
    }

    /**
     * Turns one raw answer into a stored historical: the factory builds the field's component, the
     * component takes the expression value and then the answer, and the service saves it for the
     * item in the current section.
     */
    private void saveFieldHistoricalFromItemsListSectionFields(Item currentItem, Field field, String answer, String componentLastValueSettedByValueExpressions) {
        if (field != null) {
            TTComponent ttComponent = ComponentsFactory.getInstance().makeComponent(field, getActivity(), taskExecutionManager);
            ttComponent.setLastValueSettedByValueExpressions(componentLastValueSettedByValueExpressions);
            // A failing setAnswer is ignored; the historical is still saved from whatever the
            // component holds.
            try {
                ttComponent.setAnswer(answer);
            } catch (Exception e) {
                // Do Nothing
            }
            fieldHistoricalService.saveFieldHistoricalToCurrentActivity(ttComponent,
                    currentItem, taskExecutionManager.getCurrentSection(), taskExecutionManager);

            editableComponents.add(ttComponent);
        }
    }

    /**
     * Posts to the UI thread because views are touched here; on success the row's edit buttons are
     * switched with false and a short confirmation snackbar shows, and in every case the whole
     * adapter is refreshed.
     */
    private void showResult(final boolean showAddItemSuccessfullySnackBar) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (showAddItemSuccessfullySnackBar) {
                    itemsAdapterForRecyclerView.manageEditableSectionFieldsButtons(item, viewHolderItem, false);
                    Snackbar.make(getActivity().findViewById(android.R.id.content),
                            getActivity().getString(R.string.itemAddedSuccessfully), Snackbar.LENGTH_SHORT).show();
                }

                itemsAdapterForRecyclerView.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void doAction() {

        closeKeyboard();

        Section currentSection = taskExecutionManager.getCurrentSection();

        // In this mode nothing is saved; the action only sets the refusal message.
        if (currentSection.getModeExecuteItem() == 1) { //Pesquisa exata
            getResult().setMessage(getActivity()
                    .getString(R.string.denySaveFieldsOnItemScreenWhenItemsInsertModeIsOnlyBySearch));
        } else {
            TaskExecutionManager.getInstance().clearCurrentItemForExpression();
            // The backup must run before the two saves, or it would copy the new answers instead
            // of the previous ones.
            doItemFieldHistoricalsBackup();
            // Gravar field editText
            saveFieldHistoricalFromItemsListSectionFields(item,
                    editTextSectionFieldFromListItems, editTextSectionFieldValueFromListItems, editTextComponentLastValueSettedByValueExpressions);
            // Gravar field logic
            saveFieldHistoricalFromItemsListSectionFields(item,
                    logicSectionFieldFromListItems, logicSectionFieldValueFromListItems, logicComponentLastValueSettedByValueExpressions);

            item = itemService.retrieveById(item.getId());

            taskExecutionManager.setCurrentComponents(editableComponents);

            // The service is told which fields came from the list row before the item executes.
            automaticActivityExecutionService.setEditTextSectionFieldFromListItems(editTextSectionFieldFromListItems);
            automaticActivityExecutionService.setLogicSectionFieldFromListItems(logicSectionFieldFromListItems);

            GeneralStatusAndMessage generalStatusAndMessage = automaticActivityExecutionService.executeItem(item,
                    taskExecutionManager, true);

            // On success the values still pending for this item on the list are dropped; on
            // failure the backup is restored, so a rejected item keeps its former answers.
            if (generalStatusAndMessage.isOk()) {
                taskExecutionManager.removeSectionFieldValuesNotAppliedYetOnItemsList(item.getId());
            } else {
                doFieldHistoricalsRestore();
            }

            // The execution message replaces the result message only when it has text.
            if (!TextUtils.isEmpty(generalStatusAndMessage.getMessage())) {
                getResult().setMessage(generalStatusAndMessage.getMessage());
            }

            showResult(generalStatusAndMessage.isOk());
        }
    }

    @Override
    public void undoAction() {
        // Dont Implement
    }

    @Override
    public void saveStateForRestore() {
        // Dont Implement
    }
}
