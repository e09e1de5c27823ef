/*
 * Maps SearchItemsSettings objects to and from the SEARCHITEMSSETTINGS table through the DAO base
 * class and adds queries limited to one section. Boolean fields are stored as integers and read
 * back as true only when the stored value is 1. Records are matched for comparison by recordId
 * together with sectionId, and the section queries filter on sectionId, with some also requiring
 * toConsult = 1.
 */
package com.cyvavik.umovandroid.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.cyvavik.umovandroid.db.Criteria
import com.cyvavik.umovandroid.model.DataResult
import com.cyvavik.umovandroid.model.SearchItemsSettings

class SearchItemsSettingsDAO (currentContext: Context) : DAO<SearchItemsSettings>
    ("SEARCHITEMSSETTINGS", currentContext) {

    private val context: Context

    init {
        this.context = currentContext
    }

    /**
     * Both arguments must be non-null or !! throws; the id is written along with the other
     * columns.
     */
    override fun setContentValuesToCreateOrUpdate(searchItems: SearchItemsSettings?, values: ContentValues?) {
        values!!.put("id", searchItems!!.id)
        values.put("recordId", searchItems.recordId)
        values.put("sectionId", searchItems.sectionId)
        values.put("toConsult", searchItems.toConsult)
        values.put("isCustomField", searchItems.isCustomField)
    }

    override fun readFromCursor(c: Cursor?): SearchItemsSettings {
        val searchItems = SearchItemsSettings()
        searchItems.id = c!!.getLong(c.getColumnIndexOrThrow("id"))
        searchItems.recordId = c.getString(c.getColumnIndexOrThrow("recordId"))
        searchItems.sectionId = c.getLong(c.getColumnIndexOrThrow("sectionId"))
        // Only 1 maps to true, so a stored 2 would read as false.
        searchItems.toConsult = c.getInt(c.getColumnIndexOrThrow("toConsult")) == 1
        searchItems.isCustomField = c.getInt(c.getColumnIndexOrThrow("isCustomField")) == 1

        return searchItems
    }

    /**
     * Identity is the recordId and sectionId pair, so two objects with different ids but the same
     * pair compare as the same record.
     */
    override fun getDefaultCriteriaToCompare(obj: SearchItemsSettings?): Criteria {
        return Criteria("recordId", obj!!.recordId)!!
            .and("sectionId", obj.sectionId)
    }

    /**
     * Removes every settings row belonging to the section.
     */
    fun deleteBySection(sectionId: Long) {
        delete(Criteria("sectionId", sectionId))
    }

    /**
     * Counts rows for the section with toConsult = 1, e.g. a section whose three rows all have
     * toConsult 0 returns false.
     */
    fun existsAtLeastOneCriteriaForConsult(sectionId: Long) : Boolean {
        val criteria = Criteria("sectionId", sectionId)!!
            .and("toConsult", 1)

        return getRecordsCount(criteria) > 0
    }

    fun existsSearchItemsSettingsBySectionId(sectionId: Long) : Boolean {
        val criteria = Criteria("sectionId", sectionId)
        return getRecordsCount(criteria) > 0
    }

    /**
     * Uses the same filter as existsAtLeastOneCriteriaForConsult but returns the matching rows
     * instead of a count.
     */
    fun getCriterionsBySectionIdAndToConsultTrue(sectionId: Long): DataResult<SearchItemsSettings> {

        val criteria = Criteria("sectionId", sectionId)!!
            .and("toConsult", 1)

        return retrieve(criteria)
    }

    fun retrieveBySectionId(sectionId: Long): DataResult<SearchItemsSettings> {
        return retrieve(Criteria("sectionId", sectionId))
    }
}
