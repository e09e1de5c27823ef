package com.cyvavik.umovandroid.view.materialdesign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionBackToActivities;
import com.cyvavik.umovandroid.action.ActionExecuteItem;
import com.cyvavik.umovandroid.action.ActionFinalizeActivityTask1PrePhotos;
import com.cyvavik.umovandroid.action.ActionGoToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType;
import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.ActionShowSections;
import com.cyvavik.umovandroid.action.DialogDismissBehaviorOnActivityFields;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.ComponentsFactory;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.component.TTImage;
import com.cyvavik.umovandroid.component.TTSection;
import com.cyvavik.umovandroid.component.TTTextBox;
import com.cyvavik.umovandroid.component.TTVideoRecorder;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldValidatorService;
import com.cyvavik.umovandroid.service.ImageService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.service.VideoService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;
import com.cyvavik.umovandroid.view.lib.BackFromFieldsScreenBehavior;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields of the current item of the current section, page by page: a field marked with a line
 * break starts a new page. Each answer starts from its field historical, or else from its value
 * expression. Leaving a page forward validates its fields (FieldValidatorService, then the
 * validation expressions of the fields at moment 2) and saves their answers; the last page ends the
 * item. Before a page is shown the expressions of moment 1 run, and a field they block is hidden.
 */
public class ActivityFields extends TTActionBarActivity {

	public static final String ID_EXTRA_MUST_BACK_TO_SECTIONS_AND_CONFERENCE = "com.cyvavik.umovandroid.view.ActivityFields.mustBackToSectionsAndConference";

	private static final int MOMENT_BEFORE_SHOW_FIELD = 1;
	private static final int MOMENT_AFTER_FILLED = 2;

	private TaskExecutionManager taskExecutionManager;
	private ExpressionsController expressionsController;
	private FieldHistoricalService fieldHistoricalService;
	private FieldValidatorService fieldValidatorService;
	private Section section;
	private Item item;
	private boolean mustBackToSectionsAndConference;

	private LinearLayout fieldsContainer;
	private Button nextButton;
	private final List<List<TTComponent>> pages = new ArrayList<List<TTComponent>>();
	private final Map<TTComponent, View> componentViews = new HashMap<TTComponent, View>();
	private int currentPageIndex;

