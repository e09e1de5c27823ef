/*
 * Builds, on each call, a new map from dotted message keys to English texts, grouped by the screen
 * or feature prefix of the key. Texts with numbered markers such as {0} leave those places for the
 * caller to fill.
 */
package com.cyvavik.umovandroid.language;

import java.util.HashMap;

/**
 * Built-in English texts, used while no LANGUAGE rows were received.
 */
public class LanguageEN {

    /**
     * Each call makes a new HashMap, so a caller can change its copy without touching others.
     */
    public HashMap<String, String> getDictionary() {
        HashMap<String, String> dictionary = new HashMap<String, String>();
        // Keys are looked up exactly as written, spelling included, so a key renamed here alone
        // stops finding its text.
        dictionary.put("confirmClearLogin.confirmClearData", "All data on this device will be cleared. Continue?");
        dictionary.put("confirmClearLogin.confirmClearLogin", "The current user will be removed from this device. Continue?");
        dictionary.put("datacheking.allitemsfilled", "All items were filled.");
        // Ends with a colon, leading into whatever list follows it.
        dictionary.put("datacheking.unfilleditems", "Items not filled:");
        // The expr.macro labels are short title-case names with no period.
        dictionary.put("expr.macro.currentHour", "Current hour");
        dictionary.put("expr.macro.currentMinute", "Current minute");
        dictionary.put("expr.macro.currentTime", "Current time");
        dictionary.put("expr.macro.currentYear", "Current year");
        dictionary.put("expr.macro.linearDistance", "Linear distance");
        dictionary.put("expr.macro.max", "Maximum of");
        dictionary.put("expr.macro.min", "Minimum of");
        dictionary.put("expr.macro.sum", "Sum of");
        // A lower-case fragment with no period, like the operator texts.
        dictionary.put("expr.macro.sumInvalidField", "invalid field");
        dictionary.put("expressions.fieldOperand.unknowFieldLabel", "unknown field");
        // The NotAllowed texts are full sentences with no markers.
        dictionary.put("expressions.messages.activityClosureNotAllowed", "The activity cannot be finalized.");
        dictionary.put("expressions.messages.activityExecutionNotAllowed", "The activity cannot be executed.");
        dictionary.put("expressions.messages.itemEditingAdvanceNotAllowed", "You cannot advance while editing this item.");
        dictionary.put("expressions.messages.itemSelectionNotAllowed", "This item cannot be selected.");
        dictionary.put("expressions.messages.sectionExecutionNotAllowed", "This section cannot be executed.");
        // Three positional markers. With Age, greater than and 18, this reads "Age must be greater
        // than 18."
        dictionary.put("expressions.messages.blockValidation", "{0} must be {1} {2}.");
        // Same markers as the blocking text, softened to should. With Age, less than and 65, it
        // reads "Attention: Age should be less than 65."
        dictionary.put("expressions.messages.warningValidation", "Attention: {0} should be {1} {2}.");
        dictionary.put("expressions.messages.invalidOperand", "Could not read {0}.");
        // Two markers; the second follows the colon.
        dictionary.put("expressions.messages.invalidExpression", "The expression {0} cannot be evaluated: {1}");
        dictionary.put("expressions.messages.notLogicalValue", "{0} is not true or false.");
        // The operator texts start in lower case and read as the middle of a sentence, as in the
        // {1} example above.
        dictionary.put("expressions.operators.equal", "equal to");
        dictionary.put("expressions.operators.notEqual", "different from");
        dictionary.put("expressions.operators.greaterThan", "greater than");
        dictionary.put("expressions.operators.greaterThanOrEqual", "greater than or equal to");
        dictionary.put("expressions.operators.lessThan", "less than");
        dictionary.put("expressions.operators.lessThanOrEqual", "less than or equal to");
        dictionary.put("expressions.operators.contains", "among");
        dictionary.put("field.list.select", "Select");
        dictionary.put("general.add", "Add");
        dictionary.put("general.applyFilters", "Apply filters");
        dictionary.put("general.back", "Back");
        dictionary.put("general.cancel", "Cancel");
        dictionary.put("general.collectedItems", "Collected items");
        dictionary.put("general.confirmExit", "Do you really want to exit?");
        dictionary.put("general.dofilter", "Filter");
        dictionary.put("general.downloadError", "The file could not be downloaded.");
        dictionary.put("general.downloadSuccess", "File downloaded.");
        // The ellipsis is three plain periods, not a single character.
        dictionary.put("general.downloadingFile", "Downloading file...");
        dictionary.put("general.finalizeActivity", "Finalize activity");
        dictionary.put("general.message", "Message");
        dictionary.put("general.no", "No");
        dictionary.put("general.ok", "OK");
        dictionary.put("general.showSummaryOfInformedData", "Summary of informed data");
        dictionary.put("general.sync", "Sync");
        dictionary.put("general.yes", "Yes");
        dictionary.put("geoCoordinate.locationWithoutGeocoordinate", "This location has no geocoordinate or address.");
        dictionary.put("gps.message.fakeGps", "A fake location app is in use. The coordinate was not captured.");
        dictionary.put("item.sectionFieldsOnListItemsNotAppliedMessage", "The values typed on the items list were not applied. Leave anyway?");
        dictionary.put("items.search.option.full", "Full search");
        dictionary.put("items.search.option.idanddescription", "Search by code and description");
        dictionary.put("keyboard.layout.alpha", "Alphanumeric keyboard");
        dictionary.put("keyboard.layout.numeric", "Numeric keyboard");
        dictionary.put("listTasks.action.createNewLocal", "New location");
        dictionary.put("listTasks.action.includeTask", "New task");
        dictionary.put("menu.map", "Map");
        dictionary.put("menu.queries", "Queries");
        dictionary.put("message.automaticTimeZoneAndDateAndTime", "Turn on the automatic date, time and time zone of the device to go on.");
        // Also ends with a colon ahead of the tasks it introduces.
        dictionary.put("message.batchExecutionOnFinishingActivityTask", "The activity will also be finalized for these tasks:");
        // {0} takes the place where the copy was saved.
        dictionary.put("message.debugDatabaseCopied", "A copy of the database was saved in {0}");
        // With 2 as {0}, this reads "The value must have at most 2 decimal places." The two texts
        // below take a count the same way.
        dictionary.put("message.errorDecimalLenght", "The value must have at most {0} decimal places.");
        dictionary.put("message.errorFieldSizeMinimumLenght", "The value must have at least {0} characters.");
        dictionary.put("message.errorIntegerLenght", "The integer part must have at most {0} digits.");
        dictionary.put("message.invalidFieldValueError", "Invalid value in the field");
        // {0} is the activity to run first.
        dictionary.put("message.mandatoryAsFirstExecutionSideMenuActivityTask", "Execute the activity {0} before any other.");
        // No marker and no final period.
        dictionary.put("message.nullAcceptsError", "Fill in the mandatory field");
        dictionary.put("message.photoSyncExecution", "Photos are being sent. Wait until the sending ends.");
        dictionary.put("message.sectionOnlyOneItemFilled", "Only one item of this section can be filled.");
        dictionary.put("message.taskNotFound", "No task was found.");
        dictionary.put("message.taskWithoutActivities", "This task has no activities to execute.");
        dictionary.put("messages.confirmBackSectionThatDoesntHaveAllItensCompleted", "Not all items of this section were completed. Go back anyway?");
        dictionary.put("messages.confirmBackSectionThatDoesntHaveAllMandatoryItensCompleted", "Not all mandatory items of this section were completed. Go back anyway?");
        // {0} is the section name; the quotes around it are escaped in the Java literal.
        dictionary.put("messages.confirmCancelActivityFinisherSection", "Leaving the section \"{0}\" cancels the activity. Continue?");
        dictionary.put("messages.emptyRequiredFieldErrorFollowingField", "Fill in the following mandatory field");
        dictionary.put("messages.invalidCharacters", "The search has invalid characters.");
        dictionary.put("messages.taskWasCanceled", "This task was canceled.");
        dictionary.put("newUserRegistration.allFieldsMandatoryMustBeFilledMessage", "Fill in all mandatory fields.");
        dictionary.put("newUserRegistration.invalidEmailMessage", "Invalid e-mail.");
        // Short labels such as this one and its hint carry no final period, unlike the
        // full-sentence messages.
        dictionary.put("screen.items.search", "Search items");
        dictionary.put("screen.items.search.hint", "Type to search");
        dictionary.put("searchItemByAlternativeCode.resultTitle", "Search result");
        // Returned as built. Every key is put once, so no text is overwritten.
        dictionary.put("task.searchTasks", "Search tasks");
        return dictionary;
    }
}
