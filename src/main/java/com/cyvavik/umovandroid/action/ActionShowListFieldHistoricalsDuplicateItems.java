/*
 * Lists the saved duplicate entries of one item in the current activity historical and section,
 * and labels each entry with the item description plus its answers marked for the items list. One
 * query fetches the distinct groupings, then one more query per grouping fetches that grouping's
 * fields. Picking an entry chains an ActionExecuteItem tied to its grouping id. Adding runs a new
 * ActionExecuteItem immediately.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;

import java.util.List;

public class ActionShowListFieldHistoricalsDuplicateItems extends LinkedAction {

    private final Item item;
    private final FieldHistoricalService fieldHistoricalService;

    private List<FieldHistorical> historicalsDuplicateItems;

    public ActionShowListFieldHistoricalsDuplicateItems(Activity activity, Item item) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        this.fieldHistoricalService = new FieldHistoricalService(activity);
        this.item = item;
    }


    @Override
    public void doAction() {
        // Kept in a field so that generateHistoricalsFormattedToString can set each label before
        // the same list objects are handed to the result.
        historicalsDuplicateItems = fieldHistoricalService
                .retrieveFieldHistoricalsFromActivityHistoricalAndItemAndSectionDistinctGroupingDuplicateItem(
                        getCurrentActivityHistorical().getId(),
                        getCurrentSection().getId(),
                        item.getId()
                ).getQueryResult();

        generateHistoricalsFormattedToString();

        getResult().setList(
                historicalsDuplicateItems,
                item.getDescription(),
                true,
                createActionListCallback(),
                true,
                true
        );
    }

    /**
     * Builds each label as description, newline, then "<field> <answer> - " for each visible
     * field. Deleting at length-2 drops the final dash. For example, "Soap\nPrice 10 - Qty 2 - "
     * becomes "Soap\nPrice 10 - Qty 2  ". With no visible field, the label is the description
     * alone.
     */
    private void generateHistoricalsFormattedToString() {
        for (FieldHistorical fieldHistorical : historicalsDuplicateItems) {
            boolean historicalWasAdded = false;
            List<FieldHistorical> currentFieldHistorical = getCurrentFieldHistoricals(fieldHistorical);
            StringBuilder historicalToString = new StringBuilder();
            historicalToString.append(item.getDescription());

            for (FieldHistorical fieldHistoricalCurrent : currentFieldHistorical) {
                if (fieldHistoricalCurrent.isFieldShowAtItemsList()) {
                    // The newline is added only before the first visible field, so a label without
                    // visible fields has none.
                    if (!historicalWasAdded) {
                        historicalToString.append("\n");
                    }
                    historicalWasAdded = true;
                    historicalToString.append(fieldHistoricalCurrent.getFieldDescription())
                            .append(" ")
                            .append(fieldHistoricalService.getFormattedAnswer(fieldHistoricalCurrent, getActivity()))
                            .append(" - ");
                }
            }
            if (historicalWasAdded) {
                historicalToString.deleteCharAt(historicalToString.length() - 2);
            }
            fieldHistorical.setToStringOfHistoricalsDuplicates(historicalToString.toString());
        }
    }

    private ActionList.ActionListCallback createActionListCallback() {
        ActionList.ActionListCallback actionListCallback;
        actionListCallback = new ActionList.ActionListCallback() {
            @Override
            public void onSelectItem(Object object) {
                // Selecting an entry chains the execute action through the result with that
                // entry's grouping id. Adding instead executes a new action at once, without any
                // grouping id.
                FieldHistorical historical = (FieldHistorical) object;
                ActionExecuteItem actionExecuteItem = new ActionExecuteItem(
                        getActivity(),
                        item,
                        TaskExecutionManager.getInstance().getCurrentSection()
                );

                actionExecuteItem.setGroupingDuplicatedItemId(historical.getGroupingDuplicateItem());
                getResult().setNextAction(actionExecuteItem);
            }

            @Override
            public void onAddItem() {
                ActionExecuteItem actionExecuteItem = new ActionExecuteItem(
                        getActivity(),
                        item,
                        TaskExecutionManager.getInstance().getCurrentSection()
                );
                actionExecuteItem.execute();
            }
        };
        return actionListCallback;
    }

    /**
     * These getters read the manager's live state at call time rather than a stored snapshot.
     */
    private ActivityHistorical getCurrentActivityHistorical() {
        return TaskExecutionManager.getInstance().getCurrentActivityHistorical();
    }

    private List<FieldHistorical> getCurrentFieldHistoricals(FieldHistorical historicalDuplicateItems) {
        return fieldHistoricalService
                .retrieveFieldHistoricalsFromActivityHistoricalIdAndItemIdAndSectionIdAndGroupingDuplicateItem(
                        historicalDuplicateItems.getActivityHistoricalId(),
                        historicalDuplicateItems.getSectionId(),
                        historicalDuplicateItems.getItemId(),
                        historicalDuplicateItems.getGroupingDuplicateItem()
                ).getQueryResult();
    }

    private Section getCurrentSection() {
        return TaskExecutionManager.getInstance().getCurrentSection();
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {
        // Records the item as current so that it can be recovered on restore.
        TaskExecutionManager.getInstance().setCurrentItem(item);
    }
}
