/*
 * Plays one sound resource on the music stream. It raises the stream volume to 8 before starting
 * and, when playback completes, restores the earlier volume and releases the player. The player is
 * created in the constructor, so playSound relies on that instance. After the first completed
 * playback, the player has been released.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class SoundPlayerService {

    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Captured in configureMaxVolume and read back by the completion listener. It is only
     * meaningful after playSound has run.
     */
    private int previousVolume;
    private Context context;
    private int soundResId;

    public SoundPlayerService(Context context, int soundResId) {
        this.context = context;
        this.soundResId = soundResId;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        mediaPlayer = MediaPlayer.create(context, soundResId);
        mediaPlayer.setOnCompletionListener(getOnCompletionListener());
    }

    /**
     * Stores the current music-stream volume before overwriting it. Flag 0 changes the volume
     * without showing any volume UI.
     */
    private void configureMaxVolume() {
        int streamType = AudioManager.STREAM_MUSIC;
        int flag = 0;
        int maxVolume = 8;
        previousVolume = audioManager.getStreamVolume(streamType);
        audioManager.setStreamVolume(streamType, maxVolume, flag);
    }

    private void release() {
        mediaPlayer.release();
        Log.i("uMov", "Audio " + soundResId + " release.");

    }

    private void start() {
        mediaPlayer.start();
        Log.i("uMov", "Audio " + soundResId + " start.");
    }

    /**
     * An exception from setting the volume or starting is logged and swallowed. If it happens
     * after the volume was changed, the completion listener never runs and the volume is not
     * restored.
     */
    public void playSound() {
        try {
            configureMaxVolume();
            start();
        } catch (Exception e) {
            Log.i("uMov", "Erro ao executar sinal sonoro.");
        }
    }

    /**
     * The completion callback restores the volume first and then releases the player, so the
     * volume change lasts only as long as playback.
     */
    private MediaPlayer.OnCompletionListener getOnCompletionListener() {
        return new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                restoreVolume();
                release();
            }

            private void restoreVolume() {
                int streamType = AudioManager.STREAM_MUSIC;
                int flag = 0;
                audioManager.setStreamVolume(streamType, previousVolume, flag);
            }
        };
    }
}
