/*
 * Shows a photo being edited and offers crop, draw and confirm actions from the options menu. On
 * creation it fills the shared EditPhotoModel object from the launching intent's extras, falling
 * back to values the model already holds, then displays the image. Crop results are saved through
 * ActionUpdatePhotoEdited and shown, and draw results replace the model's edited URI. Because
 * EditPhotoModel is a process-wide object, what this activity writes there outlives the activity
 * until releaseEditPhotoModel resets it.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.theartofdev.edmodo.cropper.CropImage
import com.cyvavik.instore.R
import com.cyvavik.umovandroid.databinding.ActivityEditPhotoViewBinding
import com.cyvavik.umovandroid.service.ImageService
import com.cyvavik.umovandroid.util.UMovUtils
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity

import java.io.File

class ActivityEditPhotoView : TTActionBarActivity() {

    /**
     * Inflated in onCreateBusiness, which must happen before initComponentAndEditPhotoModel
     * because that method writes the image into binding.photoView.
     */
    private lateinit var binding: ActivityEditPhotoViewBinding

    /**
     * Created in onCreateBusiness; reading either field earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imageService: ImageService
    lateinit var uMovUtils: UMovUtils

    /**
     * A missing extra reads as 0, so any non-positive id keeps the model's current id, e.g. an
     * intent built only with a data URI leaves the previous component id in place.
     */
    private fun getIdComponentForEdit(): Long {
        val idComponentForEdited = intent.getLongExtra("ID_COMPONENT_IMAGE_FOR_EDIT", 0)
        return if (idComponentForEdited <= 0) EditPhotoModel.idToComponentForEdited else idComponentForEdited
    }

    /**
     * A null or empty extra falls back to the path already stored in the model.
     */
    private fun getPathPhoto(): String {
        val pathPhoto = intent.getStringExtra("PATH_IMAGE_FOR_EDIT")
        return if (!pathPhoto.isNullOrEmpty()) pathPhoto else EditPhotoModel.pathToPhoto
    }

    /**
     * The path is assigned first because the URI is built from the new pathToPhoto, and the id is
     * resolved afterwards from the intent.
     */
    private fun initComponentAndEditPhotoModel() {
        with(EditPhotoModel) {
            pathToPhoto = getPathPhoto()
            uriToEdited = getUriByImage(this@ActivityEditPhotoView, pathToPhoto)
            idToComponentForEdited = getIdComponentForEdit()
            binding.photoView.setImageURI(uriToEdited)
        }
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled crop or draw leaves the model and
     * the view unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // returned from the crop screen
                203 -> {
                    val result = CropImage.getActivityResult(data)
                    val uri  = result.uri
                    // Runs the update action with the cropped URI before the view shows the new
                    // image.
                    ActionUpdatePhotoEdited(this, uri).execute()
                    binding.photoView.setImageURI(result.uri)
                }
                // returned from the draw screen
                10 -> {
                    with(EditPhotoModel) {
                        // Stores this activity's own intent data as the edited URI and displays
                        // it.
                        uriToEdited = intent.data
                        binding.photoView.setImageURI(intent.data)
                    }
                }
            }

        }
    }

    override fun onCreateBusiness(savedInstanceState: Bundle?) {
        binding = ActivityEditPhotoViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        // Safe from a null action bar here because setSupportActionBar was called on the line
        // above.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        imageService = ImageService(this)
        uMovUtils = UMovUtils(this)
        initComponentAndEditPhotoModel()
    }

    /**
     * Always returns true, so every item, including unknown ids, counts as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.menu_item_crop -> {
                // Crop always starts from the file at pathToPhoto, not from uriToEdited.
                CropImage
                    .activity(getUriByImage(this, EditPhotoModel.pathToPhoto))
                    .c(false)
                    .d(this)
            }
            R.id.menu_item_draw -> {
                startActivityForResult(Intent(this, ActivityDrawEditPhoto::class.java),
                    10)
                finish()
            }
            R.id.menu_item_confirm_edit_photo -> {
                ActionConfirmPhotoEdition(this).execute()
                finish()
            }
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        // Throws if the menu is null; all three items are made visible on every preparation.
        val menuF: Menu = menu!!
        menuF.findItem(R.id.menu_item_crop).isVisible = true
        menuF.findItem(R.id.menu_item_draw).isVisible = true
        menuF.findItem(R.id.menu_item_confirm_edit_photo).isVisible = true

        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.menu_activity_edit_photo_view, menu)
        return true
    }

    companion object {
        /**
         * Wraps the path in a File and returns the URI that UMovUtils produces for it.
         */
        fun getUriByImage(context: Context, pathToPhoto: String): Uri {
            val photoFile = File(pathToPhoto)
            return UMovUtils(context).getUriForFile(context, photoFile)
        }
    }
}
