/*
 * Builds a read-only status screen showing the pending data and media counts, the last sync moment
 * and the app version. onCreateBusiness must inflate the binding before the add...FromView helpers
 * run, since each helper writes one TextView of it. The counts come from the two ready-to-be-sent
 * services. The sync moment comes from the mobile parameters and is converted in two steps for
 * each part.
 */
package com.cyvavik.umovandroid.view

import android.os.Bundle
import android.text.TextUtils
import com.cyvavik.instore.R
import com.cyvavik.umovandroid.action.ActionBack
import com.cyvavik.umovandroid.databinding.ActivityAppStatusBinding
import com.cyvavik.umovandroid.lib.util.DateFormatter
import com.cyvavik.umovandroid.model.MobileParameters
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity

class ActivityApplicationStatus: TTActionBarActivity() {

    private lateinit var binding: ActivityAppStatusBinding

    private fun addLastSyncDateFromView() {
        val mobileParameters: MobileParameters = getMobileParametersService().getMobileParameters()
        // The date and the time are each derived from the same lastSyncDateAndTime: the stored
        // internal value is converted to the database format, then to the localized form.
        val date = DateFormatter().convertStringDateDBFormatToStringLocalizedFormat(
            DateFormatter().convertStringInternalFormatToStringDateDBFormat(mobileParameters.lastSyncDateAndTime)
        )
        val time = DateFormatter().convertStringTimeDBFormatToStringLocalizedFormat(
            DateFormatter().convertStringInternalFormatToStringTimeDBFormat(mobileParameters.lastSyncDateAndTime)
        )
        // The label is written when either part is non-empty, so a missing time still shows the
        // date; when both are empty, the TextView keeps its layout text.
        if (!TextUtils.isEmpty(date) || !TextUtils.isEmpty(time)) {
            binding.lastSyncDateTextView.text = "${getString(R.string.lastSyncDate)} $date $time"
        }
    }

    private fun addMediaCountPendingFromView() {
        val quantity: Int = MediaHistoricalReadyToBeSentService(this).recordsCount
        binding.mediaPendingTextView.text = "${getString(R.string.mediaPendingSent)} $quantity"

    }

    private fun addSyncCountPendingFromView() {
        val quantity: Int = ActivityHistoricalReadyToBeSentService(this).recordsCount
        binding.dataPendingTextView.text = "${getString(R.string.dataPendingSent)} $quantity"

    }

    override fun onCreateBusiness(savedInstanceState: Bundle?) {

        binding = ActivityAppStatusBinding.inflate(
            layoutInflater
        )
        val view = binding.root
        setContentView(view)
        setSupportActionBar(binding.toolbar)

        setBackAction(
            resources.getString(R.string.applicationStatus),
            ActionBack(this)
        )

        addSyncCountPendingFromView()
        addMediaCountPendingFromView()
        addLastSyncDateFromView()
        addAppVersionFromView()

    }

    private fun addAppVersionFromView() {
        // The version is fixed text here rather than read from the installed package.
        binding.appVersionTextView.text = "${getString(R.string.appVersion)}: 08.57"
    }


}
