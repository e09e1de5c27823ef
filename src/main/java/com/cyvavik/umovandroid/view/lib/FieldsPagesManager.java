/*
 * Keeps one process-wide instance that the fields screen updates as the user moves between pages
 * and edits values. Value-change callbacks from the ValueChangedByUserOrExpressionValue interface
 * set flags on a ValueChangedType. checkBehaviorOnBackFromFieldsScreen later reads those flags,
 * together with the manual-page-feed flag, to decide whether leaving deletes data and asks for
 * confirmation. releaseInstance discards all of that state, and the next getInstance starts fresh.
 */
package com.cyvavik.umovandroid.view.lib;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ValueChangedType;

import java.util.HashSet;
import java.util.Set;

//Guarda o estado das páginas de campos da tela de atividade (páginas puladas, última página visível,
// alterações de valores) e define o comportamento ao voltar dessa tela.
public class FieldsPagesManager implements ValueChangedByUserOrExpressionValue {

    private static FieldsPagesManager instance;

    private int lastVisiblePage;
    private Set<Integer> skippedPages = new HashSet<>();
    private ValueChangedType valueChanged = new ValueChangedType();
    private boolean manualPageFeedOccurred;

    /**
     * Created lazily on first call and reused until releaseInstance sets it back to null.
     */
    public static FieldsPagesManager getInstance() {
        if (instance == null) {
            instance = new FieldsPagesManager();
        }
        return instance;
    }

    public BackFromFieldsScreenBehavior checkBehaviorOnBackFromFieldsScreen(TaskExecutionManager activityExecution) {
        BackFromFieldsScreenBehavior behavior = new BackFromFieldsScreenBehavior();

        // A manual page feed overrides everything else: data is deleted, confirmation is asked and
        // the delete-message variant is chosen, whatever the execution mode or change flags.
        if (isManualPageFeedOccurred()) {
            behavior.setMustDeleteData(true);
            behavior.setMustAskConfirmation(true);
            behavior.setDeleteMessageType(true);
        } else {
            boolean valueChangedByUser = getValueChanged().isValueChangedByUser();

            // Only modes 0 and 1 set mustDeleteData explicitly. Any other mode keeps whatever the
            // new BackFromFieldsScreenBehavior started with.
            switch (activityExecution.getItemExecutionMode()) {
                case 0:
                    behavior.setMustDeleteData(true);
                    break;
                case 1:
                    //No caso do modo editar só informa, mas não apaga a tarefa
                    behavior.setMustDeleteData(false);
                    break;
            }

            // Only user edits trigger confirmation; changes made by expressions alone let the user
            // leave without being asked.
            behavior.setMustAskConfirmation(valueChangedByUser);
            behavior.setDeleteMessageType(false);
        }
        return behavior;
    }

    public static void releaseInstance() {
        instance = null;
    }

    public void addSkippedPage(int pageNumber) {
        skippedPages.add(pageNumber);
    }

    public int getLastVisiblePage() {
        return lastVisiblePage;
    }

    /**
     * Returns the live set, so callers that modify it change this manager's state directly.
     */
    public Set<Integer> getSkippedPages() {
        return skippedPages;
    }

    public ValueChangedType getValueChanged() {
        return valueChanged;
    }

    public boolean isManualPageFeedOccurred() {
        return manualPageFeedOccurred;
    }

    @Override
    public void onValueChangedByExpressionValue() {
        valueChanged.setValueChangedByExpressionValue(true);
    }

    @Override
    public void onValueChangedByUser() {
        valueChanged.setValueChangedByUser(true);
    }

    public void removeSkippedPage(int pageNumber) {
        // The int is boxed to an Integer and removed by value, so the page number itself is
        // removed.
        skippedPages.remove(pageNumber);
    }

    public void setLastVisiblePage(int lastVisiblePage) {
        this.lastVisiblePage = lastVisiblePage;
    }

    public void setManualPageFeedOccurred(boolean manualPageFeedOccurred) {
        this.manualPageFeedOccurred = manualPageFeedOccurred;
    }

    public void setSkippedPages(Set<Integer> skippedPages) {
        this.skippedPages = skippedPages;
    }

    public void setValueChanged(ValueChangedType valueChanged) {
        this.valueChanged = valueChanged;
    }
}
