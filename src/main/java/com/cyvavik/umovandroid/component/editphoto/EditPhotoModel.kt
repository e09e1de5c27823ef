/*
 * Holds process-wide state for a single photo-edit session: the photo's path, the edited image URI
 * and the edited component's id. It builds the intents that open ActivityEditPhotoView, either
 * with path and id extras or, after drawing, with only a data URI, which makes the activity fall
 * back to the values held here. After a crop or draw, the edited image is written over the
 * original path and the page manager is notified; releaseEditPhotoModel returns all three fields
 * to their defaults.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.cyvavik.umovandroid.component.TTComponent
import com.cyvavik.umovandroid.service.ImageService
import com.cyvavik.umovandroid.util.FileUtils
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager

object EditPhotoModel  {

    /**
     * Returns this same singleton.
     */
    val instance: EditPhotoModel get() = this

    var uriToEdited: Uri? = null
    /**
     * 0 marks no component; the activity treats any value of 0 or less as missing.
     */
    var idToComponentForEdited = 0.toLong()
    var pathToPhoto = ""

    fun getIntentForActivityEditPhotoView(
            context: Context,
            pathToImage: String,
            component: TTComponent): Intent {

        val activityEditPhotoView =
            Intent(context, ActivityEditPhotoView::class.java).apply {
                putExtra("PATH_IMAGE_FOR_EDIT", pathToImage)
                putExtra("ID_COMPONENT_IMAGE_FOR_EDIT", component.field.id)
            }
        return activityEditPhotoView
    }

    fun getIntentForActivityEditPhotoViewWhenOnActivityDrawEditPhoto(
            activity: Activity,
            uriToEditedByActivityResult: Uri
    ): Intent {
        val activityEditPhotoView = Intent(activity, ActivityEditPhotoView::class.java)
        activityEditPhotoView.data = uriToEditedByActivityResult
        return activityEditPhotoView
    }

    fun releaseEditPhotoModel() {
        with(this) {
            pathToPhoto = ""
            uriToEdited = null
            idToComponentForEdited = 0.toLong()
        }
    }

    /**
     * Requires uriToEdited to be set, or the !! throws; the bytes are saved to pathToPhoto before
     * the page manager is told the value changed.
     */
    fun upatePhotoAfterEditPhotoByCropOrDraw(context: Context, imageService: ImageService) {
        val bytes = FileUtils.convertUriToByteArray(context, uriToEdited!!)
        imageService.saveImage(bytes, pathToPhoto, true)
        FieldsPagesManager.getInstance().onValueChangedByUser()
    }
}
