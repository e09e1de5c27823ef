/*
 * Builds the list of views that summarises an activity's data check: either the answers already
 * collected per section, or the items still left unfilled. A load resets the static view list,
 * takes the activity's sections (or placeholder sections built from the activity's historicals
 * when there are none), and fetches each section's historicals as a map from an item-and-grouping
 * key to historicals by id. For collected data, sections without items show label and value rows,
 * while sections with items show one text row per item ordered by earliest historical. For
 * unfilled data, items missing from the map, or with a nonzero remaining value under the
 * environment flag, are listed under headings. Callers then read the list through getViews and
 * turn media entries into views with getView, while subclasses supply the item icons and may hook
 * into audio layout and section completion.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTImageNew;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.util.mask.MaskListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses must supply both item icons and may override the empty hooks addAudioComponentLR and
 * collectedDataAdded.
 */
public abstract class DataCheckingService extends Service {

	/**
	 * Shared by every instance and replaced by each load, so it is null until the first load runs
	 * and the add methods need one to have happened; entries are Views or media components (image
	 * or audio) that getView turns into views.
	 */
	private static List<Object> views;
	private ItemService itemService;
	private FieldService fieldService;
	private DateFormatter dateFormatter;
	/**
	 * True after loadCollectedDataDetails, false after loadUnfilledItemsDetails; reports which
	 * kind of load ran last.
	 */
	private boolean filledItems;
    private MultimediaLinksService multimediaLinksService;
    /**
     * Set for each rendered collected-data section, so it holds the value of the most recent one.
     */
    private boolean sectionWithItem; 
	private FieldHistoricalService fieldHistoricalService; 
	private SystemParametersService systemParametersService;
	private MobileParametersService mobileParametersService;
    
	/**
	 * Each instance builds its own helper services from the given context; addMediaComponent later
	 * casts this context to Activity, so it must be one for media answers.
	 */
	public DataCheckingService(Context context) {
		super(context);
		this.itemService = new ItemService(context);
		this.fieldService = new FieldService(context);
		this.fieldHistoricalService = new FieldHistoricalService(context);
		this.systemParametersService = new SystemParametersService(context);
		this.mobileParametersService = new MobileParametersService(context);
		this.multimediaLinksService = new MultimediaLinksService(context);
		this.dateFormatter = new DateFormatter();
	}

	/**
	 * A normal-weight text view holding a single newline, used as a spacer before headings.
	 */
	protected void addLineBreak() {
		views.add(getTextView(Typeface.NORMAL, "\n", 0));
	}
	
	protected void addUnfilledItemsInformation(String description) {
		views.add(getTextView(Typeface.NORMAL, description));
	}
	
	/**
	 * The section title is shown only when the activity has more than one section, so a single
	 * section appears without a heading.
	 */
	protected void addSectionInformations(Section section, boolean activityWithOneSection) {
		if (!activityWithOneSection) {
			views.add(getTextView(Typeface.BOLD, section.getDescription(), 0));
		}
	}
		
	/**
	 * Only fields flagged to show at data check are rendered, and a field with no current
	 * historical for this section, item and grouping id adds nothing.
	 */
	protected void createFieldLayout(Section section, Item item, List<Field> showAtCheckDataFields, TaskExecutionManager taskExecutionManager){
		for (Field showAtCheckDataField : showAtCheckDataFields) {
			if(showAtCheckDataField.isShowAtCheckData()) {
				FieldHistorical fieldHistoricalFromDatabaseOrMemory = getFieldHistoricalFromDatabaseOrMemory(section, item, showAtCheckDataField, taskExecutionManager);
				if (fieldHistoricalFromDatabaseOrMemory != null) {
					addFieldInformationsSection(showAtCheckDataField, fieldHistoricalFromDatabaseOrMemory, taskExecutionManager);
				}
			}
		}
    }
	
	/**
	 * Public so the lookup can be overridden; passes the item's grouping duplicate id so each
	 * duplicate of an item resolves to its own answer.
	 */
	public FieldHistorical getFieldHistoricalFromDatabaseOrMemory(Section section, Item item, Field field, TaskExecutionManager taskExecutionManager) {
		return this.fieldHistoricalService.retrieveCurrentFieldHistorical(section.getId(), item.getId(), field.getId(), item.getGroupingDuplicateItemId(), taskExecutionManager);
	}