	@Override
	public void onCreateBusiness(Bundle savedInstanceState) {
		setContentView(R.layout.activity_fields_md);
		taskExecutionManager = TaskExecutionManager.getInstance();
		expressionsController = ExpressionsController.getInstance(this);
		taskExecutionManager.setExpressionsController(expressionsController);
		fieldHistoricalService = new FieldHistoricalService(this);
		fieldValidatorService = new FieldValidatorService(this, fieldHistoricalService);
		section = taskExecutionManager.getCurrentSection();
		item = taskExecutionManager.getCurrentItem();
		mustBackToSectionsAndConference = getIntent().getBooleanExtra(ID_EXTRA_MUST_BACK_TO_SECTIONS_AND_CONFERENCE, false);

		setActionBarBackButton(item.getDescription(), new ActionBackFromFields(this));
		fieldsContainer = findViewById(R.id.fieldsContainer);
		nextButton = findViewById(R.id.fieldsNext);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ActionNextPage(ActivityFields.this).executeOnCurrentThread();
			}
		});
		findViewById(R.id.fieldsBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ActionBackFromFields(ActivityFields.this).executeOnCurrentThread();
			}
		});

		createComponents();
		showPage(Math.max(0, Math.min(taskExecutionManager.getCurrentPage() - 1, pages.size() - 1)));
	}

	/**
	 * The components of every field of the section, built with their views, grouped in pages. They
	 * all go to the manager, where the expressions find them.
	 */
	private void createComponents() {
		List<Field> sectionFields = new ArrayList<Field>();
		if (taskExecutionManager.getCurrentActivityFields() != null) {
			for (Field field : taskExecutionManager.getCurrentActivityFields()) {
				if (field.getSectionId() == section.getId()) {
					sectionFields.add(field);
				}
			}
		}
		Collections.sort(sectionFields, new Comparator<Field>() {
			@Override
			public int compare(Field field1, Field field2) {
				return Integer.compare(field1.getOrderIndex(), field2.getOrderIndex());
			}
		});

		List<TTComponent> components = new ArrayList<TTComponent>();
		List<TTComponent> page = new ArrayList<TTComponent>();
		for (Field field : sectionFields) {
			TTComponent component = ComponentsFactory.getInstance().makeComponent(field, this, taskExecutionManager);
			if (component == null) {
				continue;
			}
			if (component instanceof TTSection) {
				// Its items still to do are loaded before its view is made; a section field without them is not shown.
				((TTSection) component).loadElementsToShowOnSectionListElements();
				if (!component.hasValidContent()) {
					continue;
				}
			}
			if (field.isLineBreak() && !page.isEmpty()) {
				pages.add(page);
				page = new ArrayList<TTComponent>();
			}
			component.setExpressionsController(expressionsController);
			component.setValueChangedByUserOrExpressionValue(FieldsPagesManager.getInstance());
			page.add(component);
			components.add(component);
		}
		if (!page.isEmpty() || pages.isEmpty()) {
			pages.add(page);
		}
		taskExecutionManager.setCurrentComponents(components);

		// A component shows the answer it holds when its view is made.
		for (TTComponent component : components) {
			loadAnswer(component);
			componentViews.put(component, component.createView(this, false));
		}
	}

	private void loadAnswer(final TTComponent component) {
		FieldHistorical fieldHistorical = fieldHistoricalService.retrieveCurrentFieldHistorical(section.getId(), item.getId(), component.getField().getId(),
				item.getGroupingDuplicateItemId(), taskExecutionManager);
		try {
			if (fieldHistorical != null) {
				component.setFieldHistoricalId(fieldHistorical.getId());
				component.setLastValueSettedByValueExpressions(fieldHistorical.getLastValueSettedByValueExpressions());
				// A media answer holds the id of its media historical, which holds the file.
				String value = fieldHistorical.isMediaAnswer() ? new MediaHistoricalService(this).retrieveById(Long.parseLong(fieldHistorical.getValue()))
						.getFileNameWithPath() : fieldHistorical.getValue();
				component.setAnswer(value, fieldHistorical.getExternalValue(), fieldHistorical.getListValue());
			} else {
				setValueOfExpression(component);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A text field with a value expression offers, once the user changes it, to take its value again.
		if (component instanceof TTTextBox && new ValueExpressionService(this).thereIsValueExpressionByField(component.getField().getId())) {
			((TTTextBox) component).setMustShowReloadValue(true);
			((TTTextBox) component).setReloadValueRunnable(new Runnable() {
				@Override
				public void run() {
					try {
						setValueOfExpression(component);
					} catch (FieldManipulationException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void setValueOfExpression(TTComponent component) throws FieldManipulationException {
		ExpressionValue value = expressionsController.executeValueExpression(component.getField().getId(), taskExecutionManager);
		if (value != null && value.isValid()) {
			component.setExpressionValue(value);
		}
	}

	/**
	 * A page whose fields are all hidden is skipped, in the direction the user goes.
	 */
	private void showPage(int pageIndex) {
		currentPageIndex = pageIndex;
		taskExecutionManager.setCurrentPage(pageIndex + 1);
		FieldsPagesManager.getInstance().setLastVisiblePage(pageIndex + 1);
		fieldsContainer.removeAllViews();
		for (TTComponent component : pages.get(pageIndex)) {
			applyBeforeShowExpressions(component);
			View view = componentViews.get(component);
			if (view == null) {
				continue;
			}
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			view.setVisibility(component.mustShow() ? View.VISIBLE : View.GONE);
			fieldsContainer.addView(view);
		}
		nextButton.setText(pageIndex == pages.size() - 1 ? R.string.fieldsFinish : R.string.fieldsNext);
	}

	/**
	 * A field whose before-show expression answers flow 3 is hidden.
	 */
	private void applyBeforeShowExpressions(TTComponent component) {
		ExpressionsFlow flow = expressionsController.executeValidationExpressions(ExpressionsController.OBJECT_TYPE_FIELD,
				component.getField().getId(), MOMENT_BEFORE_SHOW_FIELD, taskExecutionManager);
		component.setVisible(flow.getFlow() != 3);
	}

	private boolean hasVisibleComponents(int pageIndex) {
		for (TTComponent component : pages.get(pageIndex)) {
			applyBeforeShowExpressions(component);
			if (component.mustShow()) {
				return true;
			}
		}
		return false;
	}

	private List<TTComponent> getShownComponentsOfCurrentPage() {
		List<TTComponent> shown = new ArrayList<TTComponent>();
		for (TTComponent component : pages.get(currentPageIndex)) {
			if (component.mustShow()) {
				shown.add(component);
			}
		}
		return shown;
	}

	/**
	 * The first failure of the page as a message, or null when the page can be left. A warning
	 * expression (flow 2) leaves the page and shows its message.
	 */
	private ActionMessage validateCurrentPage(List<ExpressionsFlow> warnings) {
		List<TTComponent> shownComponents = getShownComponentsOfCurrentPage();
		for (TTComponent component : shownComponents) {
			DataResult<Object> result = fieldValidatorService.validate(component, true);
			if (!result.isOk()) {
				return new ActionMessage("", result.getMessage(), new DialogDismissBehaviorOnActivityFields(this,
						DialogDismissBehaviorOnActivityFields.NO_CLEAR_FIELDS, component, false));
			}
		}
		DataResult<Object> singleValueResult = fieldValidatorService.validateSingleValueFields(shownComponents, item,
				taskExecutionManager.getCurrentActivityHistorical());
		if (!singleValueResult.isOk()) {
			return new ActionMessage("", singleValueResult.getMessage(), new DialogDismissBehaviorOnActivityFields(this,
					DialogDismissBehaviorOnActivityFields.CLEAR_FIELD_SINGLE_VALUE_VALIDATED, getOffendingComponent(singleValueResult), false));
		}
		for (TTComponent component : shownComponents) {
			ExpressionsFlow flow = expressionsController.executeValidationExpressions(ExpressionsController.OBJECT_TYPE_FIELD,
					component.getField().getId(), MOMENT_AFTER_FILLED, taskExecutionManager);
			if (flow.getFlow() == 3) {
				return new ActionMessage("", flow.getMessage(), new DialogDismissBehaviorOnActivityFields(this, flow.isClearFieldsOfLastShowedPage()
						? DialogDismissBehaviorOnActivityFields.CLEAR_ALL_PAGE_FIELDS : DialogDismissBehaviorOnActivityFields.NO_CLEAR_FIELDS, component,
						flow.isPlayAlert()));
			} else if (flow.getFlow() == 2) {
				warnings.add(flow);
			}
		}
		return null;
	}

	/**
	 * The single value check gives the components of the section, the offending one last.
	 */
	private TTComponent getOffendingComponent(DataResult<Object> result) {
		Object data = result.getFirstElementFromQueryResult();
		if (data instanceof List && !((List<?>) data).isEmpty()) {
			List<?> components = (List<?>) data;
			return (TTComponent) components.get(components.size() - 1);
		}
		return data instanceof TTComponent ? (TTComponent) data : null;
	}

	private void saveCurrentPage() {
		for (TTComponent component : pages.get(currentPageIndex)) {
			if (!component.getField().isFakeField()) {
				fieldHistoricalService.saveFieldHistoricalToCurrentActivity(component, item, section, taskExecutionManager);
			}
		}
	}

	/**
	 * The item is done: it is no longer the pending one and the section status is worked out again.
	 */
	private void finishItem() {
		new ExecutionStateService(this).clearIncompleteActivityInformation();
		new SectionService(this).manageSectionStatus(taskExecutionManager.getCurrentTask(), section, taskExecutionManager.getCurrentActivityHistorical(),
				taskExecutionManager);
	}

	/**
	 * The kept answers of the item miss no mandatory field, as the section status counts them.
	 */
	private boolean isKeptItemComplete() {
		for (Item incompleteItem : new ItemService(this).getItemsWithSomeIncompletedFieldHistoricalByActivityHistoricalAndSection(
				taskExecutionManager.getCurrentActivityHistorical().getId(), section, taskExecutionManager.getCurrentTask().getLocationId())) {
			if (incompleteItem.getId() == item.getId() && incompleteItem.getGroupingDuplicateItemId() == item.getGroupingDuplicateItemId()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Where the user goes when the item is left: back to the section of a section field, to the
	 * sections (or, without the sections list, finalizing or leaving the activity) for a section
	 * without items list, to the next listed item once this one is saved in a section that goes
	 * on to it, or else back to the items screen under this one.
	 */
	private LinkedAction getActionAfterLeavingItem(boolean itemFinished) {
		taskExecutionManager.setCurrentComponents(null);
		FieldsPagesManager.releaseInstance();
		if (taskExecutionManager.currentSectionOpennedBySectionFieldType()) {
			return new ActionGoToSectionBeforeSelectItemOfAnotherSectionBySectionFieldType(this);
		}
		if (mustBackToSectionsAndConference || section.isUsesDefaultItem()) {
			if (taskExecutionManager.isUsingSectionList()) {
				return new ActionShowSections(this);
			}
			return itemFinished ? new ActionFinalizeActivityTask1PrePhotos(this) : new ActionBackToActivities(this);
		}
		List<Item> listedItems = taskExecutionManager.getItems();
		int nextIndex = taskExecutionManager.getCurrentItemIndex() + 1;
		if (itemFinished && section.isMustGoToNextItem() && listedItems != null && nextIndex > 0 && nextIndex < listedItems.size()) {
			return new ActionExecuteItem(this, listedItems.get(nextIndex), nextIndex, section);
		}
		return null;
	}

	private void deleteAnswersOfItem() {
		Map<String, Map<Long, FieldHistorical>> fieldHistoricalsFromSection = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(
				section.getId(), taskExecutionManager);
		String key = FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), item.getGroupingDuplicateItemId());
		if (fieldHistoricalsFromSection != null && fieldHistoricalsFromSection.containsKey(key)) {
			for (FieldHistorical fieldHistorical : new ArrayList<FieldHistorical>(fieldHistoricalsFromSection.get(key).values())) {
				fieldHistoricalService.delete(fieldHistorical);
			}
			fieldHistoricalsFromSection.remove(key);
			if (fieldHistoricalsFromSection.isEmpty()) {
				taskExecutionManager.getCurrentFieldHistoricals().remove(section.getId());
			}
		}
		new ExecutionStateService(this).clearIncompleteActivityInformation();
		new SectionService(this).manageSectionStatus(taskExecutionManager.getCurrentTask(), section, taskExecutionManager.getCurrentActivityHistorical(),
				taskExecutionManager);
	}

	/**
	 * Next: the page is validated and saved, then the next page with visible fields is shown, or
	 * the item ends.
	 */
	private class ActionNextPage extends LinkedAction {

		ActionNextPage(Activity activity) {
			super(activity, false);
		}

		@Override
		public void doAction() {
			List<ExpressionsFlow> warnings = new ArrayList<ExpressionsFlow>();
			ActionMessage failure = validateCurrentPage(warnings);
			if (failure != null) {
				getResult().setMessage(failure);
				return;
			}
			saveCurrentPage();
			if (!warnings.isEmpty()) {
				ExpressionsFlow warning = warnings.get(0);
				getResult().setMessage(new ActionMessage("", warning.getMessage(), new DialogDismissBehaviorOnActivityFields(ActivityFields.this,
						DialogDismissBehaviorOnActivityFields.NO_CLEAR_FIELDS, null, warning.isPlayAlert())));
			}
			int nextPage = currentPageIndex + 1;
			while (nextPage < pages.size() && !hasVisibleComponents(nextPage)) {
				FieldsPagesManager.getInstance().addSkippedPage(nextPage + 1);
				nextPage++;
			}
			if (nextPage < pages.size()) {
				FieldsPagesManager.getInstance().removeSkippedPage(nextPage + 1);
				showPage(nextPage);
			} else {
				finishItem();
				LinkedAction actionAfterLeavingItem = getActionAfterLeavingItem(true);
				getResult().setNextAction(actionAfterLeavingItem);
				// The next item's screen takes this one's place once it is shown.
				getResult().setFinishActivity(!(actionAfterLeavingItem instanceof ActionExecuteItem));
			}
		}

		@Override
		public void saveStateForRestore() {
		}

		@Override
		public void undoAction() {
		}
	}

	/**
	 * Back: the previous page with visible fields, or, on the first one, leaving the item as
	 * FieldsPagesManager decides (asking first, and deleting the answers of a new item).
	 */
	private class ActionBackFromFields extends LinkedAction {

		ActionBackFromFields(Activity activity) {
			super(activity, false);
		}

		@Override
		public void doAction() {
			int previousPage = currentPageIndex - 1;
			while (previousPage >= 0 && FieldsPagesManager.getInstance().getSkippedPages().contains(previousPage + 1)) {
				previousPage--;
			}
			if (previousPage >= 0) {
				runOnUiThread(new PageRunnable(previousPage));
				return;
			}
			final BackFromFieldsScreenBehavior behavior = FieldsPagesManager.getInstance().checkBehaviorOnBackFromFieldsScreen(taskExecutionManager);
			if (behavior.isMustAskConfirmation()) {
				getResult().setMessage(new ActionMessage("", getString(behavior.isMustDeleteData() ? R.string.confirmExitFieldsScreenDeleteData
						: R.string.confirmExitFieldsScreenKeepData), ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
					@Override
					public void onMessageDismissed(boolean confirmed) {
						if (confirmed) {
							leaveItem(behavior.isMustDeleteData());
						}
					}
				}));
			} else {
				leaveItem(behavior.isMustDeleteData());
			}
		}

		private void leaveItem(boolean mustDeleteData) {
			if (mustDeleteData) {
				deleteAnswersOfItem();
			} else if (isKeptItemComplete()) {
				finishItem();
			}
			getResult().setNextAction(getActionAfterLeavingItem(false));
			getResult().setFinishActivity(true);
		}

		@Override
		public void saveStateForRestore() {
		}

		@Override
		public void undoAction() {
		}
	}

	private class PageRunnable implements Runnable {

		private final int pageIndex;

		PageRunnable(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public void run() {
			showPage(pageIndex);
		}
	}

	/**
	 * A permission that a field asked for, with its order index as the request code, is granted:
	 * the field goes on with what it was doing, when it has something to go on with.
	 */
	@Override
	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission(final int requestCode) {
		return new Runnable() {
			@Override
			public void run() {
				for (TTComponent component : taskExecutionManager.getCurrentComponents()) {
					Runnable runnable = component.getComponentRunnableToExecuteAfterAllowAndroidPermission();
					if (component.getSectionField().getOrderIndex() == requestCode && runnable != null) {
						runnable.run();
					}
				}
			}
		};
	}

	/**
	 * A photo or gallery image, a video, a recorded sound or a read code (scanner, Cognex reader or
	 * NFC) comes back to the field that asked for it: the request code is the field's order index.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		for (TTComponent component : taskExecutionManager.getCurrentComponents()) {
			if (component.getSectionField().getOrderIndex() != requestCode) {
				continue;
			}
			if (component instanceof TTImage) {
				new ImageService(this).setImageAsFieldAnswer(this, (TTImage) component, data, null, getContentResolver());
			} else if (component instanceof TTVideoRecorder) {
				new VideoService(this).setVideoAsFieldAnswer(this, (TTVideoRecorder) component, data, getContentResolver());
			} else if (component instanceof TTAudioRecorder && data.getData() != null) {
				try {
					component.setAnswer(data.getData().getPath());
				} catch (FieldManipulationException e) {
					e.printStackTrace();
				}
			} else if (component instanceof TTTextBox) {
				((TTTextBox) component).setAnswerWithoutSectionField(data.hasExtra("cognexResult") ? data.getStringExtra("cognexResult")
						: data.getStringExtra(WaitingNFCActivity.SCAN_RESULT));
			}
		}
	}
}
