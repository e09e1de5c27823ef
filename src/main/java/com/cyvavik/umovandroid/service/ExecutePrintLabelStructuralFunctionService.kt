/*
 * Builds a text label from values captured in an activity and hands the saved file's path to an
 * external label printer app through an Intent. execute finds the PRINT_DPL_LABEL field among the
 * activity's sections and fills its <alternativeId> placeholders with captured field values. It
 * then repeats the result once per volume with the counter placeholders filled, saves it and
 * starts the printer. For tasks whose communication type is don't-sync-after-finish, the path is
 * also kept in FileUtils.filePathToPrintIfNecessary. callUmovPrinterLabelIfNecessary prints that
 * path once and then clears it.
 */
package com.cyvavik.umovandroid.service

import android.content.Context
import android.content.Intent
import com.cyvavik.umovandroid.action.ActionDownloadUMovLabelPrinter.Companion.UMOV_LABEL_PRINTER
import com.cyvavik.umovandroid.action.ActionDownloadUMovLabelPrinter.Companion.UMOV_LABEL_PRINTER_DIRECTORY
import com.cyvavik.umovandroid.action.ActionDownloadUMovLabelPrinter.Companion.UMOV_LABEL_PRINTER_LABEL_FIELD
import com.cyvavik.umovandroid.action.ActionDownloadUMovLabelPrinter.Companion.UMOV_LABEL_PRINTER_PACKAGE
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.model.ActivityHistorical
import com.cyvavik.umovandroid.model.ActivityTask
import com.cyvavik.umovandroid.model.FieldHistorical
import com.cyvavik.umovandroid.model.Section
import com.cyvavik.umovandroid.util.FileUtils

class ExecutePrintLabelStructuralFunctionService(private val context: Context) {

    private var fieldService: FieldService? = null
    private var fieldHistoricalService: FieldHistoricalService? = null
    private var sectionService: SectionService? = null

    /**
     * None of the three service fields is assigned in this class, so each getter call builds a new
     * service instance.
     */
    fun getFieldService(): FieldService {
        if (fieldService == null) {
            return FieldService(context)
        }
        return fieldService!!
    }

    fun getFieldHistoricalService(): FieldHistoricalService {
        if (fieldHistoricalService == null) {
            return FieldHistoricalService(context)
        }
        return fieldHistoricalService!!
    }

    fun getSectionService(): SectionService {
        if (sectionService == null) {
            return SectionService(context)
        }
        return sectionService!!
    }

    fun callUmovPrinterLabelIfNecessary() {
        val fileUtils = FileUtils
        val filePath = fileUtils.filePathToPrintIfNecessary

        // A blank path means nothing is pending. Clearing it after the printer starts makes a
        // second call do nothing until execute stores a new path.
        if (filePath.isNotBlank()) {
            callUmovLabelPrinter(filePath)
            fileUtils.filePathToPrintIfNecessary = ""
        }
    }

    private fun callUmovLabelPrinter(filePath: String) {
        // The Intent is limited to the printer package and carries the file path as an extra.
        // startActivity throws ActivityNotFoundException when no activity in that package handles
        // the action.
        val intent = Intent(UMOV_LABEL_PRINTER)
        intent.setPackage(UMOV_LABEL_PRINTER_PACKAGE)
        intent.putExtra(UMOV_LABEL_PRINTER_LABEL_FIELD, filePath)
        context.startActivity(intent)
    }

    /**
     * Retrieves the sections of the activityTask and the historical value of its PRINT_DPL_LABEL
     * structural function field. When that value is not blank, the prepared label is saved to a
     * .txt file named after the current time and its path is sent to the label printer app.
     */
    fun execute(activityTask: ActivityTask, activityHistorical: ActivityHistorical) {
        val sections = getSectionService().retrieveSectionsFromActivity(
            activityTask,
            TaskExecutionManager.getInstance()
        ).queryResult
        val printLabelField = getFieldService().retrievePrintDPLLabelFieldStructuralFunctionField(sections)

        printLabelField?.let {
            val printLabelFieldHistorical =
                getFieldHistoricalService().getFieldHistoricalByActivityHistoricalIdAndFieldId(activityHistorical.id, it.id)

            // A blank captured value yields an empty path, so nothing is saved, stored or printed.
            val filePath = if (printLabelFieldHistorical.isNotBlank()) {
                val fileName = System.currentTimeMillis().toString()
                val total = getBulkTotal(sections)
                val labelToPrint = prepareLabelToPrint(printLabelFieldHistorical, sections)
                // Field placeholders are filled before the label is repeated, so every copy shows
                // the same field values and differs only in the volume counters.
                val labelToPrintWithBulkTotal = createLabelToPrintWithBulkTotal(labelToPrint, total)

                FileUtils.saveFileInStorageAndReturnPath(
                    fileName,
                    labelToPrintWithBulkTotal,
                    UMOV_LABEL_PRINTER_DIRECTORY,
                    ".txt"
                )
            } else ""

            if (filePath.isNotBlank()) {
                // The path is stored before the printer starts, so it is already pending if
                // startActivity throws.
                setFilePathToPrintWhenActivityTaskDontSync(filePath, activityTask)
                callUmovLabelPrinter(filePath)
            }
        }
    }

    private fun setFilePathToPrintWhenActivityTaskDontSync(filePath: String, activityTask: ActivityTask) {
        if (activityTask.isCommunicationTypeEqualsDontSyncAfterFinish()) {
            FileUtils.filePathToPrintIfNecessary = filePath
        }
    }

