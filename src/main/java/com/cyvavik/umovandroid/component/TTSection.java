/*
 * Shows, inside a form, the items of a referenced section in a vertical RecyclerView.
 * loadElementsToShowOnSectionListElements fills section and items from the section and item
 * services, using the current activity history, the current task's location and the field's
 * reference section. createView then wires a linear layout manager and an
 * ItemsAdapterForRecyclerView built from whatever those fields hold at that moment. The component
 * stores no answer of its own: the answer getters return fixed values and the setters do nothing.
 * hasValidContent depends only on whether items were loaded and are non-empty.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.adapter.materialdesign.ItemsAdapterForRecyclerView;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.SectionService;

import java.util.List;

public class TTSection extends TTComponent {

    private RecyclerView itemsRecyclerView;

    private SectionService sectionService;
    /**
     * Null until loadElementsToShowOnSectionListElements loads it; createView passes its current
     * value to the adapter.
     */
    private List<Item> items;
    private Section section;
    private ItemService itemService;


    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue result) throws FieldManipulationException {
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    public TTSection(Field field, Context context, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.ttsection, taskExecutionManager);
        sectionService = new SectionService(context);
        itemService = new ItemService(context);
    }

    @Override
    public View createView(Activity activity) {
        View rootSectionView = super.createView(activity);

        if (isComponentViewCreated()) {
            itemsRecyclerView = rootSectionView.findViewById( R.id.sectionListElements );
            configureSectionItemsElements( activity );
            // The layout manager is set before the adapter so the RecyclerView can lay out items
            // as soon as they are bound.
            loadAdapaterForSectionItemsElements(activity);

        }
        return rootSectionView;
    }

    private void configureSectionItemsElements(Activity activity) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        // Auto-measure lets the RecyclerView size itself to its content.
        layoutManager.setAutoMeasureEnabled(true);
        itemsRecyclerView.setLayoutManager(layoutManager);
    }

    private void loadAdapaterForSectionItemsElements(Activity activity) {
        ItemsAdapterForRecyclerView mAdapter = new ItemsAdapterForRecyclerView(activity, items, section, true, null, taskExecutionManager.getCurrentSection(), null, null, null, false);
        itemsRecyclerView.setAdapter(mAdapter);
    }

    public void loadElementsToShowOnSectionListElements() {
        // Only input method 1 loads anything; for any other value section and items keep their
        // previous values.
        if (field.getInputMethod() == 1) {
            long idActivityHistorical = taskExecutionManager.getCurrentActivityHistorical().getId();

            section = sectionService.retrieveById(field.getReferenceSectionForSectionFieldType());

            // Items are filtered to the current activity history, the referenced section and the
            // current task's location.
            items = itemService.getItemsWithSomeIncompletedFieldHistoricalByActivityHistoricalAndSection(idActivityHistorical, section, taskExecutionManager.getCurrentTask().getLocationId());
        }
    }

    @Override
    public void onEditingEnded() {

    }

    @Override
    protected void doBackupComponentProperties(Parcel destination) {
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel destination) {
        // Writes the component type tag, which marks this parcel as a section component.
        destination.writeInt(ComponentBaseType.SECTION_BASE_COMPONENT.getType());
    }

    public TTSection(Parcel in) {
        super(in);
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent) {
        super.copyPropertiesFromRestauredComponent(restauredComponent);
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
    }

    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public String getAnswerExternalValue() {
        return null;
    }

    @Override
    public boolean hasValidContent() {
        // Also false before loading, or when input method 1 was never used.
        return items != null && !items.isEmpty();
    }

    @Override
    public void refreshContent() {

    }
}