	/**
	 * Turns the stored value into display text by field type code: D and T go through the
	 * localized date and time converters, N through the field's mask, Q and R use the external
	 * value, L uses the external value when the list type is U and otherwise joins the
	 * descriptions of the chosen list values one per line, and any other type returns the raw
	 * value.
	 */
	protected String getFormattedAnswerSectionWithoutItems(Field field, FieldHistorical fieldHistorical) {
    	
		String answer = "";
        
    	switch (field.getFieldType())	{
	
	    	case "D":
	    		answer = dateFormatter.convertStringDateDBFormatToStringLocalizedFormat(fieldHistorical.getValue());
	    		break;
	    		
	    	case "L":
	    		if(field.getListType().equals("U")) {
	    			answer = fieldHistorical.getExternalValue();
	    		} else {
	    			// Example: chosen values with descriptions A and B build "A\nB\n", and the
	    			// trim below leaves "A\nB"; no values leave an empty string.
	    			StringBuilder answerBuilder = new StringBuilder();
	    			for (SimpleModel simpleModel : fieldHistorical.getListValue()) {
		                answerBuilder.append(simpleModel.getDescription());
		                answerBuilder.append('\n');
		            }
	    			// Drops the trailing newline, when at least one list value was appended.
	    			if (answerBuilder.length() > 0) {
	    				answerBuilder.deleteCharAt(answerBuilder.length() - 1);
	    			}
	    			answer = answerBuilder.toString();
	    		}
	    		break;
    		case "N":
    			answer = MaskListener.applyMask(field, fieldHistorical.getValue());
    			break;
    		case "Q":
    		case "R":
    			answer = fieldHistorical.getExternalValue();
    			break;
	    	case "T":
	    		answer = dateFormatter.convertStringTimeDBFormatToStringLocalizedFormat(fieldHistorical.getValue());
	    		break;
	    	default:
	    		answer = fieldHistorical.getValue();
	    	}
        
		return answer;
	}

	/**
	 * Media answers add a bold title and then the media component as separate entries; any other
	 * answer becomes two horizontal rows, the bold description with a colon and then the formatted
	 * value with 10 pixels of bottom padding.
	 */
	protected void addFieldInformationsSection(Field field, FieldHistorical fieldHistorical, TaskExecutionManager taskExecutionManager) {
		if (fieldHistorical.isMediaAnswer()) {
			views.add(getTextView(Typeface.BOLD, field.getDescription(), 35)); 
			addMediaComponent(field, fieldHistorical, taskExecutionManager, null);
		}else{
			LinearLayout fieldLayoutDescription = new LinearLayout(getContext());
			LinearLayout fieldLayoutValue = new LinearLayout(getContext());
			fieldLayoutDescription.setOrientation(LinearLayout.HORIZONTAL);
			fieldLayoutValue.setOrientation(LinearLayout.HORIZONTAL);
			fieldLayoutDescription.addView(getTextView(Typeface.BOLD, field.getDescription()+":", 35));
			fieldLayoutValue.addView(getTextView(Typeface.NORMAL, getFormattedAnswerSectionWithoutItems(field, fieldHistorical), 35));
			fieldLayoutValue.setPadding(0, 0, 0, 10);
			views.add(fieldLayoutDescription);
			views.add(fieldLayoutValue);
		}
	}

	/**
	 * The historical value is parsed as the media record id, so a non-numeric value throws
	 * NumberFormatException, and the first retrieved record is used, so an empty result throws.
	 * Media type 0 builds an image and 1 an audio player; any other type adds nothing. With no
	 * target layout the component itself goes into the view list, to be made into a view later by
	 * getView.
	 */
	protected void addMediaComponent(Field field, FieldHistorical fieldHistorical, TaskExecutionManager taskExecutionManager, LinearLayout fieldLayout) {
		MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());
		MediaHistorical mediaHistorical = new MediaHistorical();
		mediaHistorical.setId(Long.parseLong(fieldHistorical.getValue()));
		
