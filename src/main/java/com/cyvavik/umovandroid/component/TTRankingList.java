/*
 * Shows a list of options the user ranks by tapping rows, and keeps the chosen ranks in a map
 * keyed by zero-based rank. The constructor loads and orders the options from the field's buffered
 * data source. createView then builds one row per option and shows any stored ranks on those rows.
 * Rank changes come back through setAnswerOnSelectRankingValue or the list-based setAnswer.
 * getAnswerListValue returns the ranked options in rank order. The identifiers, descriptions and
 * valueViews lists share indexes, so position i refers to the same option in all of them.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionTTRankingListShowListData;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TTRankingList extends TTList {

    /**
     * Shown once at least one rank is stored, and hidden again by clearRankingAnswers.
     */
    private ImageButton clearAnswerButton;

    private LinearLayout optionsContainer;
    private List<String> identifiers;
    private List<String> descriptions;
    private List<String> objectsIds;
    /**
     * Maps a zero-based rank to the option holding it; being a TreeMap, iteration runs in
     * ascending rank order.
     */
    private TreeMap<Integer, SimpleModel> answers;
    /**
     * Value labels in row order, so index i matches identifiers.get(i); addRankingOptions rebuilds
     * it together with the rows.
     */
    private List<TextView> valueViews = new ArrayList<>();

    public TTRankingList(Field field, Context context, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.ttrankinglist, context, taskExecutionManager);
        // Runs in the constructor so the option lists exist before createView builds rows from
        // them.
        loadAvailableElements();
    }

    @Override
    public View createView(Activity activity, boolean userRequest) {
        View rootRankingListView = super.createView(activity);

        // Child views only exist once the base class has inflated the layout; otherwise the root
        // is returned untouched.
        if (isComponentViewCreated()) {
            optionsContainer = rootRankingListView.findViewById(R.id.ttRankingOptionsContainer);

            clearAnswerButton = rootRankingListView.findViewById(R.id.rankingClearAnswer);
            addRankingClearAnswerEvent();

            // Rows must be built first, because setRankingAnswers writes into valueViews by
            // position.
            addRankingOptions();
            setRankingAnswers();
        }

        return rootRankingListView;
    }

    private void addRankingClearAnswerEvent() {
        clearAnswerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearRankingAnswers();
            }
        });
    }

    private void addRankingOptions() {
        // Clearing the old rows and labels keeps a repeated createView from duplicating rows and
        // keeps valueViews aligned with identifiers.
        optionsContainer.removeAllViewsInLayout();
        valueViews.clear();

        for (int position = 0; position < identifiers.size(); position++) {
            View rankingItemContainer = layoutInflater.inflate(R.layout.ttranking_list_item, null);

            LinearLayout rankingItemValueContainer = rankingItemContainer.findViewById(R.id.rankingItemValueContainer);
            // The row index is stored as the tag so the shared click handler can tell which row
            // was tapped.
            rankingItemValueContainer.setTag(position);
            // Read-only fields get no click handler, so their ranks can't be changed from the row.
            if (field.isEditable()) {
                rankingItemValueContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This local shadows the loop variable and holds the tapped row's index,
                        // taken from the tag.
                        Integer position = (Integer) v.getTag();
                        new ActionTTRankingListShowListData(TTRankingList.this, position)
                                .executeOnCurrentThread();
                    }
                });
            }

            TextView rankingItemDescriptionView = rankingItemContainer.findViewById(R.id.rankingItemDescription);
            rankingItemDescriptionView.setText(descriptions.get(position));

            TextView rankingItemValue = rankingItemContainer.findViewById(R.id.rankingItemValue);
            valueViews.add(rankingItemValue);

            optionsContainer.addView(rankingItemContainer);
        }

    }

    private void loadAvailableElements() {
        ListableObject listable = getDataSource().getBufferedData().toListableObject();

        // A missing buffer becomes an empty ListableObject, so the order manager is not built from
        // null.
        if (listable == null) {
            listable = new ListableObject();
        }

        DatasetColumnOrderOrShuffleOnListFieldManager orderOrShuffleList = new
                DatasetColumnOrderOrShuffleOnListFieldManager(field, listable.getListIdentifiers(), listable.getListValues(),
                listable.getListObjectIds(), listable.getOrderColumnValues(), listable.getExternalValuesList());
        // doOrder must run before the ordered getters below are read.
        orderOrShuffleList.doOrder();

        identifiers = orderOrShuffleList.getOrderedIdentifiers();
        descriptions = orderOrShuffleList.getOrderedValues();
        objectsIds = orderOrShuffleList.getOrderedObjectsIds();
        // Each load starts with no ranks.
        answers = new TreeMap<>();
    }

    private void clearRankingAnswers() {
        if (isComponentViewCreated()) {
            answers.clear();
            // INVISIBLE hides the button but keeps its layout space, so the row layout doesn't
            // shift.
            clearAnswerButton.setVisibility(View.INVISIBLE);

            for(int position = 0; position < identifiers.size(); position++){
                TextView rankingItemValue = valueViews.get(position);
                rankingItemValue.setText("");
            }
        }
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {

    }

    private void setRankingAnswers() {
        if (isComponentViewCreated() && answers.size() > 0) {
            clearAnswerButton.setVisibility(View.VISIBLE);

            // For each rank, finds the row whose identifier equals the stored option's alternative
            // id. For example, with identifiers [A, B, C] and answers {0: B}, the row for B (index
            // 1) shows "1".
            for (Integer valueAnswer : answers.keySet()) {
                for(int position = 0; position < identifiers.size(); position++){
                    if(answers.get(valueAnswer).getAlternativeId().equals(identifiers.get(position))){
                        TextView rankingItemValue = valueViews.get(position);
                        rankingItemValue.setText(String.valueOf(valueAnswer + 1));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void setAnswer(String answer, String descriptionAnswer, List<SimpleModel> simpleModels) throws FieldManipulationException {
        // Entry i of the list is stored at rank i, overwriting ranks 0 to n-1. An empty list
        // changes nothing.
        if (simpleModels.size() > 0) {
            for(int i = 0; i < simpleModels.size(); i++){
                answers.put(i, simpleModels.get(i));
            }

            setRankingAnswers();
        }
    }

    private void removeCurrentAnswer(SimpleModel optionChoose) {
        // Drops the rank the option held before, so one option doesn't end up under two ranks.
        if(answers.containsValue(optionChoose)) {
            for (Integer i : answers.keySet()) {
                SimpleModel value = answers.get(i);
                if (optionChoose.equals(value)) {
                    // The break ends the loop right after the removal, so the key set is not
                    // iterated further once it has changed.
                    answers.remove(i);
                    break;
                }
            }
        }
    }

    public void setAnswerOnSelectRankingValue(int position, int rankingOption, SimpleModel optionChoose) {
        removeCurrentAnswer(optionChoose);

        // Any option already at this rank is replaced in the map. The label shows the rank
        // one-based, so rank 0 displays "1".
        answers.put(rankingOption, optionChoose);
        TextView rankingItemValue = valueViews.get(position);
        rankingItemValue.setText(String.valueOf(rankingOption + 1));

        clearAnswerButton.setVisibility(View.VISIBLE);
        notifyValueChangedByUser();
        notifyValueChanged(true);
    }

    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    @Override
    public List<SimpleModel> getAnswerListValue() {
        // Values come out in ascending rank order because answers is a TreeMap.
        List<SimpleModel> answersValue = new ArrayList<>(answers.size());

        answersValue.addAll(answers.values());

        return answersValue;
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue value) throws FieldManipulationException {

    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public boolean isComponentPartiallyFilled() {
        // True only when some, but not all, options are ranked. With 3 options, 1 or 2 ranks give
        // true, while 0 or 3 give false.
        if (answers.size() > 0 && identifiers.size() > answers.size()) {
            return true;
        }

        return false;
    }

    public TreeMap<Integer, SimpleModel> getAnswers() {
        return answers;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public List<String> getIdentifiers() {
        return identifiers;
    }

    public List<String> getObjectsIds() {
        return objectsIds;
    }

}