    /**
     * Value of the TOTAL_VOLUMES field, or 1 when it is blank
     */
    private fun getBulkTotal(sections: List<Section>): Int {
        // Defaults to one copy, also when the value is not a number, and zero or a negative total
        // produces an empty label.
        var totalOfBulks = 1

        val totalVolumesField = getFieldService().retrieveFieldByAlternativeIdWhenPrintDPLStructuralFunction(sections, "TOTAL_VOLUMES")
        val totalVolumesHistorical =
            getFieldHistoricalService().retrieveByFieldId(totalVolumesField.id)

        // For example, a value of " 3 " gives 3, while "abc" keeps the default of 1.
        val totalOfBulksValue = getFieldValue(totalVolumesHistorical)

        if (totalOfBulksValue.isNotBlank()) {
            totalOfBulks = totalOfBulksValue.trim().toIntOrNull() ?: totalOfBulks
        }

        return totalOfBulks
    }

    /**
     * Replaces each element of labelPrinter matching <[0-9a-zA-Z-_]*> with the value of the field
     * whose alternative id is the text between the brackets.
     */
    fun prepareLabelToPrint(labelPrinter: String, sections: List<Section>): String {
        var newValue = labelPrinter
        // The pattern also matches "<>", which looks up an empty alternative id.
        val elementsWasFound = getFindElementToProtocolInLabel("<[0-9a-zA-Z-_]*>", labelPrinter)

        for (result in elementsWasFound) {
            val alternativeIdReplaced = result.value
            val alternativeId = alternativeIdReplaced.removePrefix("<").removeSuffix(">")

            val fieldFound = getFieldService().retrieveFieldByAlternativeIdWhenPrintDPLStructuralFunction(sections, alternativeId)
            // If field cannot be find we initialize FieldHistorical to get empty string '' instead 'null'
            var fieldHistorical = FieldHistorical()

            fieldFound?.let {
                val fieldHistoricalCaptured = getFieldHistoricalService().retrieveByFieldId(it.id)

                if (fieldHistoricalCaptured != null) {
                    fieldHistorical = fieldHistoricalCaptured
                }
            }

            val value = getFieldValue(fieldHistorical)
            // replace changes every occurrence, case-sensitively. A placeholder repeated in the
            // label is therefore filled on its first match, and later matches of it change
            // nothing. The trim after each replacement also drops leading and trailing whitespace,
            // newlines included, from the whole label. For example, "<NAME>-<CODE>" with NAME Ann
            // and CODE 7 becomes "Ann-7".
            newValue = newValue.replace(
                alternativeIdReplaced,
                value,
                false
            ).trim()
        }

        return newValue
    }

    // Se não encontrar '#contador_volumes#', a função não vai dar erro nesse caso, apenas continuara seguindo normalmente.
    fun createLabelToPrintWithBulkTotal(labelToPrint: String, total: Int): String {
        val newLabel = StringBuilder()
        // Only the first match of each counter token is used, but replace then fills all its
        // occurrences in every copy.
        val volumesCounterAlternativeId = getElementWasFoundByRegex(
            "\\#contador_volumes#",
            labelToPrint,
            0
        )
        val volumesCounterBarcodeAlternativeId = getElementWasFoundByRegex(
            "\\#contador_volumes_barcode#",
            labelToPrint,
            0
        )
        val totalVolumesBarcodeAlternativeId = getElementWasFoundByRegex(
            "\\#total_volumes_barcode#",
            labelToPrint,
            0
        )

        // Copies are appended with no separator. For example, a total of 3 gives three copies:
        // #contador_volumes# reads 1, 2 and 3, #contador_volumes_barcode# reads 0001, 0002 and
        // 0003, and #total_volumes_barcode# reads 0003 in each.
        for (bulks in 1..total) {
            newLabel.append(
                labelToPrint
                    .replace(volumesCounterAlternativeId, bulks.toString(), false).trim()
                    .replace(volumesCounterBarcodeAlternativeId, bulks.toString().padStart(4, '0'), false).trim()
                    .replace(totalVolumesBarcodeAlternativeId, total.toString().padStart(4, '0'), false).trim()
            )
        }

        return newLabel.toString()
    }

    private fun getElementWasFoundByRegex(
        regexPattern: String,
        labelPrinterBulks: String,
        elementIndex: Int
    ): String {
        val contadorVolumesList = getFindElementToProtocolInLabel(regexPattern, labelPrinterBulks)

        return if (contadorVolumesList.isNotEmpty()) {
            // elementIndex must be below the match count. Every caller here passes 0, which the
            // non-empty check covers.
            contadorVolumesList[elementIndex].value
        } else {
            // Not found: the pattern itself, which the label cannot hold, so the replace changes nothing.
            regexPattern
        }
    }

    private fun getFindElementToProtocolInLabel(regex: String, labelPrinter: String): List<MatchResult> {
        var result: List<MatchResult>
        val pattern = Regex(regex)
        // findAll returns all non-overlapping matches from the start of the label, in order.
        val matcher = pattern.findAll(labelPrinter, 0)
        result = matcher.toList()
        return result
    }

    fun getFieldValue(fieldHistorical: FieldHistorical?): String {
        // A null historical and a blank value both give an empty string, so placeholders with no
        // captured value are removed rather than left in place.
        return if (fieldHistorical == null || fieldHistorical.value.isBlank()) {
            ""
        } else {
            fieldHistorical.value
        }
    }
}
