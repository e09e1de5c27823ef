/*
 * Reads the fields of sections from FieldDAO for the task execution screens. Most lookups turn a
 * list of sections into their ids with getSectionIds and query all those sections in one call. The
 * single-field lookups keep only the first row of the result. A single section id is wrapped in a
 * one-element list so the multi-section DAO query can serve it. The location check counts matching
 * fields instead of reading them.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.FieldDAO;
import com.cyvavik.umovandroid.dao.SectionDAO;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fields of the sections.
 */
public class FieldService extends CrudService<Field> {

	/**
	 * Structural function of the field whose answer is the label sent to the label printer.
	 */
	private static final String PRINT_DPL_LABEL_STRUCTURAL_FUNCTION = "PRINT_DPL_LABEL";

	/**
	 * Field types that read the position of the device: geocoordinate capture and linear distance.
	 */
	private static final List<String> FIELD_TYPES_THAT_REQUIRE_LOCATION = Arrays.asList("G", "LD");

	/**
	 * The same DAO that CrudService holds, cast once so the field-specific queries can be called.
	 */
	private final FieldDAO fieldDAO;

	public FieldService(Context context) {
		super(new FieldDAO(context));
		this.fieldDAO = (FieldDAO) getDAO();
	}

	/**
	 * Keeps the order of the sections; an empty list gives an empty id list.
	 */
	private List<Long> getSectionIds(List<Section> sections) {
		List<Long> sectionIds = new ArrayList<Long>();
		for (Section section : sections) {
			sectionIds.add(section.getId());
		}
		return sectionIds;
	}

	public DataResult<Field> retrieveActivityTaskSectionFields(ActivityTask activityTask) {
		// Two queries: the activity task's sections through SectionDAO, then the fields of all
		// those sections at once.
		return fieldDAO.retrieveBySectionIds(getSectionIds(new SectionDAO(getContext()).retrieveByActivityTaskId(activityTask.getId()).getQueryResult()));
	}

	public DataResult<Field> retrieveByAlternativeIdAndSection(String alternativeId, long sectionId) {
		// Wrapped in a one-element list so the same DAO query serves one section or many.
		List<Long> sectionIds = new ArrayList<Long>();
		sectionIds.add(sectionId);
		return fieldDAO.retrieveByAlternativeIdAndSectionIds(alternativeId, sectionIds);
	}

	public DataResult<Field> retrieveShowAtCheckDataFromSection(Section section) {
		return fieldDAO.retrieveShowAtCheckDataBySectionId(section.getId());
	}

	public DataResult<Field> retrieveFieldsEnabledToShowAtItemsListFromSection(Section section) {
		return fieldDAO.retrieveShowAtItemsListBySectionId(section.getId());
	}

	/**
	 * The field of the sections with the structural function, or null.
	 */
	public Field retrieveStructuralFunctionField(List<Section> sections, FieldStructuralFunctionsType structuralFunctionsType) {
		return fieldDAO.retrieveByStructuralFunctionAndSectionIds(structuralFunctionsType.getIdentifier(), getSectionIds(sections)).getFirstElementFromQueryResult();
	}

	public Field retrievePrintDPLLabelFieldStructuralFunctionField(List<Section> sections) {
		// Same lookup as retrieveStructuralFunctionField, but with the fixed PRINT_DPL_LABEL
		// identifier instead of a FieldStructuralFunctionsType.
		return fieldDAO.retrieveByStructuralFunctionAndSectionIds(PRINT_DPL_LABEL_STRUCTURAL_FUNCTION, getSectionIds(sections)).getFirstElementFromQueryResult();
	}

	/**
	 * The field of the sections with the alternative id, or null.
	 */
	public Field retrieveFieldByAlternativeIdWhenPrintDPLStructuralFunction(List<Section> sections, String alternativeId) {
		return fieldDAO.retrieveByAlternativeIdAndSectionIds(alternativeId, getSectionIds(sections)).getFirstElementFromQueryResult();
	}

	public boolean hasFieldsThatRequireLocationPermission(long sectionId) {
		// True as soon as one field of the section has type G or LD; a section with no such field
		// gives false.
		return fieldDAO.countBySectionIdAndFieldTypes(sectionId, FIELD_TYPES_THAT_REQUIRE_LOCATION) > 0;
	}
}
