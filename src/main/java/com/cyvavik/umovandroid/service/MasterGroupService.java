/*
 * Reads and maintains MasterGroup records through MasterGroupDAO and sets the status icon shown
 * for a master group. retrieveMasterGroupsWithCountItems fetches the groups for the given item
 * groups. Unless a feature toggle turns counting off, it then adds item counts for the section
 * TaskExecutionManager reports as current.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyvavik.umovandroid.dao.MasterGroupDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

import java.util.HashSet;
import java.util.List;

public class MasterGroupService extends CrudService<MasterGroup> {

    /**
     * Read once in the constructor, so a toggle change takes effect only in a newly built service.
     */
    private FeatureToggle featureToggle;
    private MasterGroupDAO masterGroupDao;

    public MasterGroupService(Context context) {
        super(new MasterGroupDAO(context));
        // Cast once so the MasterGroupDAO-specific queries below can be called on it.
        masterGroupDao = (MasterGroupDAO) getDAO();
        FeatureToggleService featureToggleService = new FeatureToggleService(context);
        featureToggle = featureToggleService.getFeatureToggle();
    }

    public DataResult<MasterGroup> retrieveMasterGroupsFromItemGroupsIds(List<ItemGroup> itemGroups) {
        return masterGroupDao.retrieveMasterGroupsFromItemGroupsIds(itemGroups);
    }

    public List<MasterGroup> retrieveMasterGroupsWithCountItems(List<ItemGroup> itemGroups) {
        DataResult<MasterGroup> masterGroupsFromItemGroupsId = retrieveMasterGroupsFromItemGroupsIds(itemGroups);
        List<MasterGroup> masterGroupList = masterGroupsFromItemGroupsId.getQueryResult();
        // When the toggle disables counting, the raw query result is returned without reading the
        // current section.
        if(featureToggle.isDisableCountItemsWhenGroupingMasterAndItemGroup()) {
            return masterGroupList;
        }
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        Section currentSection = taskExecutionManager.getCurrentSection();
        CountItemsFromMasterGroupOrItemGroupService countItemsFromMasterGroupOrItemGroupService = new CountItemsFromMasterGroupOrItemGroupService(this.getContext(), currentSection);
        return countItemsFromMasterGroupOrItemGroupService.getMasterGroupListWithCountItems(masterGroupList);
    }

    public DataResult<MasterGroup> deleteMasterGroupWithNotInById(List<Long> masterGroupIds) {
        return masterGroupDao.deleteMasterGroupWithNotInById(masterGroupIds);
    }

    /**
     * A complete group always shows the complete icon. The partial icon appears only when the
     * section checks groups with at least one filled item and some field historical exists for
     * this group. Each path sets visibility explicitly, so a view that showed an icon earlier is
     * hidden once the group no longer qualifies.
     */
    public void manageStatusIcon(Section section,
                                 MasterGroup masterGroup,
                                 FieldHistoricalService fieldHistoricalService,
                                 ImageView masterGroupStatusIconImageView) {
        if(masterGroup.isComplete()) {
            masterGroupStatusIconImageView.setVisibility(View.VISIBLE);
            masterGroupStatusIconImageView.setImageBitmap(BitmapStaticIcons.completeIcon);
        } else if(section.mustCheckGroupAndSubgroupWhenAtLeastOneItemHasFilled()) {
            boolean hasAtLeastOneFieldHistoricalByMasterGroup = fieldHistoricalService.hasAtLeastOneFieldHistoricalByMasterGroup(masterGroup.getId());
            if(hasAtLeastOneFieldHistoricalByMasterGroup) {
                masterGroupStatusIconImageView.setVisibility(View.VISIBLE);
                masterGroupStatusIconImageView.setImageBitmap(BitmapStaticIcons.partiallyFilledIcon);
            } else {
                masterGroupStatusIconImageView.setVisibility(View.GONE);
            }
        } else {
            masterGroupStatusIconImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the column name "id" to the DAO and returns the ids as a set.
     */
    public HashSet<Long> retrieveAllIds() {
        return masterGroupDao.retrieveAllIds("id");
    }


}
