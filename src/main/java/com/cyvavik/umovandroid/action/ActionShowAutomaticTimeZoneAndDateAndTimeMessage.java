package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.cyvavik.umovandroid.service.LanguageService;

/**
 * The workspace requires the automatic date, time and time zone of the device: the agent is told so
 * and then taken to the date settings.
 */
public class ActionShowAutomaticTimeZoneAndDateAndTimeMessage extends LinkedAction {

	public ActionShowAutomaticTimeZoneAndDateAndTimeMessage(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		getResult().setMessage(new ActionMessage(LanguageService.getValue(getActivity(), "general.message"),
				LanguageService.getValue(getActivity(), "message.automaticTimeZoneAndDateAndTime"), new ActionMessage.ActionMessageCallback() {

			@Override
			public void onMessageDismissed(boolean ok) {
				getActivity().startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
			}
		}));
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}
}
