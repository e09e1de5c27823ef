/*
 * RecyclerView adapter that shows one checkbox per custom field and ties each checkbox to a
 * SearchItemsSettings record keyed by the field's centralId. onBindViewHolder looks for that
 * record in the list passed in first. When none is found, it takes one from a local cache,
 * creating an unchecked default on first use. Checking or unchecking a box writes toConsult on
 * that record and appends the record to ActionShowSearchItemsSettings.searchItemsSettingsToUpdate,
 * a list shared outside this adapter.
 */
package com.cyvavik.umovandroid.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.cyvavik.instore.R
import com.cyvavik.umovandroid.action.ActionShowSearchItemsSettings
import com.cyvavik.umovandroid.lib.vo.CustomField
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.SearchItemsSettings

class SearchItemsSettingsCustomFieldsListAdapter(
    private val activity: Activity,
    private val customFields: List<CustomField>,
    private val searchItemsSetttingsBySectionId: List<SearchItemsSettings>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolderCustomFields(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = view.findViewById(R.id.checkBoxCustomField)
    }

    /**
     * Cache of defaults keyed by centralId string, so rebinding the same row after scrolling
     * reuses the same object and keeps its toggled state.
     */
    private val createdSearchItemsSettings = HashMap<String, SearchItemsSettings>()

    /**
     * The section id is read from the current section at the moment of creation, not when the
     * adapter is built.
     */
    private fun createSearchItemsSettings(recordId: String): SearchItemsSettings {
        val searchItemsSettings = SearchItemsSettings()

        searchItemsSettings.recordId = recordId
        searchItemsSettings.toConsult = false
        searchItemsSettings.isCustomField = true
        searchItemsSettings.sectionId = TaskExecutionManager.getInstance().currentSection.id

        return searchItemsSettings
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val customField = customFields[position]

        val castedHolder = holder as ViewHolderCustomFields

        // Records from the passed list take priority, so the cache is only filled for fields that
        // have no stored settings.
        var searchItemsSettings = getElementToSearchItemsSettingsByRecordId(customField.centralId.toString())
        castedHolder.checkBox.text = customField.description
        if (searchItemsSettings == null) {
            searchItemsSettings = createdSearchItemsSettings.getOrPut(customField.centralId.toString()) {
                createSearchItemsSettings(customField.centralId.toString())
            }
        }

        // A recycled holder still carries the previous row's listener, and setting isChecked would
        // fire it and write this row's value into the other row's record.
        castedHolder.checkBox.setOnCheckedChangeListener(null)
        castedHolder.checkBox.isChecked = searchItemsSettings.toConsult

        castedHolder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            searchItemsSettings.toConsult = isChecked
            (ActionShowSearchItemsSettings.searchItemsSettingsToUpdate as ArrayList<SearchItemsSettings>).add(searchItemsSettings)
        }

    }

    /**
     * Linear scan that returns the first record whose recordId matches, or null when none does.
     */
    fun getElementToSearchItemsSettingsByRecordId(recordId: String): SearchItemsSettings? {
        for (searchItemsSettings in searchItemsSetttingsBySectionId) {
            if (searchItemsSettings.recordId == recordId) {
                return searchItemsSettings
            }
        }

        return null
    }

    override fun getItemCount(): Int {
        return customFields.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.layout_checkboxes_from_customfields, parent, false)
        return ViewHolderCustomFields(view)
    }
}
