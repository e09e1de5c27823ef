/*
 * Lets the user pick a rank for one element of a ranking list. run builds the positions that are
 * still free, then either reports that every position is taken or shows the free ones as options.
 * The selection callback turns the chosen option back into a zero-based rank and applies it on the
 * UI thread. The values vector is filled in run and read later by onSelectItemAlertList, so run
 * must happen first.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.component.TTRankingList;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ActionTTRankingListShowListData extends ActionBehavior
{
    private TTRankingList rankingListComponent;
    private int elementIndex;
    /**
     * Options shown to the user, as one-based position strings. The selection callback indexes
     * this vector by the selected list position.
     */
    private Vector values;

    public ActionTTRankingListShowListData(TTRankingList rankingListComponent, int elementIndex)
    {
        super(ViewController.getCurrentActivity(), false);

        this.rankingListComponent = rankingListComponent;
        this.elementIndex = elementIndex;
    }

    @Override
    protected void onSelectItemAlertList(final Object obj, final int index)
    {
        final SimpleModel simpleModel = new SimpleModel();
        simpleModel.setObjectId(rankingListComponent.getObjectsIds().get(elementIndex));
        simpleModel.setAlternativeId(rankingListComponent.getIdentifiers().get(elementIndex));
        simpleModel.setExternalValue(rankingListComponent.getDescriptions().get(elementIndex));

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list index points into values, not straight at a rank. With 5 identifiers
                // and indexes 0 and 2 answered, values is "2","4","5", so picking index 1 gives
                // "4" and rank 3.
                int ranking = Integer.parseInt((String)values.get(index)) - 1;
                rankingListComponent.setAnswerOnSelectRankingValue(elementIndex, ranking, simpleModel);
            }
        });
    }

    @Override
    public void run()
    {
        List<String> identifiers = rankingListComponent.getIdentifiers();
        int identifiersSize = identifiers.size();
        Set<Integer> answeredIdentifiersIndex = rankingListComponent.getAnswers().keySet();
        values = new Vector(identifiersSize);

        for(int i = 0; i < identifiersSize; ++i)
        {
            // Indexes that are keys of the answers map are skipped, so only positions not yet
            // taken are offered, in ascending order.
            if(!answeredIdentifiersIndex.contains(i))
            {
                values.add(String.valueOf(i+1));
            }
        }
        // When every index from 0 to size minus 1 has an answer, no list is shown and only the
        // full message is set.
        if(values.isEmpty())
        {
            getResult().setMessage(getActivity().getString(R.string.rankingSectionFullFilled));
        }
        else
        {
            setGravityDescriptionAsCenterOnListOptions(true);
            showListData(rankingListComponent.getSectionField().getDescription(), null, values, false, true);
        }
    }
}
