/*
 * Turns a recorded or gallery-picked video into a field answer. MediaHistoricalService reads the
 * video; on success the file path is set on the TTVideoRecorder and FieldsPagesManager is notified
 * on the UI thread, and on failure a message is shown. The service also owns a "videos" directory
 * under the app's files directory, created when the service is built and deleted by
 * deleteAllVideoFiles.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.cyvavik.umovandroid.component.TTVideoRecorder;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.io.File;

public class VideoService {
    private Context context;
    private ReadBytesResult videoResult;
    private File videosDirectory;
    private UMovUtils utils;
    
    public VideoService(Context context) {
        this.context = context;

        try {
            // Any exception while building or creating the directory is swallowed.
            videosDirectory = new File(this.context.getFilesDir().getAbsolutePath() + File.separator + "videos");

            if (!videosDirectory.exists()) {
                // mkdir creates only the last path level, inside the app's files directory.
                videosDirectory.mkdir();
            }
        } catch (Exception ex) {

        }

        utils = new UMovUtils(context);
    }

    /**
     * Option 0 is a camera recording and option 1 a gallery pick. A failed recording shows its
     * message only when it is non-empty and returns early; a failed pick falls through to
     * showErrorMessage.
     */
    public void setVideoAsFieldAnswer(final Activity activity, final TTVideoRecorder ttVideoRecorder, Intent data, final ContentResolver contentResolver) {
        switch (ttVideoRecorder.getLastSelectedVideoOption()) {
            case 0: // video recorded with the camera
                videoResult = new MediaHistoricalService(activity).onVideoRecorded(data, contentResolver);
                if (!videoResult.isSuccess()) {
                    showMessageWhenVideoRecordFails(activity, videoResult);
                    return;
                }
                break;
            case 1: // video picked from the gallery
                videoResult = new MediaHistoricalService(activity).onVideoPickedFromGalery(activity, data);
                break;
        }

        if (videoResult.isSuccess()) {
            // Setting the answer and notifying the pages manager are posted to the UI thread, and
            // any exception there is only printed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ttVideoRecorder.setAnswer(videoResult.getFilePath());
                        FieldsPagesManager.getInstance().onValueChangedByUser();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            showErrorMessage(activity, videoResult.getMessage());
        }
    }

    /**
     * Shows the message on the UI thread with an empty title.
     */
    private void showErrorMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaterialDesignShowMessageService.getInstance().showSimpleMessage(activity, "", message, null, false, null);
            }
        });
    }

    /**
     * Shows nothing when the result has no message or an empty one.
     */
    private void showMessageWhenVideoRecordFails(final Activity activity, final ReadBytesResult videoResult) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoResult.getMessage() != null && !videoResult.getMessage().isEmpty()) {
                    MaterialDesignShowMessageService.getInstance().showSimpleMessage(activity, "", videoResult.getMessage(), null, false, null);
                }
            }
        });
    }

    /**
     * Removes the whole videos directory through UMovUtils; the constructor recreates it the next
     * time a service is built.
     */
    public void deleteAllVideoFiles() {
        utils.deleteDirectory(videosDirectory);
    }

    public String getVideosDirectoryPath() {
        return videosDirectory.getAbsolutePath();
    }
}
