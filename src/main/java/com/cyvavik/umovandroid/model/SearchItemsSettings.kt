/*
 * Holds search settings: a record id, a section id and two flags, plus the record-id values
 * alternativeId and description as constants.
 */
package com.cyvavik.umovandroid.model

class SearchItemsSettings : BaseEntity() {

    var recordId = ""
    var sectionId: Long = 0

    var toConsult = false

    var isCustomField = false

    companion object {
        val ALTERNATIVE_ID_RECORD_ID = "alternativeId"
        val DESCRIPTION_RECORD_ID = "description"
    }
}
