package com.cyvavik.umovandroid.component;

import android.content.Context;
import android.os.Parcel;

import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaAudioNew;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaCarousel;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaImageNew;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaPDFNew;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaURLNew;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaVideoNew;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaXMLNew;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * Builds the component that answers a field, chosen by the field type: "A", "N", "RA", "RN" text
 * and number, "B" yes/no, "T" time, "L" lists (list type "R" ranking, any other single choice),
 * "I" image, "G" geocoordinate, "LD" linear distance, "S" section, "V" video, "AU" audio and "M"
 * multimedia, whose sub type picks the media: "I" image, "C" carousel, "U" and "H" web page,
 * "P" PDF, "V" video, "A" audio, "X" XML. Other types have no component and give null.
 */
public class ComponentsFactory {

	private static ComponentsFactory instance;

	public static ComponentsFactory getInstance() {
		if (instance == null) {
			instance = new ComponentsFactory();
		}
		return instance;
	}

	public TTComponent makeComponent(Field field, Context context, TaskExecutionManager taskExecutionManager) {
		switch (field.getFieldType()) {
			case "A":
			case "N":
			case "RA":
			case "RN":
				return new TTTextBoxNew(field, context, taskExecutionManager);
			case "B":
				return new TTLogic(field, taskExecutionManager);
			case "T":
				return new TTTimeNew(field, context, taskExecutionManager);
			case "L":
				if ("R".equals(field.getListType())) {
					return new TTRankingList(field, context, taskExecutionManager);
				}
				return new TTUniqueListNew(field, context, taskExecutionManager);
			case "I":
				return new TTImageNew(field, false, taskExecutionManager);
			case "G":
				return new TTGeocoordinateNew(field, taskExecutionManager);
			case "LD":
				return new TTLinearDistance(field, taskExecutionManager);
			case "S":
				return new TTSection(field, context, taskExecutionManager);
			case "V":
				return new TTVideoRecorder(field, taskExecutionManager);
			case "AU":
				return new TTAudioRecorder(field, taskExecutionManager, false);
			case "M":
				return makeMultimediaComponent(field, taskExecutionManager);
			default:
				return null;
		}
	}

	private TTComponent makeMultimediaComponent(Field field, TaskExecutionManager taskExecutionManager) {
		switch (field.getSubType().toUpperCase()) {
			case "I":
				return new TTMultiMediaImageNew(field, taskExecutionManager);
			case "C":
				return new TTMultiMediaCarousel(field, taskExecutionManager);
			case "U":
			case "H":
				return new TTMultiMediaURLNew(field, taskExecutionManager);
			case "P":
				return new TTMultiMediaPDFNew(field, taskExecutionManager);
			case "V":
				return new TTMultiMediaVideoNew(field, taskExecutionManager);
			case "A":
				return new TTMultiMediaAudioNew(field, taskExecutionManager);
			case "X":
				return new TTMultiMediaXMLNew(field, taskExecutionManager);
			default:
				return null;
		}
	}

	/**
	 * Reads the type tag that TTComponent.writeToParcel wrote first and lets the matching class
	 * read the rest. Lists and single multimedia fields have no restorable class (their bases are
	 * abstract): they give null and are built again from their fields.
	 */
	public TTComponent createRestoredComponent(Parcel parcel) {
		ComponentBaseType type = ComponentBaseType.parseByType(parcel.readInt());
		if (type == null) {
			return null;
		}
		switch (type) {
			case TEXTBOX_BASE_COMPONENT:
				return new TTTextBox(parcel);
			case GEOCOORDINATE_BASE_COMPONENT:
				return new TTGeocoordinateNew(parcel);
			case LINEAR_DISTANCE_BASE_COMPONENT:
				return new TTLinearDistance(parcel);
			case IMAGE_BASE_COMPONENT:
				return new TTImage(parcel);
			case LOGIC_BASE_COMPONENT:
				return new TTLogic(parcel);
			case TIME_BASE_COMPONENT:
				return new TTTime(parcel);
			case SECTION_BASE_COMPONENT:
				return new TTSection(parcel);
			case CAROUSEL_BASE_COMPONENT:
				return new TTMultiMediaCarousel(parcel);
			default:
				return null;
		}
	}
}