		mediaHistorical = mediaHistoricalService.retrieve(mediaHistorical).getQueryResult().get(0);
		// The context is cast to Activity because the image view is created here, immediately,
		// when a target layout is given.
		Activity activity = (Activity) getContext();
		switch (mediaHistorical.getMediaType()) {
			// image
			case 0:
				TTImageNew ttImageNew = new TTImageNew(field, true, taskExecutionManager);
				try {
					ttImageNew.setAnswer(mediaHistorical.getFileNameWithPath());
				} catch (FieldManipulationException e) {
				}
				if(fieldLayout != null) {
					// Inside a given layout the image fills the parent, with 5 pixels of side
					// margin and 15 pixels of vertical padding.
					View view = ttImageNew.createView(activity, false);
			        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			        lParams.setMargins(5, 0, 5, 0);
			        view.setPadding(0, 15, 0, 15);
			        view.setLayoutParams(lParams);
					fieldLayout.addView(view);
				} else {
					views.add(ttImageNew);
				}
				break;
			// audio
			case 1:
				TTAudioRecorder ttAudioRecorder = new TTAudioRecorder(field, taskExecutionManager, true);
				try {
					ttAudioRecorder.setAnswer(mediaHistorical.getFileNameWithPath());
				} catch (FieldManipulationException e) {
				}
				if(fieldLayout != null){
					// Audio inside a layout is left to the subclass hook, which adds nothing by
					// default.
					addAudioComponentLR(ttAudioRecorder, fieldLayout);
				}else{
					views.add(ttAudioRecorder);
				}
				break;
		}
	}
	
	/**
	 * Called only for audio answers rendered into an existing layout; the base version leaves the
	 * layout unchanged.
	 */
	protected void addAudioComponentLR(TTAudioRecorder ttAudioRecorder, LinearLayout fieldLayout) {
		// does nothing by default; subclasses may override
	}
	
	protected abstract ImageView getCompletedItemIcon(BitmapDrawable bmp);

	protected abstract ImageView getItemIcon(BitmapDrawable bmp);
	
	/**
	 * Builds one text row per item, starting from item.toString() and appending each
	 * show-at-check-data field answer. Fields of type I (any case) and items with a grouping
	 * duplicate id above zero get no answers appended, and neither do fields without a current
	 * historical. Example: item text Pump and field Qty answered 3 give "Pump - Qty 3" in
	 * horizontal orientation and "Pump\nQty : 3" otherwise.
	 */
	protected void createLayoutSectionWithItems(Section section, List<Item> itemsWithHistoricals, List<Field> unfilledsItemsDescriptions, TaskExecutionManager taskExecutionManager) {
		// These local services shadow the instance fields of the same names for the rest of the
		// method.
		FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getContext());
		MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getContext());			
			
		for (Item item : itemsWithHistoricals) {
			StringBuilder textViewValue = new StringBuilder(item.toString());
			
			for (Field field : unfilledsItemsDescriptions) {
				if(field.isShowAtCheckData()) {
					if(!field.getFieldType().equalsIgnoreCase("I") && item.getGroupingDuplicateItemId() <= 0) {
						FieldHistorical fieldHistorical = fieldHistoricalService.retrieveCurrentFieldHistorical(section.getId(), item.getId(), field.getId(), item.getGroupingDuplicateItemId(), taskExecutionManager);
						if(fieldHistorical != null) {
							if(mobileParametersService.isArrangeFieldsOrientationHorizontal()){
								textViewValue.append(" - ");
								textViewValue.append(field.getDescription());
								textViewValue.append(" ");								
								textViewValue.append(fieldHistoricalService.getFormattedAnswer(fieldHistorical, getContext()));
							} else {
								textViewValue.append("\n");
								textViewValue.append(field.getDescription());
								textViewValue.append(" : ");								
								textViewValue.append(fieldHistoricalService.getFormattedAnswer(fieldHistorical, getContext()));
							}
						}
					}
				}
			}
			// The row's icon comes from the item's icon id; getImageItem returns null when it
			// cannot resolve one.
			addFieldInformationsSectionWithItems(getTextView(Typeface.NORMAL, textViewValue.toString(), 5), getImageItem(multimediaLinksService, item.getUrlIconDownload()));
		}
	}
	
	/**
	 * Returns null unless the id resolves to a valid multimedia id and the file exists on the
	 * compilation path; the 0, 0 size is passed through to getBitmapDrawable as given.
	 */
	protected BitmapDrawable getImageItem(MultimediaLinksService multimediaLinksService, String idAlternativo) {
		BitmapDrawable imageItem = null;
		
		MultimediaLinksService.MultimediaIdResult multimediaIdResult = multimediaLinksService.getMultimediaId(idAlternativo);
		if(multimediaIdResult.isValidMultimediaId()){
			boolean mediaExists = multimediaLinksService.mediaExistsOnCompilationPath(multimediaIdResult.getMultimediaId(), false);
			if(mediaExists) {
				imageItem = multimediaLinksService.getBitmapDrawable(multimediaLinksService.getFile(multimediaIdResult.getMultimediaId(), false, null), 0, 0);
			}
		}
		
		return imageItem;
	}

	/**
	 * A completed-item icon followed by the description, with 10 pixels of bottom padding,
	 * appended as one entry.
	 */
	protected void addFieldInformationsSectionWithItems(View fieldDescription, BitmapDrawable imageItem) {
		LinearLayout itemLayout = new LinearLayout(getContext());
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		itemLayout.setPadding(0, 0, 0, 10);
		itemLayout.addView(getCompletedItemIcon(imageItem));
		itemLayout.addView(fieldDescription);
		views.add(itemLayout);
	}

	/**
	 * The flag is set before loading, so isFilledItems is already true while the views are being
	 * built.
	 */
	public void loadCollectedDataDetails(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {
		this.filledItems = true;
		loadDetails(task, activityTask, activityHistorical, true, taskExecutionManager);
	}
	
	public void loadUnfilledItemsDetails(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {
		this.filledItems = false;
		loadDetails(task, activityTask, activityHistorical, false, taskExecutionManager);
	}
	
	/**
	 * Resetting the list first is what lets the emptiness checks here and in
	 * addUnfilledItemsDetails know whether anything has been added during this load.
	 */
	private void loadDetails(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, boolean collectedData, TaskExecutionManager taskExecutionManager) {
		views = new ArrayList<Object>();

		SectionService sectionService = new SectionService(getContext());
		List<Section> sections = sectionService.retrieveSectionsFromActivity(activityTask, taskExecutionManager).getQueryResult();
		
		// With no configured sections, placeholder sections are built from the section ids and
		// descriptions stored in the activity's historicals.
		if(sections.isEmpty()){
			List<FieldHistorical> fieldsHistorical = fieldHistoricalService.retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(activityHistorical.getId()).getQueryResult();
			sections = createListFakeSections(fieldsHistorical);
		}
		
		// Computed after the fallback, so one placeholder section also counts as a single-section
		// activity.
		boolean activityWithOneSection = sections.size() == 1;
		// Read once per load and passed to every section, where it chooses the field list and the
		// filled test.
		boolean isCertelEnvironment = new AgentService(getContext()).isCertelEnvironment();
		
		for (Section section : sections) {
			Map<String, Map<Long, FieldHistorical>> fieldsHistoricals = getSectionFromDatabaseOrMemory(activityHistorical, section, taskExecutionManager);
			if (collectedData) {
				addCollectedDataDetail(section, activityWithOneSection, fieldsHistoricals, isCertelEnvironment, taskExecutionManager);
			} else {
				addUnfilledItemsDetails(task, section, activityWithOneSection, fieldsHistoricals, isCertelEnvironment, taskExecutionManager);
			}
		}
		
		if(!collectedData) {
			// The all-filled message appears only if no view was added during the load.
			if(views.isEmpty()) {
				addLineBreak();
				addUnfilledItemsInformation(LanguageService.getValue(getContext(), "datacheking.allitemsfilled"));
			}
		}
	}
	
	/**
	 * Each historical yields one section holding only its id and description; no other section
	 * settings are set.
	 */
	private List<Section> createListFakeSections(List<FieldHistorical> fieldsHistorical) {
		List<Section> tempSections = new ArrayList<Section>();
		
		for (FieldHistorical fieldHistorical : fieldsHistorical) {
			Section section = new Section();
			section.setId(fieldHistorical.getSectionId());
			section.setDescription(fieldHistorical.getSectionDescription());
			tempSections.add(section);
		}
		
		return tempSections;
	}

	/**
	 * Adds the collected data detail.
	 * 
	 * @param section the section
	 * @param activityWithOneSection the activity with one section
	 * @param mapItemsHistoricals the items historicals
	 * @param certelEnvironment whether fields enabled at the items list are shown
	 * @param taskExecutionManager the task execution manager
	 */
	private void addCollectedDataDetail(Section section, boolean activityWithOneSection, Map<String, Map<Long, FieldHistorical>> mapItemsHistoricals, boolean certelEnvironment, TaskExecutionManager taskExecutionManager) {		
		
		// A section with no historicals adds nothing at all, not even its line break or title.
		if(mapItemsHistoricals == null || mapItemsHistoricals.isEmpty()) {
			return;
		}
		
		addLineBreak();
		addSectionInformations(section, activityWithOneSection);
		
		List<Field> showAtCheckDataFields;
		// The flag chooses between the fields enabled for the items list and the fields flagged to
		// show at data check.
		if(certelEnvironment) {
			showAtCheckDataFields = fieldService.retrieveFieldsEnabledToShowAtItemsListFromSection(section).getQueryResult();	
		} else {
			showAtCheckDataFields = fieldService.retrieveShowAtCheckDataFromSection(section).getQueryResult();	
		}

		List<Item> itemsWithHistoricals = getItemsWithHistoricalsOrdenatedByHistoricalsId(mapItemsHistoricals, section);
		
		// A section whose only item is the system default item renders that item's fields as label
		// and value rows; every other section renders one text row per item.
		if(isSectionWithoutItems(itemsWithHistoricals)) {
			setSectionWithItem(false);
			createLayoutSectionWithoutItems(section, itemsWithHistoricals, showAtCheckDataFields, taskExecutionManager);
		} else {
			setSectionWithItem(true);			
			createLayoutSectionWithItems(section, itemsWithHistoricals, showAtCheckDataFields, taskExecutionManager);
		}
		
		// Called once per rendered section, after its views are added; empty sections return
		// earlier and skip it.
		collectedDataAdded();
		
	}

	protected void collectedDataAdded() {
	}

	/**
	 * Relies on isSectionWithoutItems having confirmed exactly one item, so get(0) is the default
	 * item.
	 */
	protected void createLayoutSectionWithoutItems(Section section, List<Item> itemsWithHistoricals, List<Field> unfilledsItemsDescriptions, TaskExecutionManager taskExecutionManager) {
		createFieldLayout(section,itemsWithHistoricals.get(0), unfilledsItemsDescriptions, taskExecutionManager);
	}

	/**
	 * Decodes each key into an item id and grouping duplicate id, resolves the item, and inserts
	 * it in ascending order of its smallest historical id. Example: items whose earliest
	 * historicals are 40, 12 and 25 end up in the order 12, 25, 40. When the section allows
	 * duplicates, the list is then re-sorted by item id from highest to lowest, and that sort
	 * replaces the historical order.
	 */
	private List<Item> getItemsWithHistoricalsOrdenatedByHistoricalsId(Map<String, Map<Long, FieldHistorical>> mapItemsHistoricals, Section section) {
		List<Item> itemsWithHistoricals = new ArrayList<Item>();
		Set<String> itemsAccessed = new HashSet<String>();
		ItemService itemService = new ItemService(getContext());
		Item item;
		
		Set<String> historicalsIds = mapItemsHistoricals.keySet();
		
		Long currentHistoricalFromCurrentItem;
		Map<Item, Long> minHistoricalsPerItem = new IdentityHashMap<Item, Long>();
		
		List<Item> items;
		for (String historicalId : historicalsIds) {
			if(!itemsAccessed.contains(historicalId)) {
				itemsAccessed.add(historicalId);
				Long itemId = FieldHistoricalService.getItemIdForKeyItemIdAndGroupingDuplicateItemId(historicalId);
				Long groupingDuplicateItemId = FieldHistoricalService.getGroupingDuplicateItemIdForKeyItemIdAndGroupingDuplicateItemId(historicalId);
				item = new Item();
				item.setId(itemId);
				item.setGroupingDuplicateItemId(groupingDuplicateItemId);
				
				// For duplicable items other than the default, the stored item supplies only the
				// description and icon, while the id and grouping id come from the key; get(0)
				// needs the lookup to find the item.
				if(section.isAllowDuplicateItems() && itemId != systemParametersService.getSystemParameters().getDefaultItemId()) { 
					Item itemRetrieved = getItemsFromDatabaseOrMemory(itemService, itemId, item, section.getId()).get(0);
					items = createItemListWithDuplicate(itemRetrieved, item);
				} else if(itemId == systemParametersService.getSystemParameters().getDefaultItemId()) {
					items = Arrays.asList(item);
				} else {
					items = getItemsFromDatabaseOrMemory(itemService, itemId, item, section.getId());
				}
		
				// An item the lookup cannot find is left out of the list.
				if (items.size() > 0) {
					Map<Long, FieldHistorical> itemHistoricals = mapItemsHistoricals.get(historicalId);
					currentHistoricalFromCurrentItem = getFirstFieldHistoricalId(itemHistoricals);
					// Keyed by the listed entry itself, so each duplicate of one item keeps its own
					// earliest historical id.
					minHistoricalsPerItem.put(items.get(0), currentHistoricalFromCurrentItem);
					insertByHistoricalOrdination(minHistoricalsPerItem, itemsWithHistoricals, items.get(0));
				}
			}
		}
		
		if(section.isAllowDuplicateItems()) {
			sortItemDuplicateListById(itemsWithHistoricals);	
		}
		
		return itemsWithHistoricals;
	}

	/**
	 * Builds a single-item list with the id and grouping id decoded from the
	 * historicals and the description and icon of the retrieved item.
	 */
	private List<Item> createItemListWithDuplicate(Item itemRetrieved, Item itemDecodeByHistoricalsIds) {
		Item item = new Item();
		item.setId(itemDecodeByHistoricalsIds.getId());
		item.setGroupingDuplicateItemId(itemDecodeByHistoricalsIds.getGroupingDuplicateItemId());
		item.setDescription(itemRetrieved.getDescription());
		item.setUrlIconDownload(itemRetrieved.getUrlIconDownload());
		return Arrays.asList(item);
	}
	
	/**
	 * Sorts the items by id, highest id first.
	 * 
	 * @param itemsWithHistoricals
	 */
	private void sortItemDuplicateListById(List<Item> itemsWithHistoricals) {
		// Collections.sort is stable, so items with equal ids, such as duplicates of one item,
		// keep their historical order.
		Collections.sort(itemsWithHistoricals, new Comparator<Item>() {
			@Override
			public int compare(Item item1, Item item2) {
				if (item1.getId() > item2.getId()) {
					return -1;
				} else if (item1.getId() < item2.getId()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
	}

	/**
	 * Public so it can be overridden; this version looks the item up only by the example item and
	 * does not use the id or section id arguments.
	 */
	public List<Item> getItemsFromDatabaseOrMemory(ItemService itemService, Long itemId, Item item, long sectionId) {
		return itemService.retrieve(item).getQueryResult();
	}
	
	/**
	 * Keeps the list ascending by earliest historical id: the item goes before the first entry
	 * with a larger id, or at the end. Example: list minima [12, 40] and a new item with 25 gives
	 * [12, 25, 40]; an equal id goes after the existing entry.
	 */
	private void insertByHistoricalOrdination(Map<Item, Long> minHistoricalsPerItem, List<Item> itemsEnabledToCollect, Item item) {
		if(itemsEnabledToCollect.isEmpty()) {
			itemsEnabledToCollect.add(item);
			return;
		}
		
		Long currentHistoricalFromCurrentItem = minHistoricalsPerItem.get(item);
		for (int i = 0; i < itemsEnabledToCollect.size(); i++) {
			Item itemFromList = itemsEnabledToCollect.get(i);
			if(currentHistoricalFromCurrentItem < minHistoricalsPerItem.get(itemFromList)) {
				itemsEnabledToCollect.add(i, item);
				return;
			}
		}
		
		itemsEnabledToCollect.add(item);
	}

	
	/**
	 * Smallest historical id in the map; an empty map returns Long.MAX_VALUE, which places the
	 * item after all others.
	 */
	private Long getFirstFieldHistoricalId(Map<Long, FieldHistorical> fieldHistoricals) {
		Long firstHistoricalId = Long.MAX_VALUE;
		BaseEntity fieldHistorical;
		Iterator<FieldHistorical> iterator = fieldHistoricals.values().iterator();
		while (iterator.hasNext()) {
			fieldHistorical = iterator.next();
			if(fieldHistorical.getId() < firstHistoricalId) {
				firstHistoricalId = fieldHistorical.getId();
			}
		}
		return firstHistoricalId;
	}

	/**
	 * A null map is treated as having no historicals, so every item that passes the section's task
	 * and validation filters counts as unfilled. The section heading is added once, before the
	 * section's first unfilled item, and sections with no unfilled items add nothing.
	 */
	private void addUnfilledItemsDetails(Task task, Section section, boolean activityWithOneSection, Map<String, Map<Long, FieldHistorical>> mapItemsHistoricals, boolean certelEnvironment, TaskExecutionManager taskExecutionManager) {
		boolean alreadyAddedHeader = false;
		  
		if(mapItemsHistoricals == null) {
			mapItemsHistoricals = new HashMap<String, Map<Long,FieldHistorical>>();
		}
		
		List<Item> unfilledItems = itemService.retrieveItemsFromSectionFilteredByItemsTaskAndValidationExpressions(section, task, taskExecutionManager).getQueryResult();
		for (Item unfilledItem : unfilledItems) {
			if(!isItemFilled(mapItemsHistoricals, unfilledItem, certelEnvironment)) {
				if(!alreadyAddedHeader) {
					// The general heading is added only when the list is still empty at that
					// moment.
					if(views.isEmpty()) {
						addLineBreak();
						addUnfilledItemsInformation(LanguageService.getValue(getContext(), "datacheking.unfilleditems"));
					}
					addLineBreak();
					addSectionInformations(section, activityWithOneSection);
					alreadyAddedHeader = true;
				}
				addFieldInformationUnfilledItem(getUnfilledItemDescription(task, mapItemsHistoricals, unfilledItem, certelEnvironment), getImageItem(multimediaLinksService, unfilledItem.getUrlIconDownload()));
			}
		}
	}
	
	/**
	 * Checks if is item filled.
	 * 
	 * Obs.: para condensar, os itens ficam na mesma chave e deve ser verificado
	 * o seu groupingDuplicateItem para diferenciar os campos nos historicos.
	 * 
	 * 
	 * @param itemsHistoricals the items historicals
	 * @param item the item
	 * @param certelEnvironment whether the remaining reading field decides if the item is filled
	 * @return true, if is item filled
	 */
	private boolean isItemFilled(Map<String, Map<Long, FieldHistorical>> itemsHistoricals, Item item, boolean certelEnvironment) {
		boolean isItemFilled = false;
		if(certelEnvironment) {
			FieldHistorical fieldRemainingReading = getFieldHistoricalByItemAndFieldAlternativeIdentifier(itemsHistoricals, item, "FALTA_LER");
			if(fieldRemainingReading != null) {
				if(!TextUtils.isEmpty(fieldRemainingReading.getValue())) {
					isItemFilled = Float.valueOf(fieldRemainingReading.getValue())  == 0.0f;
				}
			}
		} else {
			isItemFilled = itemsHistoricals != null ? itemsHistoricals.containsKey(
					FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(item.getId(),item.getGroupingDuplicateItemId())) : isItemFilled;
		}
		return isItemFilled;
	}
	
	/**
	 * Without the flag this is just the item description; with it, the remaining amount comes from
	 * the FALTA_LER historical when there is one and otherwise from the task item's custom field
	 * value.
	 */
	private String getUnfilledItemDescription(Task task, Map<String, Map<Long, FieldHistorical>> itemsHistoricals, Item unfilledItem, boolean certelEnvironment) {
		String description = unfilledItem.getDescription();
		if(certelEnvironment) {
			FieldHistorical fieldRemainingReading = getFieldHistoricalByItemAndFieldAlternativeIdentifier(itemsHistoricals, unfilledItem, "FALTA_LER");
			StringBuilder descriptionBuilder = new StringBuilder();
			descriptionBuilder.append(description);
			
			// Falta Ler
			if(fieldRemainingReading != null) {
				descriptionBuilder.append(getRemainingBalanceHistorical(fieldRemainingReading));
			} else {
				// no remaining reading historical: use the task item custom field value
				descriptionBuilder.append(getBalanceToRead(task, unfilledItem));
			}
			
			description = descriptionBuilder.toString();	
		}
		return description;
	}

	/**
	 * Returns the first historical under the item's key whose field alternative id matches, or
	 * null when the key is absent or no historical matches.
	 */
	private FieldHistorical getFieldHistoricalByItemAndFieldAlternativeIdentifier(Map<String, Map<Long, FieldHistorical>> itemsHistoricals, Item unfilledItem, String fieldAlternativeIdentifier) {
		
        String key = FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(unfilledItem.getId(), unfilledItem.getGroupingDuplicateItemId());

		if(isExistsKeyItemIdAndGroupingDuplicateItemId(itemsHistoricals, key)) {
			Map<Long, FieldHistorical> fieldHistoricalsFromItem = itemsHistoricals.get(key);
			for (FieldHistorical fieldHistorical : fieldHistoricalsFromItem.values()) {			
				if(fieldHistorical.getFieldAlternativeId().equals(fieldAlternativeIdentifier)) {
					return fieldHistorical;
				}
			}
		}
		return null;
	}

	/**
	 * Scans every key for an equal string, giving the same answer as containsKey on the map.
	 */
	private boolean isExistsKeyItemIdAndGroupingDuplicateItemId(Map<String, Map<Long, FieldHistorical>> itemsHistoricals, String key) {
		boolean existsItemIdAndGroupingDuplicateItemIdKey = false;
		Set<String> keysItemIdAndGroupingDuplicateItemId = itemsHistoricals.keySet();
		for (String keyItemIdAndGroupingDuplicateItemId : keysItemIdAndGroupingDuplicateItemId) {
			if(keyItemIdAndGroupingDuplicateItemId.equals(key)) {
				existsItemIdAndGroupingDuplicateItemIdKey = true;
				break;
			}
		}
		return existsItemIdAndGroupingDuplicateItemIdKey;
	}

	/**
	 * Appends " - ", the field description, a space and the stored value, for example " -
	 * Remaining 4".
	 */
	private StringBuilder getRemainingBalanceHistorical(FieldHistorical fieldRemainingReading) {
		StringBuilder descriptionBuilder = new StringBuilder();
		descriptionBuilder.append(" - ").append(fieldRemainingReading.getFieldDescription()).append(" ").append(fieldRemainingReading.getValue());
		return descriptionBuilder;
	}

	/**
	 * Finds the task-item custom field whose description equals the given literal exactly, then
	 * reads its values for the task item record of this task and item. The first value's external
	 * value is appended after a fixed label; when the field or a value is missing, the builder
	 * stays empty and the description is left unchanged.
	 */
	private StringBuilder getBalanceToRead(Task task, Item unfilledItem) {
		StringBuilder descriptionBuilder = new StringBuilder();
		
		CustomFieldService customFieldService = new CustomFieldService(getContext());
		List<CustomField> customFields = customFieldService.retrieveTaskItemCustomFields().getQueryResult();
		
		CustomField remainingReading = null;
		for (CustomField customField : customFields) {			
			if(customField.getDescription().equals("Quantidade a Entregar")) {
				remainingReading = customField;
				break;
			}
		}
		
		if(remainingReading != null) {
			TaskItemService taskItemService = new TaskItemService(getContext());
			CustomFieldValueService customFieldValueService = new CustomFieldValueService(getContext());
			List<CustomFieldValue> remainingReadingCustomFieldValues = customFieldValueService.retrieveByRecordIdAndCustomFieldId(taskItemService.getIdByTaskAndItem(task.getId(), unfilledItem.getId()), remainingReading.getCentralId()).getQueryResult();
			if(!remainingReadingCustomFieldValues.isEmpty()) {
				descriptionBuilder.append(" - ")
				.append("Falta Ler")
				.append(' ')
				.append(remainingReadingCustomFieldValues.get(0).getExternalValue());
			}
		}
		
		return descriptionBuilder;
	}

	/**
	 * Unlike collected rows, unfilled rows use the plain item icon; the text has 5 pixels of left
	 * padding and the row 10 pixels of bottom padding.
	 */
	protected void addFieldInformationUnfilledItem(String description, BitmapDrawable bmp) {
		LinearLayout itemLayout = new LinearLayout(getContext());
		itemLayout.setOrientation(LinearLayout.HORIZONTAL);
		itemLayout.setPadding(0, 0, 0, 10);
		itemLayout.addView(getItemIcon(bmp));
		itemLayout.addView(getTextView(Typeface.NORMAL, description, 5));
		views.add(itemLayout);
	}
	
	protected TextView getTextView(int typeface, String text) {
		return getTextView(typeface, text, 0);
	}
	
	/**
	 * Only the left padding varies; the other sides are zero.
	 */
	private TextView getTextView(int typeface, String text, int paddingLeft) {
		TextView tvTitle = new TextView(getContext());
		tvTitle.setTypeface(Typeface.defaultFromStyle(typeface));
		tvTitle.setText(text);
		tvTitle.setPadding(paddingLeft, 0, 0, 0);		
		return tvTitle;
	}
	
	/**
	 * Returns the live static list from the last load, not a copy, so later loads replace what
	 * callers see.
	 */
	public static List<Object> getViews() {
		return views;
	}

	/**
	 * The view of an entry of getViews: a media answer comes as its component (an image or an
	 * audio player), whose view is made for the activity.
	 */
	public static View getView(Object entry, Activity activity) {
		return entry instanceof TTComponent ? ((TTComponent) entry).createView(activity, false) : (View) entry;
	}
	
	/**
	 * Checks whether the section has no items: its list holds only one item,
	 * the system's default item.
	 * 
	 * @param itemsToCheckIsSectionWithItem
	 * 			Lista de itens da secao para verificar o tipo de secao
	 * 
	 * 
	 * @return true, if is section without items
	 */
	private boolean isSectionWithoutItems(
			List<Item> itemsToCheckIsSectionWithItem) {
		// Example: a list holding the default item and one other item is not treated as a section
		// without items.
		return itemsToCheckIsSectionWithItem.size() == 1	&& itemsToCheckIsSectionWithItem.get(0).getId() == systemParametersService.getSystemParameters().getDefaultItemId();
	}
	
	/**
	 * Reports which load ran last: true for collected data, false for unfilled items.
	 */
	public boolean isFilledItems() {
		return filledItems;
	}
	
	protected void setSectionWithItem(boolean sectionWithItem) {
		this.sectionWithItem = sectionWithItem;
	}

	/**
	 * Applies the same section fallback as loadDetails but does not touch the view list, always
	 * uses the key-presence test regardless of the environment flag, and returns true at the first
	 * unfilled item it finds.
	 */
	public boolean hasUncollectedItems(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {
		SectionService sectionService = new SectionService(getContext());
		List<Section> sections = sectionService.retrieveSectionsFromActivity(activityTask, taskExecutionManager).getQueryResult();
		
		if(sections.isEmpty()){
			List<FieldHistorical> fieldsHistorical = fieldHistoricalService.retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(activityHistorical.getId()).getQueryResult();
			sections = createListFakeSections(fieldsHistorical);
		}

		for (Section section : sections) {
			Map<String, Map<Long, FieldHistorical>> fieldsHistoricals = getSectionFromDatabaseOrMemory(activityHistorical, section, taskExecutionManager);
			List<Item> unfilledItems = itemService.retrieveItemsFromSectionFilteredByItemsTaskAndValidationExpressions(section, task, taskExecutionManager).getQueryResult();
			for (Item unfilledItem : unfilledItems) {
				if(!isItemFilled(fieldsHistoricals, unfilledItem, false)) {
					return true;
				}
			}
		}
		return false;
	}

	protected MobileParametersService getMobileParametersService() {
		return mobileParametersService;
	}

	/**
	 * Public so it can be overridden; returns the section's historicals as a map from
	 * item-and-grouping key to historicals by id, in the shape the ordering and filled checks
	 * read.
	 */
	public Map<String,Map<Long,FieldHistorical>> getSectionFromDatabaseOrMemory(ActivityHistorical activityHistorical, Section section, TaskExecutionManager taskExecutionManager) {
		return FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(), taskExecutionManager);
	}
	
}
