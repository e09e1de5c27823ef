/*
 * Screen for drawing over a photo. On create it loads the photo at EditPhotoModel.pathToPhoto as
 * the pad's bitmap, then reapplies the pen color and dash width saved in AppRuntime. Menu items
 * open a color picker, toggle the dash options panel, or confirm the drawing. Confirming saves the
 * pad's bitmap to the media store and runs ActionUpdatePhotoEditedByDraw with the new uri. Choices
 * made here are written back to AppRuntime, so the next visit starts with the same settings.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.cyvavik.instore.R
import com.cyvavik.umovandroid.databinding.ActivityDrawEditPhotoBinding
import com.cyvavik.umovandroid.service.LanguageService
import com.cyvavik.umovandroid.type.DashTypeOfDrawFieldType
import com.cyvavik.umovandroid.util.AppRuntime
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity
import x2.b_2
import java.io.ByteArrayOutputStream

class ActivityDrawEditPhoto : TTActionBarActivity() {

    private lateinit var binding: ActivityDrawEditPhotoBinding

    lateinit var appRuntime: AppRuntime

    override fun onCreateBusiness(savedInstanceState: Bundle?) {
        binding = ActivityDrawEditPhotoBinding.inflate(layoutInflater)

        val view = binding.root
        setContentView(view)

        setSupportActionBar(binding.toolbar)
        // setSupportActionBar must run first; otherwise supportActionBar is null and the !!
        // throws.
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        appRuntime = AppRuntime(this)

        binding.signaturePadDraw.setSignatureBitmap(
            MediaStore.Images.Media.getBitmap(
                contentResolver,
                ActivityEditPhotoView.getUriByImage(
                    this,
                    EditPhotoModel.instance.pathToPhoto
                )
            )
        )

        // Applied after the bitmap is set, and only when a choice is stored; otherwise the pad
        // keeps its own defaults.
        configureColorInSignaturePad()
        configureDashTypeInSignaturePad()
    }

    private fun configureDashTypeInSignaturePad() {
        // Zero or negative means no choice has been saved; a stored value that matches none of the
        // three types also leaves widths unchanged.
        if (appRuntime.dashTypeSelectedInDrawEditPhotoView > 0) {
            val dashType = appRuntime.dashTypeSelectedInDrawEditPhotoView

            when {
                dashType == DashTypeOfDrawFieldType.THICK.type -> {
                    binding.signaturePadDraw.setMinWidth(DashTypeOfDrawFieldType.THICK.minWidth)
                    binding.signaturePadDraw.setMaxWidth(DashTypeOfDrawFieldType.THICK.maxWidth)
                }
                dashType == DashTypeOfDrawFieldType.MEDIUM.type -> {
                    binding.signaturePadDraw.setMinWidth(DashTypeOfDrawFieldType.MEDIUM.minWidth)
                    binding.signaturePadDraw.setMaxWidth(DashTypeOfDrawFieldType.MEDIUM.maxWidth)
                }
                dashType == DashTypeOfDrawFieldType.THIN.type -> {
                    binding.signaturePadDraw.setMinWidth(DashTypeOfDrawFieldType.THIN.minWidth)
                    binding.signaturePadDraw.setMaxWidth(DashTypeOfDrawFieldType.THIN.maxWidth)
                }
            }

        }
    }

    private fun configureColorInSignaturePad() {
        if (isColorSelectedInSharedPreferences()) {
            binding.signaturePadDraw.setPenColor(appRuntime.colorSelectedInDrawEditPhotoView.toInt())
        }
    }


    private fun manageColorPicker() {
        b_2.l(this)
            .g(appRuntime.colorSelectedInDrawEditPhotoView.toInt())
            .k(w2.c_2.c_3.CIRCLE)
            .c(4)
            .j(LanguageService.getValue(this, "general.ok"))
            { dialogInterface: DialogInterface?, selectedColor: Int, allSelectedColors: Array<Int?>? ->
                updateColorInSignaturePad(selectedColor)
            }
            .i(LanguageService.getValue(this, "general.cancel"))
            { dialogInterface: DialogInterface?, which: Int -> }
            .b()
            .show()
    }

    /**
     * The color is stored as a Long; Int.toLong keeps the sign, so opaque colors stay negative.
     */
    private fun updateColorInSignaturePad(color: Int) {
        binding.signaturePadDraw.setPenColor(color)
        appRuntime.colorSelectedInDrawEditPhotoView = color.toLong()
    }

    private fun manageDashType() {
        // Toggles the dash type options between VISIBLE and GONE
        binding.dashType.visibility =
            if (binding.dashType.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }


    /**
     * Each dash button applies the widths, saves the type for later visits and hides the options
     * panel.
     */
    fun onClickDashMediumType(view: View) {
        setMinAndMaxDashBy(DashTypeOfDrawFieldType.MEDIUM)
        binding.dashType.visibility = View.GONE
    }

    fun onClickDashThickType(view: View) {
        setMinAndMaxDashBy(DashTypeOfDrawFieldType.THICK)
        binding.dashType.visibility = View.GONE
    }

    fun onClickDashThinType(view: View) {
        setMinAndMaxDashBy(DashTypeOfDrawFieldType.THIN)
        binding.dashType.visibility = View.GONE
    }

    fun setMinAndMaxDashBy(dashDrawType: DashTypeOfDrawFieldType) {
        binding.signaturePadDraw.setMinWidth(dashDrawType.minWidth)
        binding.signaturePadDraw.setMaxWidth(dashDrawType.maxWidth)
        appRuntime.dashTypeSelectedInDrawEditPhotoView = dashDrawType.type
    }

    /**
     * Any nonzero value counts as a saved color. The negative check matters because opaque colors
     * are negative Ints, such as opaque black at -16777216. A saved color of exactly 0 reads as
     * unset.
     */
    fun isColorSelectedInSharedPreferences(): Boolean {
        return appRuntime.colorSelectedInDrawEditPhotoView > 0L || appRuntime.colorSelectedInDrawEditPhotoView < 0L
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_activity_draw_edit_photo, menu)
        return true
    }

    /**
     * Returns to the edit view with request code 10 instead of plain back navigation; uriToEdited
     * must already be set, or the !! throws.
     */
    override fun onBackPressed() {
        val editPhotoModel = EditPhotoModel.instance
        val uriToEdited = editPhotoModel.uriToEdited
        val intent =
            editPhotoModel.getIntentForActivityEditPhotoViewWhenOnActivityDrawEditPhoto(
                this,
                uriToEdited!!
            )
        startActivityForResult(intent, 10)
        finish()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu!!.findItem(R.id.menu_item_settings_color).isVisible = true
        menu.findItem(R.id.menu_item_confirm_draw).isVisible = true
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_confirm_draw -> {
                val bitmapResult = binding.signaturePadDraw.getTransparentSignatureBitmap(true)
                val uri = getImageUri(bitmapResult)
                // Uri.EMPTY marks a failed save, and in that case no action runs.
                if (uri != Uri.EMPTY) {
                    ActionUpdatePhotoEditedByDraw(
                        this,
                        uri
                    ).execute()
                }
            }
            R.id.menu_item_settings_color -> {
                // Hides the dash panel so it does not stay open under the color picker.
                binding.dashType.visibility = View.GONE
                manageColorPicker()
            }
            R.id.menu_item_settings_dash -> manageDashType()
        }
        return true
    }

    /**
     * Returns the uri string that insertImage gives back, or Uri.EMPTY when it returns null.
     */
    fun getImageUri(photoToDraw: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        photoToDraw.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(contentResolver, photoToDraw, "", null)
        return if (path != null) Uri.parse(path) else Uri.EMPTY
    }

}
