/*
 * After the base update stores the drawn uri, reopens the photo edit view for that uri with
 * request code 10 and sets result.finishActivity to true.
 */
package com.cyvavik.umovandroid.component.editphoto

import android.app.Activity
import android.net.Uri

class ActionUpdatePhotoEditedByDraw(activity: Activity, uriToEditedByActivityResult: Uri) :
    ActionUpdatePhotoEdited(activity, uriToEditedByActivityResult) {
    override fun executeFlow() {
        val editPhotoModel = EditPhotoModel.instance
        activity.startActivityForResult(
            editPhotoModel.getIntentForActivityEditPhotoViewWhenOnActivityDrawEditPhoto(
                activity,
                uriToEditedByActivityResult
            ), 10
        )
        result.finishActivity = true
    }
}
