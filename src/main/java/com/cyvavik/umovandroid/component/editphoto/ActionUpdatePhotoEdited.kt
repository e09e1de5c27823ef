/*
 * Base action for a photo returned from an activity result. doAction stores the returned uri in
 * EditPhotoModel, applies the update through ImageService, and then calls executeFlow, which does
 * nothing here and lets subclasses continue the flow.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity
import android.net.Uri
import com.cyvavik.umovandroid.action.LinkedAction
import com.cyvavik.umovandroid.service.ImageService

open class ActionUpdatePhotoEdited(activity: Activity, uriToEditedByActivityResult: Uri) :
    LinkedAction(activity, true) {

    val uriToEditedByActivityResult: Uri

    override fun saveStateForRestore() {
        /**
         * This info is saved into EditPhotoModel class it has static fields
         */
    }

    override fun undoAction() {

    }

    override fun doAction() {
        val photoService = ImageService(activity)
        val editPhotoModel = EditPhotoModel.instance
        // Set before the update call; ActivityDrawEditPhoto.onBackPressed later reads this field.
        editPhotoModel.uriToEdited = uriToEditedByActivityResult

        editPhotoModel.upatePhotoAfterEditPhotoByCropOrDraw(activity, photoService)

        executeFlow()
    }

    open fun executeFlow() {}

    init {
        this.uriToEditedByActivityResult = uriToEditedByActivityResult
    }
}
