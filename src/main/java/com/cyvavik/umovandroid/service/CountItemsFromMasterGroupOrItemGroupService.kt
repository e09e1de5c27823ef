/*
 * Counts items per item group or per master group for one section and attaches those counts to
 * group objects. When the section's mixId is above zero the counts come from ItemMixService by
 * that mixId. Otherwise they come from ItemService for the section and the current task's id and
 * location id. Each path returns a Cursor, which getCountItemsFromMasterGroupOrItemGroup turns
 * into count rows and closes. The two list methods then keep only the groups that have a row and
 * set countItems on the same objects passed in.
 */
package com.cyvavik.umovandroid.service

import android.content.Context
import android.database.Cursor
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.CountItemsFromMasterGroupOrItemGroup
import com.cyvavik.umovandroid.model.ItemGroup
import com.cyvavik.umovandroid.model.MasterGroup
import com.cyvavik.umovandroid.model.Section

class CountItemsFromMasterGroupOrItemGroupService(context: Context, currentSection: Section) {

    private val section = currentSection
    private val itemService = ItemService(context)
    private val itemMixService = ItemMixService(context)

    fun countItemsFromItemGroup(countByItemMix: Boolean): List<CountItemsFromMasterGroupOrItemGroup> {
        return if (countByItemMix) {
            getCountItemsFromMasterGroupOrItemGroup(
                itemMixService.countFromItemGroup(
                    section.mixId
                )
            )
        } else {
            // Reads the current task from TaskExecutionManager, so a task must be in execution
            // when this branch runs.
            getCountItemsFromMasterGroupOrItemGroup(
                itemService.countItemsFromItemGroup(
                    section,
                    TaskExecutionManager.getInstance().currentTask.id,
                    TaskExecutionManager.getInstance().currentTask.locationId
                )
            )
        }
    }

    fun countItemsFromMasterGroup(countByItemMix: Boolean): List<CountItemsFromMasterGroupOrItemGroup> {
        return if (countByItemMix) {
            getCountItemsFromMasterGroupOrItemGroup(
                itemMixService.countFromMasterGroup(
                    section.mixId
                )
            )
        } else {
            getCountItemsFromMasterGroupOrItemGroup(
                itemService.countItemsFromMasterGroup(
                    section,
                    TaskExecutionManager.getInstance().currentTask.id,
                    TaskExecutionManager.getInstance().currentTask.locationId
                )
            )
        }
    }

    /**
     * Expects each row to hold the item count in column 0, the group id in column 1 and the master
     * group id in column 2. A null cursor gives an empty list. Otherwise the cursor is closed
     * here, even when it is empty, and any error from close is ignored.
     */
    fun getCountItemsFromMasterGroupOrItemGroup(cursor: Cursor?): List<CountItemsFromMasterGroupOrItemGroup> {
        val result = ArrayList<CountItemsFromMasterGroupOrItemGroup>()
        cursor?.let {
            if (cursor.moveToFirst()) { // Valida que resultado não está vazio.

                do {
                    val countItemsFromMasterGroupOrItemGroup = CountItemsFromMasterGroupOrItemGroup()
                    countItemsFromMasterGroupOrItemGroup.itemsCounter = cursor.getInt(0)
                    countItemsFromMasterGroupOrItemGroup.groupId = cursor.getLong(1)
                    countItemsFromMasterGroupOrItemGroup.masterGroupId = cursor.getLong(2)

                    result.add(countItemsFromMasterGroupOrItemGroup)
                } while (cursor.moveToNext())
            }

            try {
                cursor.close()
            } catch (exception: Exception) {
            }
        }

        return result
    }

    fun getItemGroupListWithCountItems(
        allItemsGroup: List<ItemGroup>, masterGroup: MasterGroup
    ): List<ItemGroup> {
        val itemsGroup = java.util.ArrayList<ItemGroup>()
        val countItemsOrItemMixFromItemGroupList =
            countItemsFromItemGroup(this.isCountByItemMix())
        // Groups of another master group, and groups with no count row, are left out. If two rows
        // share a group id, the first one sets countItems and the contains check skips the second.
        // That check relies on the group's equals.
        for (group in allItemsGroup) {
            if (group.masterGroupId == masterGroup.id) {
                for (countItems in countItemsOrItemMixFromItemGroupList) {
                    if (group.id == countItems.groupId && !itemsGroup.contains(group)) {
                        group.countItems = countItems.itemsCounter
                        itemsGroup.add(group)
                    }
                }
            }
        }

        return itemsGroup
    }

    fun getMasterGroupListWithCountItems(allMasterGroups: List<MasterGroup>): List<MasterGroup> {
        val masterGroups = java.util.ArrayList<MasterGroup>()
        val countItemsOrItemMixFromMasterGroupList =
            countItemsFromMasterGroup(this.isCountByItemMix())
        // Same filtering as for item groups but keyed by masterGroupId, with no master-group
        // restriction. For example, a master group with id 5 and a row (3, 9, 5) is kept with
        // countItems 3.
        for (group in allMasterGroups) {
            for (countItems in countItemsOrItemMixFromMasterGroupList) {
                if (group.id == countItems.masterGroupId && !masterGroups.contains(group)) {
                    group.countItems = countItems.itemsCounter
                    masterGroups.add(group)
                }
            }
        }
        return masterGroups
    }

    private fun isCountByItemMix(): Boolean {
        return section.mixId > 0
    }
}
