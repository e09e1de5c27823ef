/*
 * Sounds a short beep on the notification stream at full volume. Each call makes its own
 * ToneGenerator and frees it once the tone has had time to play.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays the alert of a validation expression that asks for one.
 */
public class MediaPlayerImpl {

	private static final int ALERT_DURATION_MS = 500;

	private final Context context;

	public MediaPlayerImpl(Context context) {
		this.context = context;
	}

	public void playAlertSound() {
		ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, ALERT_DURATION_MS);
		// Release is posted for the same 500 ms the tone lasts, so the beep is not cut off. The
		// main looper is used, so this works from a thread without a looper.
		new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, ALERT_DURATION_MS);
	}
}
