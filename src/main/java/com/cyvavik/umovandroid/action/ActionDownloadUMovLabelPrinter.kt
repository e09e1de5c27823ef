package com.cyvavik.umovandroid.action

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Takes the agent to the store page of the label printer app, which prints the labels that
 * ExecutePrintLabelStructuralFunctionService saves in UMOV_LABEL_PRINTER_DIRECTORY and sends to it
 * with the UMOV_LABEL_PRINTER action.
 */
class ActionDownloadUMovLabelPrinter(activity: Activity) : LinkedAction(activity) {

    companion object {
        const val UMOV_LABEL_PRINTER = "com.cyvavik.labelprinter.PRINT"
        const val UMOV_LABEL_PRINTER_PACKAGE = "com.cyvavik.labelprinter"
        const val UMOV_LABEL_PRINTER_LABEL_FIELD = "labelFilePath"
        const val UMOV_LABEL_PRINTER_DIRECTORY = "labels"
    }

    override fun doAction() {
        result.intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$UMOV_LABEL_PRINTER_PACKAGE"))
    }

    override fun saveStateForRestore() {

    }

    override fun undoAction() {

    }
}
