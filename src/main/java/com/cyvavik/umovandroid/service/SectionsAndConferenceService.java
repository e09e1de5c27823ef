/*
 * Builds the read-only conference view of the answers recorded for one entity. For each visible
 * section it lists the items answered there, and for each item the recorded field values. The
 * readyToBeSent flag, fixed at construction, picks which pair of historical services every lookup
 * reads from: the ready-to-be-sent services or the regular ones. The data flows from
 * getSectionsConference to addItemsOnSectionConference and then to
 * addFieldHistoricalsOnItemsConference. For media answers, the stored value is resolved to a file
 * path.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.sectionsandconference.ItemConference;
import com.cyvavik.umovandroid.model.sectionsandconference.SectionConference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class SectionsAndConferenceService {

    private final boolean readyToBeSent;
    private final SectionService sectionService;
    private final FieldHistoricalService fieldHistoricalService;
    private final FieldHistoricalReadyToBeSentService fieldHistoricalReadyToBeSentService;
    private final ItemService itemService;
    private final long entityId;
    private final List<Section> sections;
    private final MediaHistoricalService mediaHistoricalService;
    private final MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService;
    private final FieldService fieldService;
    private final SystemParameters systemParameters;

    public SectionsAndConferenceService(Context context, long entityId, List<Section> sections, boolean readyToBeSent) {
        sectionService = new SectionService(context);
        fieldHistoricalService = new FieldHistoricalService(context);
        fieldHistoricalReadyToBeSentService = new FieldHistoricalReadyToBeSentService(context);
        itemService = new ItemService(context);
        this.entityId = entityId;
        this.sections = sections;
        mediaHistoricalService = new MediaHistoricalService(context);
        mediaHistoricalReadyToBeSentService = new MediaHistoricalReadyToBeSentService(context);
        fieldService = new FieldService(context);
        systemParameters = new SystemParametersService(context).getSystemParameters();
        this.readyToBeSent = readyToBeSent;
    }

    /**
     * Called only for media answers, where it attaches the full field object looked up by the
     * historical's field id.
     */
    private void setFieldOnFieldHistorical(FieldHistorical fieldHistorical) {
        fieldHistorical.setField(fieldService.retrieveById(fieldHistorical.getFieldId()));
    }

    /**
     * The value of a media answer holds the id of its media historical, so it is parsed as a long,
     * which throws NumberFormatException if the value is not numeric. The first query result
     * supplies the file path, and get(0) throws if the lookup returns nothing.
     */
    private void setFileNameWithPathOnFieldHistorical(FieldHistorical mediaFieldHistorical) {
        MediaHistorical searchParameter = new MediaHistorical();
        searchParameter.setId(Long.parseLong(mediaFieldHistorical.getValue()));
        MediaHistorical mediaHistorical;

        if (readyToBeSent) {
            mediaHistorical = mediaHistoricalReadyToBeSentService.retrieve(searchParameter).getQueryResult().get(0);
        } else {
            mediaHistorical = mediaHistoricalService.retrieve(searchParameter).getQueryResult().get(0);
        }

        mediaFieldHistorical.setMediaAnswerFileNameWithPath(mediaHistorical.getFileNameWithPath());
    }

    /**
     * Fetches the historicals for one item in one section, keyed by the entity, the section, the
     * item id and the grouping id of the duplicated item. Separate duplicates of the same item
     * therefore get separate answer lists. Only media answers are enriched, and all others are
     * stored as returned.
     */
    public void addFieldHistoricalsOnItemsConference(long sectionId, ItemConference itemConference) {
        List<FieldHistorical> fieldHistoricals;

        if (readyToBeSent) {
            fieldHistoricals = fieldHistoricalReadyToBeSentService.retrieveFieldHistoricalsToShowOnConference(entityId, sectionId, itemConference.getItem().getId(), itemConference.getItem().getGroupingDuplicateItemId()).getQueryResult();
        } else {
            fieldHistoricals = fieldHistoricalService.retrieveFieldHistoricalsToShowOnConference(entityId, sectionId, itemConference.getItem().getId(), itemConference.getItem().getGroupingDuplicateItemId()).getQueryResult();
        }

        for (FieldHistorical fieldHistorical : fieldHistoricals) {
            if (fieldHistorical.isMediaAnswer()) {
                setFileNameWithPathOnFieldHistorical(fieldHistorical);
                setFieldOnFieldHistorical(fieldHistorical);
            }
        }

        itemConference.setFieldHistoricals(fieldHistoricals);
    }

    /**
     * Adds one ItemConference per distinct pair of item id and grouping id recorded for the
     * section. When no pair exists, nothing is added and the sectionWithoutItems flag is left
     * unset.
     */
    public void addItemsOnSectionConference(SectionConference sectionConference) {
        List<ItemIdAndGroupingDuplicatedItem> itemIdAndGroupingDuplicatedItemList;

        if (readyToBeSent) {
            itemIdAndGroupingDuplicatedItemList = fieldHistoricalReadyToBeSentService.getDistinctByItemIdAndGroupingDuplicatedId(entityId, sectionConference.getSection().getId());
        } else {
            itemIdAndGroupingDuplicatedItemList = fieldHistoricalService.getDistinctByItemIdAndGroupingDuplicatedId(entityId, sectionConference.getSection().getId());
        }

        if (itemIdAndGroupingDuplicatedItemList.size() > 0) {
            HashMap<Long, Item> items = itemService.getItemsByIds(itemIdAndGroupingDuplicatedItemList);

            // Pairs were found but none of their item ids resolved to an item. The answers are
            // then shown under a single placeholder item whose id comes from the system
            // parameters' default item id, and no grouping id is set on it.
            if (sectionWithoutItems(items)) {
                sectionConference.setSectionWithoutItems(true);
                ItemConference itemConference = new ItemConference();
                Item defaultItem = new Item();
                defaultItem.setId(systemParameters.getDefaultItemId());
                itemConference.setItem(defaultItem);
                sectionConference.getItemsConferences().add(itemConference);
                addFieldHistoricalsOnItemsConference(sectionConference.getSection().getId(), itemConference);
            } else {
                sectionConference.setSectionWithoutItems(false);

                for (ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem : itemIdAndGroupingDuplicatedItemList) {
                    ItemConference itemConference = new ItemConference();
                    Item item = items.get(itemIdAndGroupingDuplicatedItem.getItemId());
                    // The item is cloned per pair, so two duplicates of item 7, with grouping ids
                    // 1 and 2, become two separate objects with their own grouping id.
                    // requireNonNull throws if a pair's item id is missing from the map.
                    Item clonedItem = (Item) Objects.requireNonNull(item).clone();

                    clonedItem.setGroupingDuplicateItemId(itemIdAndGroupingDuplicatedItem.getGroupingDuplicatedItem());
                    itemConference.setItem(clonedItem);
                    sectionConference.getItemsConferences().add(itemConference);
                    addFieldHistoricalsOnItemsConference(sectionConference.getSection().getId(), itemConference);
                }
            }
        }
    }


    /**
     * Each SectionConference is added to the list before its items are filled, and the list
     * follows the order returned by getVisibleSections.
     */
    public ArrayList<SectionConference> getSectionsConference() {
        List<Section> visibleSections = sectionService.getVisibleSections(sections);
        ArrayList<SectionConference> sectionsConference = new ArrayList<>(visibleSections.size());

        for (Section visibleSection : visibleSections) {
            SectionConference sectionConference = new SectionConference();
            sectionConference.setSection(visibleSection);
            sectionsConference.add(sectionConference);
            addItemsOnSectionConference(sectionConference);
        }

        return sectionsConference;
    }

    private boolean sectionWithoutItems(HashMap<Long, Item> items) {
        return items.isEmpty();
    }
}
