/*
 * LinkedAction that commits a cropped or drawn photo held in the EditPhotoModel singleton.
 * doAction applies the edit, then finds the screen component whose field id equals the model's
 * idToComponentForEdited. If that component is a TTImageNew, it refreshes the photo button and
 * backs up the component's answer to the gallery. The model is released only after this, because
 * the component lookup reads the model.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity
import com.cyvavik.umovandroid.action.LinkedAction
import com.cyvavik.umovandroid.component.TTComponent
import com.cyvavik.umovandroid.component.TTImageNew
import com.cyvavik.umovandroid.manager.TaskExecutionManager
import com.cyvavik.umovandroid.service.BackupPhotosInPublicDirectoryService
import com.cyvavik.umovandroid.service.ImageService

class ActionConfirmPhotoEdition(activity: Activity) : LinkedAction(activity) {
    override fun saveStateForRestore() {
        /**
         * This info is saved into EditPhotoModel class it has static fields
         */
    }

    override fun undoAction() {

    }

    override fun doAction() {
        val imageService = ImageService(activity)
        val editPhotoModel = EditPhotoModel.instance

        editPhotoModel.upatePhotoAfterEditPhotoByCropOrDraw(activity, imageService)
        updatePhotoButtonWithPhotoEdited()

        editPhotoModel.releaseEditPhotoModel()
    }

    /**
     * Returns the first current component with a matching field id, or null when none matches.
     */
    fun getCurrentComponent(): TTComponent? {
        val components = TaskExecutionManager.getInstance().currentComponents
        var component: TTComponent? = null

        for (eachComponent in components) {
            if (eachComponent.field.id == EditPhotoModel.instance.idToComponentForEdited) {
                component = eachComponent
                break
            }
        }

        return component
    }

    fun updatePhotoButtonWithPhotoEdited() {
        val backupPhotosInPublicDirectoryService = BackupPhotosInPublicDirectoryService(activity)
        val component = getCurrentComponent()
        // Components of any other type, or a null lookup, leave the photo button and backup
        // untouched.
        if (component is TTImageNew) {
            val ttImageNew = component
            ttImageNew.updatePhotoButton()
            backupPhotosInPublicDirectoryService.doBackupPictureAndShowOnGallery(ttImageNew.answer)
        }
    }


}
