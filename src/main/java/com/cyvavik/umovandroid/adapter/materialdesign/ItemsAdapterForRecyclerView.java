/*
 * Binds items to a RecyclerView as header rows or item rows in list, grid or banner layouts. Item
 * rows can show up to three section fields: a read-only text, an editable text with optional
 * plus/minus steppers, and a true/false logic toggle. Field values come from a pending-answers map
 * taken from TaskExecutionManager, or else from saved field historicals. onBindViewHolder fills
 * each row and may start an ExecuteExpressionsTask, whose cached result comes back through
 * setComponentsValuesFromValueExpression. Edits update the pending answers and the save/undo
 * buttons; saving goes to ActionSaveSectionFieldsEditionsFromItemList, and validation-driven
 * removal returns through RemoveItemRunnable.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionExecuteOrCancelItemOnItemsAdapter;
import com.cyvavik.umovandroid.action.ActionOnSelectItemFromAdapter;
import com.cyvavik.umovandroid.action.ActionSaveSectionFieldsEditionsFromItemList;
import com.cyvavik.umovandroid.action.ActionShowMedia;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.AnswersFromValueExpressionsToSectionFieldsOnItemsList;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SectionFieldAnswersOnListItems;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ExecutionExpressionsFromItemsListService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.PicassoService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ItemsAdapterForRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each of the three section fields is null when the list has none of that kind; these null
     * checks decide which components are shown, whether expressions can run, and whether auto-save
     * applies.
     */
    final Field readOnlyField;

    final Field editTextField;

    final Field logicField;

    /**
     * The activity supplies resources and services, and the UI thread used by the expression and
     * removal runnables.
     */
    final Activity activity;

    private final Section section;

    /**
     * The list reference from the caller is held as is and changed in place when
     * removeFromAdapterByValidationExpression drops an item.
     */
    private final List<Item> items;

    /**
     * When false, taps on a row do nothing; when true, they run ActionOnSelectItemFromAdapter.
     */
    private final boolean selectionEnabled;

    private final ItemsFragment itemsFragment;

    private final MultimediaLinksService multimediaLinksService;

    private final SystemParametersService systemParametersService;

    private final PhoneParametersService phoneParametersService;

    /**
     * Pixel sizes from dimension resources: list rows load images at the first size for width and
     * height, grid rows at the second.
     */
    private final int iconSizeForListView;

    private final int maxIconSize;

    private final ExecutionState executionState;

    private final CustomTheme customTheme;

    private final FeatureToggle featureToggle;

    private final ItemService itemService;

    /**
     * Layout flags read when holders are created and on every bind; with both false the plain list
     * layout is used, and grid is checked before banner.
     */
    private boolean showAsGrid;

    private boolean showAsBanner;

    /**
     * Pending section-field answers keyed by item id. The onChange methods write them on the UI
     * thread and ExecuteExpressionsTask writes them from its background thread; binding and button
     * logic read them.
     */
    private final Map<Long, SectionFieldAnswersOnListItems> sectionFieldAnswers;

    private final boolean expressionsEnabled;

    /**
     * Value-expression result per item id. A present key keeps expressions from running again for
     * that item and supplies the hidden flags and last expression-set values; entries are added on
     * background threads and read on the UI thread.
     */
    final HashMap<Long, AnswersFromValueExpressionsToSectionFieldsOnItemsList> expressionsCache;

    /**
     * Both are set only when some section field exists; configureSectionFields starts expression
     * tasks only in that same case, so the tasks never find them null.
     */
    ExecutionExpressionsFromItemsListService expressionsService;

    TaskExecutionManager taskExecutionManager;

    /**
     * Obtained lazily by getFieldHistoricalService.
     */
    private FieldHistoricalService fieldHistoricalService;

    /**
     * Non-null when the list was opened from a section-field section; passed on to item selection.
     */
    private final Section parentSection;

    /**
     * Constructor do Items Adapter.
     *
     * @param activity                     activity
     * @param items                        items atuais na tela
     * @param section                      section do item.
     * @param itemsFragment                fragment de itens.
     * @param selectionEnabled             indica se pode selecionar o objeto.
     * @param parentSection                indica se o adapter está sendo chamado a partir de uma seção do tipo section field.
     * @param readOnlyField                campo readonly.
     * @param editTextField                campo edittext.
     * @param logicField                   campo lógico.
     * @param executeExpressionsForOnItems indica se deve executar vínculos.
     */
    public ItemsAdapterForRecyclerView(Activity activity, List<Item> items, Section section,
                                       boolean selectionEnabled, ItemsFragment itemsFragment, Section parentSection,
                                       Field readOnlyField, Field editTextField, Field logicField, boolean executeExpressionsForOnItems) {
        this.activity = activity;
        this.items = items;
        this.section = section;
        this.selectionEnabled = selectionEnabled;
        this.multimediaLinksService = new MultimediaLinksService(activity);
        this.systemParametersService = new SystemParametersService(activity);
        this.phoneParametersService = new PhoneParametersService(activity);
        this.itemsFragment = itemsFragment;
        // getDimension returns a float pixel value and the cast truncates it, so 47.9 pixels
        // becomes 47.
        this.iconSizeForListView = (int)activity.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
        this.maxIconSize = (int)activity.getResources().getDimension(R.dimen.imageMaxSizeIconByScreenDensity);
        // Execution state, theme and feature toggle are fetched once here and held for the
        // adapter's lifetime.
        this.executionState = new ExecutionStateService(activity).getExecutionState();
        this.itemService = new ItemService(activity);
        this.parentSection = parentSection;
        this.customTheme = new CustomThemeService(activity).getCustomTheme();
        this.featureToggle = new FeatureToggleService(activity).getFeatureToggle();
        // Pending answers come from the shared TaskExecutionManager; undoEdition removes an item's
        // entry there.
        this.sectionFieldAnswers = TaskExecutionManager.getInstance().getEditableSectionFieldsAnswersOnListItemsNotAppliedYetByItemId();
        this.readOnlyField = readOnlyField;
        this.editTextField = editTextField;
        this.logicField = logicField;
        this.expressionsEnabled = executeExpressionsForOnItems;
        // The cache starts empty, so with expressions enabled each item runs them on its first
        // bind.
        this.expressionsCache = new HashMap<>();
        if (this.thereAreSectionFieldsOnItemsList()) {
            this.expressionsService = new ExecutionExpressionsFromItemsListService(activity);
            this.taskExecutionManager = this.expressionsService.cloneTaskExecutionManager(TaskExecutionManager.getInstance());
        }
    }

    /**
     * Retorna um runnable que remove o item do adapter quando existem expressões de validação na exibição dos itens; senão retorna null.
     *
     * @param item item.
     */
    private Runnable getRunnableToRemoveItemAndRefreshAdapter(Item item) {
        // Returns null when the section has no show-items validation expressions, so the action
        // then gets no removal callback.
        if (ExpressionsController.getInstance(activity).thereIsValidationExpressionsOnShowItemsUnlessOnSearchItems(section.getId())) {
            return new RemoveItemRunnable(this, item);
        }
        return null;
    }

    /**
     * Método chamado quando alguma expressão for definir algum valor para o campo readonly.
     *
     * @param answer     resposta.
     * @param holder     view holder do item selecionado.
     * @param item       objeto item selecionado.
     * @param updateText atualiza o texto.
     */
    private void loadAnswerAndSetVisibilityForReadOnlySectionField(String answer, final ItemsAdapterForRecyclerView.ViewHolderItem holder, boolean updateText, Item item) {
        if (thereIsReadOnlySectionFieldOnListItems()) {
            if (updateText) {
                // Masks apply only to a non-empty answer, and the monetary mask is tried first:
                // "12.50" becomes "R$ 12,50" with it, or "US$ 12.50" with only the US mask.
                if (!TextUtils.isEmpty(answer) && readOnlyField.useMonetaryMask()) {
                    answer = "R$ " + answer.replace('.', ',');
                } else if (!TextUtils.isEmpty(answer) && readOnlyField.isApplyMaskUSCurrency()) {
                    answer = "US$ " + answer;
                }
                // With an empty answer the text is the description followed by one space.
                String text = readOnlyField.getDescription() + " " + answer;
                holder.readOnlyFieldView.setText(text);
            }
            // Visibility is set even when updateText is false: a cached result may hide the view,
            // and with no cached result it stays visible.
            if (this.expressionsCache.containsKey(item.getId())) {
                AnswersFromValueExpressionsToSectionFieldsOnItemsList exp = this.expressionsCache.get(item.getId());
                Objects.requireNonNull(exp);
                if (exp.isReadOnlyComponentHiddenAfterValidationExpression()) {
                    holder.readOnlyFieldView.setVisibility(View.GONE);
                } else {
                    holder.readOnlyFieldView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.readOnlyFieldView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.readOnlyFieldView.setVisibility(View.GONE);
        }
    }

    /**
     * Monitora clique no action setando ou não um runnable para remover o item clicado.
     *
     * @param actionIcon imagem do action.
     * @param item       item.
     */
    private void setOnActionClickListener(ImageView actionIcon, Item item) {
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The removal runnable is built at click time, so the validation-expression check
                // is made when the user taps.
                new ActionExecuteOrCancelItemOnItemsAdapter(activity, section, item, itemsFragment, getRunnableToRemoveItemAndRefreshAdapter(item)).execute();
            }
        });
    }

    /**
     * Holder for header rows, view type 1, with just the header text.
     */
    static class ViewHolderHeader extends RecyclerView.ViewHolder {

        final TextView headerText;

        private ViewHolderHeader(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.itemGroupAndMastergroupHeaderDescriptionMaterialDesign);
        }
    }

    /**
     * Holder for item rows in the list, grid and banner layouts, caching each child view once; it
     * is also the click listener for the row, the icon and, when editing is idle, the actions
     * container.
     */
    public class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Hides the base class's public itemView field with a reference to the same view.
         */
        final View itemView;

        final ProgressBar progressBar;

        final ImageView icon;

        final ImageView statusIcon;

        final TextView description;

        final TextView additionalInfo;

        final ImageView actionIcon;

        final TextView readOnlyFieldView;

        final LinearLayout sectionFieldsContainer;

        final LinearLayout editTextContainer;

        final TextView editTextDescription;

        final ImageView editTextMinus;

        final EditText editTextValue;

        final ImageView editTextPlus;

        final ImageView clearEditTextButton;

        final LinearLayout logicContainer;

        final TextView logicDescription;

        final ImageView logicFalseCheck;

        final ImageView logicTrueCheck;

        final TextView logicValue;

        /** 0: sem resposta, 1: resposta falsa, 2: resposta verdadeira. */
        int logicState;

        final TextView historicalsValues;

        final LinearLayout actionsContainer;

        final Button saveButton;

        final ImageView undoButton;

        /**
         * The watcher now attached to editTextValue, kept so it can be removed before the text is
         * set in code.
         */
        TextWatcher textWatcher;

        public ViewHolderItem(View v) {
            super(v);
            this.itemView = v;
            this.progressBar = v.findViewById(R.id.itemProgressBar);
            this.icon = v.findViewById(R.id.itemIcon);
            this.statusIcon = v.findViewById(R.id.itemStatus);
            this.description = v.findViewById(R.id.itemDescription);
            this.additionalInfo = v.findViewById(R.id.additionalItemInfo);
            this.actionIcon = v.findViewById(R.id.itemAction);
            this.readOnlyFieldView = v.findViewById(R.id.readOnlySectionField);
            this.sectionFieldsContainer = v.findViewById(R.id.sectionFieldsContainer);
            this.editTextContainer = v.findViewById(R.id.editTextSectionFieldContainer);
            this.editTextDescription = v.findViewById(R.id.editTextSectionFieldDescription);
            this.editTextMinus = v.findViewById(R.id.editTextMinus);
            this.editTextValue = v.findViewById(R.id.editTextValue);
            this.editTextPlus = v.findViewById(R.id.editTextPlus);
            this.clearEditTextButton = v.findViewById(R.id.clearEditTextValue);
            this.logicContainer = v.findViewById(R.id.logicSectionFieldContainer);
            this.logicDescription = v.findViewById(R.id.logicSectionFieldDescription);
            this.logicFalseCheck = v.findViewById(R.id.logicFalseCheck);
            this.logicTrueCheck = v.findViewById(R.id.logicTrueCheck);
            this.logicValue = v.findViewById(R.id.logiclValue);
            this.logicState = 0;
            this.historicalsValues = v.findViewById(R.id.fieldHistoricalsValues);
            this.actionsContainer = v.findViewById(R.id.actionsSectionFieldsContainer);
            this.saveButton = v.findViewById(R.id.saveFields);
            this.undoButton = v.findViewById(R.id.undoEdition);
            this.itemView.setOnClickListener(this);
            this.icon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (selectionEnabled) {
                // The position is read at click time; RecyclerView reports NO_POSITION while the
                // row is being removed or the data is changing, and the tap is then ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                new ActionOnSelectItemFromAdapter(activity, position,
                        section, items.get(position), comingFromSectionFieldType(), parentSection).execute();
            }
        }
    }

    /**
     * Marca o campo lógico com a resposta falsa.
     *
     * @param holder view holder do item.
     */
    private void setLogicFieldAsFalseAnswer(ViewHolderItem holder) {
        // Each of these three setters colours the two options, shows the matching text and moves
        // logicState, which the click handlers read to decide the next state.
        holder.logicFalseCheck.setBackgroundColor(ContextCompat.getColor(activity, R.color.red_2));
        holder.logicTrueCheck.setBackgroundColor(Color.LTGRAY);
        holder.logicValue.setText(logicField.getFalseBooleanValue());
        holder.logicState = 1;
    }

    /**
     * Marca o campo lógico com a resposta verdadeira.
     *
     * @param holder view holder do item.
     */
    private void setLogicFieldAsTrueAnswer(ViewHolderItem holder) {
        holder.logicTrueCheck.setBackgroundColor(ContextCompat.getColor(activity, R.color.green_true_logic));
        holder.logicFalseCheck.setBackgroundColor(Color.LTGRAY);
        holder.logicValue.setText(logicField.getTrueBooleanValue());
        holder.logicState = 2;
    }

    /**
     * Retira a selecão dos dois botões.
     *
     * @param holder view holder do item.
     */
    private void setLogicFieldAsWithoutAnswer(ViewHolderItem holder) {
        holder.logicFalseCheck.setBackgroundColor(Color.LTGRAY);
        holder.logicTrueCheck.setBackgroundColor(Color.LTGRAY);
        holder.logicValue.setText("");
        holder.logicState = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for header-only items; other rows take the item layout
        // chosen by the layout flags, so changing those flags only affects holders created
        // afterwards.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tags_list_header, parent, false);
            return new ViewHolderHeader(view);
        } else if (showAsGrid) {
            return new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid, parent, false));
        } else if (showAsBanner) {
            // In banner mode the feature toggle picks the limited-height or the free-height
            // layout.
            if (featureToggle.isShowItemsWithLimitedHeightOnMobileCommerceMode()) {
                return new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_limited_height, parent, false));
            } else {
                return new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_free_height, parent, false));
            }
        } else {
            return new ViewHolderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false));
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Header items map to 1; the superclass returns 0 for all other positions.
        if (items.get(position).isOnlyHeader()) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = items.get(position);
        if (holder instanceof ViewHolderHeader) {
            ViewHolderHeader viewHolder = (ViewHolderHeader) holder;
            // Header rows need a non-null header text, which is shown upper-cased in the theme's
            // primary colour.
            viewHolder.headerText.setText(item.getHeader().toUpperCase());
            viewHolder.headerText.setTextColor(customTheme.getComponentsPrimaryColor());
        } else {
            ViewHolderItem viewHolder = (ViewHolderItem) holder;
            // Every bind resets each view and listener because holders are reused across items; a
            // skipped step would leave another item's state in the row.
            setIcon(viewHolder.progressBar, viewHolder.icon, viewHolder.statusIcon, item);
            setDescription(viewHolder.description, item);
            setAdditionalItemInfo(viewHolder.additionalInfo, item);
            setFieldHistoricalsValues(viewHolder.historicalsValues, item);
            setActionIcon(viewHolder.actionIcon, item);
            setOnActionClickListener(viewHolder.actionIcon, item);
            // Section fields are configured last, since they may start background expressions that
            // update this holder later.
            configureSectionFields(viewHolder, item, position);
        }
    }

    /**
     * Configura o fluxo das section fields.
     *
     * @param holder   view holder.
     * @param item     item.
     * @param position posição do componente na lista.
     */
    private void configureSectionFields(final ViewHolderItem holder, final Item item, int position) {
        // Both configure calls run even when the first returns true, because each also sets its
        // own views' visibility; expressions start if either reports a field.
        boolean useExpressions = false;
        if (this.configureReadOnlySectionFieldComponent(holder, item)) {
            useExpressions = true;
        }
        if (this.configureEditablesSectionFieldsComponents(holder, item)) {
            useExpressions = true;
        }
        if (useExpressions) {
            // The position passed on lets the background result be discarded if the holder is
            // rebound to another position first.
            this.executeExpressions(holder, item, position);
        }
    }

    /**
     * Verifica se existe read only e retorna se o componente existe.
     *
     * @param holder view holder.
     * @param item   item.
     * @return boolean
     */
    private boolean configureReadOnlySectionFieldComponent(final ViewHolderItem holder, Item item) {
        if (thereIsReadOnlySectionFieldOnListItems()) {
            // Shown first; the load call may hide it again based on a cached expression result.
            holder.readOnlyFieldView.setVisibility(View.VISIBLE);
            loadAnswerAndSetVisibilityForReadOnlySectionField(getAnswerForSectionFields(0, item), holder, true, item);
            return true;
        } else {
            holder.readOnlyFieldView.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Carrega a resposta para a section field.
     *
     * @param componentId id do componente (0: readonly, 1: edit text, 2: lógico).
     * @param item        item.
     * @return String
     */
    private String getAnswerForSectionFields(int componentId, Item item) {
        // With a pending entry, the read-only value prefers the historical and uses the pending
        // answer only when no historical exists, while edit text and logic prefer the pending
        // answer when it is marked changed. Example: a logic historical "true" with a pending
        // logic answer "false" marked changed returns "false"; unmarked, it returns "true".
        if (this.sectionFieldAnswers.containsKey(item.getId())) {
            SectionFieldAnswersOnListItems itemFieldsAnswers = this.sectionFieldAnswers.get(item.getId());
            switch (componentId) {
                case 0:
                    FieldHistorical readOnlyFieldHistorical = getFieldHistorical(item, this.readOnlyField);
                    if (readOnlyFieldHistorical == null) {
                        return itemFieldsAnswers != null ? itemFieldsAnswers.getReadOnlyAnswer() : "";
                    } else {
                        return this.getFieldHistoricalValue(readOnlyFieldHistorical);
                    }
                case 2:
                    Objects.requireNonNull(itemFieldsAnswers);
                    return itemFieldsAnswers.isLogicAnswerChanged() ? itemFieldsAnswers.getLogicAnswer() : this.getFieldHistoricalValue(this.getFieldHistorical(item, this.logicField));
                case 1:
                    Objects.requireNonNull(itemFieldsAnswers);
                    return itemFieldsAnswers.isEditTextAnswerChanged() ? itemFieldsAnswers.getEditTextAnswer() : this.getFieldHistoricalValue(this.getFieldHistorical(item, this.editTextField));
                default:
                    return "";
            }
        } else {
            // With no pending entry each component reads its historical value, or an empty string
            // when none exists; unknown component ids also give an empty string.
            switch (componentId) {
                case 0:
                    FieldHistorical readOnlyFieldHistorical = getFieldHistorical(item, this.readOnlyField);
                    return this.getFieldHistoricalValue(readOnlyFieldHistorical);
                case 2:
                    return this.getFieldHistoricalValue(this.getFieldHistorical(item, this.logicField));
                case 1:
                    return this.getFieldHistoricalValue(this.getFieldHistorical(item, this.editTextField));
                default:
                    return "";
            }
        }
    }

    /**
     * Configura os componentes editaveis section fields.
     *
     * @param holder view holder.
     * @param item   item.
     * @return boolean
     */
    private boolean configureEditablesSectionFieldsComponents(final ViewHolderItem holder, final Item item) {
        final LinearLayout sectionFieldsContainer = holder.sectionFieldsContainer;

        if (this.thereAreEditableSectionFieldsOnItemsList()) {
            sectionFieldsContainer.setVisibility(View.VISIBLE);
            // setOnClickListener makes the container clickable even with a null listener, so taps
            // on the field area are consumed there instead of selecting the item.
            sectionFieldsContainer.setOnClickListener(null);
            this.configureEditTextSectionFieldComponent(holder, item);
            this.configureLogicSectionFieldComponent(holder, item);
            this.configureSaveAndUndoSectionFieldsButton(holder, item);
            // True lets configureSectionFields start expressions.
            return true;
        } else {
            sectionFieldsContainer.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Executa a expressao de valor caso nao exista cache para a mesma.
     *
     * @param holder   view holder.
     * @param item     item.
     * @param position posicao do componente na lista.
     */
    private void executeExpressions(final ViewHolderItem holder, final Item item, int position) {
        // Each run gets its own new thread; once the task writes the cache entry, later binds no
        // longer start another.
        if (this.mustExecuteExpressions(item)) {
            new Thread(new ExecuteExpressionsTask(this, item, holder, position)).start();
        }
    }

    /**
     * Confgura o componente Edit Text Section Field.
     *
     * @param holder view holder.
     * @param item   item.
     */
    private void configureEditTextSectionFieldComponent(final ViewHolderItem holder, final Item item) {
        LinearLayout editTextContainer = holder.editTextContainer;

        if (this.thereIsEditableEditTextSectionFieldOnListItems()) {
            TextView editTextDescription = holder.editTextDescription;
            ImageView editTextMinus = holder.editTextMinus;
            final EditText editTextValue = holder.editTextValue;
            // The length filter caps the text at the field's size, whether typed or set in code.
            editTextValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.editTextField.getFieldSize())});
            ImageView editTextPlus = holder.editTextPlus;
            ImageView clearEditTextButton = holder.clearEditTextButton;
            editTextContainer.setVisibility(View.VISIBLE);
            editTextDescription.setText(this.editTextField.getDescription());
            // Input method 3 shows the plus and minus steppers; any other value hides them.
            if (this.editTextField.getInputMethod() == 3) {
                editTextMinus.setVisibility(View.VISIBLE);
                editTextMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // An empty value counts as 0, so minus gives "-1"; text that is not an
                            // int, such as "2.5", makes parseInt throw and resets the value to
                            // "0".
                            int answer = TextUtils.isEmpty(editTextValue.getText()) ? 0 : Integer.parseInt(editTextValue.getText().toString());
                            editTextValue.setText(String.valueOf(answer - 1));
                        } catch (Exception e) {
                            editTextValue.setText("0");
                        }
                        // The text watcher attached at load time already records the new value;
                        // this call turns the save and undo buttons on.
                        manageEditableSectionFieldsButtons(item, holder, true);
                    }
                });
                editTextPlus.setVisibility(View.VISIBLE);
                editTextPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Plus follows the same rule: empty gives "1", text outside int range
                            // resets to "0", and "2147483647" wraps to "-2147483648".
                            int answer = TextUtils.isEmpty(editTextValue.getText()) ? 0 : Integer.parseInt(editTextValue.getText().toString());
                            editTextValue.setText(String.valueOf(answer + 1));
                        } catch (Exception e) {
                            editTextValue.setText("0");
                        }
                        manageEditableSectionFieldsButtons(item, holder, true);
                    }
                });
            } else {
                editTextMinus.setVisibility(View.GONE);
                editTextPlus.setVisibility(View.GONE);
            }
            clearEditTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing acts only when there is text, so tapping clear on an empty field
                    // leaves the buttons as they are.
                    if (!TextUtils.isEmpty(editTextValue.getText())) {
                        editTextValue.setText("");
                        manageEditableSectionFieldsButtons(item, holder, true);
                    }
                }
            });
            // The answer is loaded last, and the new watcher is attached only after that setText,
            // so the bound value is not recorded as an edit.
            loadAnswerAndSetVisibilityOnEditTextField(getAnswerForSectionFields(1, item), holder, item, true);
        } else {
            editTextContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Configura o componente logic Section Field.
     *
     * @param holder view holder.
     * @param item   item.
     */
    private void configureLogicSectionFieldComponent(final ViewHolderItem holder, final Item item) {
        LinearLayout logicContainer = holder.logicContainer;

        if (this.thereIsEditableLogicSectionFieldOnListItems()) {
            TextView logicDescription = holder.logicDescription;
            final ImageView logicFalseCheck = holder.logicFalseCheck;
            final ImageView logicTrueCheck = holder.logicTrueCheck;
            final TextView logicValue = holder.logicValue;
            logicContainer.setVisibility(View.VISIBLE);
            logicDescription.setText(logicField.getDescription());
            // Both options start grey; the load call below recolours them from the bound answer.
            logicFalseCheck.setBackgroundColor(Color.LTGRAY);
            logicTrueCheck.setBackgroundColor(Color.LTGRAY);
            logicFalseCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping false from no answer or from true selects false; tapping it while
                    // false clears the answer, so state 2 becomes 1 and 1 becomes 0.
                    switch (holder.logicState) {
                        case 0:
                        case 2:
                            setLogicFieldAsFalseAnswer(holder);
                            break;
                        case 1:
                            setLogicFieldAsWithoutAnswer(holder);
                            break;
                    }
                    // The shown text is what gets recorded, so clearing records an empty string.
                    doFlowAfterClickOnLogicSectionFieldOption(item, logicValue.getText().toString(), holder);
                }
            });
            logicTrueCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of the false option: states 0 and 1 become 2, and 2 becomes 0.
                    switch (holder.logicState) {
                        case 0:
                        case 1:
                            setLogicFieldAsTrueAnswer(holder);
                            break;
                        case 2:
                            setLogicFieldAsWithoutAnswer(holder);
                            break;
                    }
                    doFlowAfterClickOnLogicSectionFieldOption(item, logicValue.getText().toString(), holder);
                }
            });
            this.loadAnswerAndSetVisibilityOnLogicField(getAnswerForSectionFields(2, item), holder, true, item);
        } else {
            logicContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Método disparado quando uma opção do campo lógico é clicada.
     *
     * @param item  item.
     * @param value valor do campo lógico.
     * @param holder holder.
     */
    private void doFlowAfterClickOnLogicSectionFieldOption(Item item, String value, ViewHolderItem holder) {
        this.onChangeLogicSectionFieldValue(item, value);
        this.manageEditableSectionFieldsButtons(item, holder, true);
        // With auto-save, meaning a logic field and no edit text, each tap is saved at once
        // without the save button.
        if (this.autoSaveIsEnable()) {
            this.applyEditions(holder, item);
        }
    }

    /**
     * Configura o save and undo edit botton.
     *
     * @param holder view holder.
     * @param item   item.
     */
    private void configureSaveAndUndoSectionFieldsButton(final ViewHolderItem holder, final Item item) {
        Button saveButton = holder.saveButton;
        ImageView undoButton = holder.undoButton;
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyEditions(holder, item);
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                undoEdition(holder, item);
            }
        });
        // Buttons start enabled only when the item's pending entry already marks an editable
        // answer as changed, so pending edits keep their buttons when the row is recycled and
        // bound again.
        if (this.sectionFieldAnswers.containsKey(item.getId())) {
            SectionFieldAnswersOnListItems answer = this.sectionFieldAnswers.get(item.getId());
            Objects.requireNonNull(answer);
            if (answer.editableFieldsAnswerWasChanged()) {
                this.manageEditableSectionFieldsButtons(item, holder, true);
            } else {
                this.manageEditableSectionFieldsButtons(item, holder, false);
            }
        } else {
            this.manageEditableSectionFieldsButtons(item, holder, false);
        }
    }

    /**
     * Stores the value as the item's pending edit-text answer and marks it changed, creating the
     * entry on first use; a key mapped to null is left unchanged.
     */
    final void onChangeEditTextSectionFieldValue(Item item, String value) {
        if (this.sectionFieldAnswers.containsKey(item.getId())) {
            SectionFieldAnswersOnListItems answer = this.sectionFieldAnswers.get(item.getId());
            if (answer != null) {
                answer.setEditTextAnswer(value);
                answer.setEditTextAnswerChanged(true);
            }
        } else {
            SectionFieldAnswersOnListItems answer = new SectionFieldAnswersOnListItems();
            answer.setEditTextAnswer(value);
            answer.setEditTextAnswerChanged(true);
            this.sectionFieldAnswers.put(item.getId(), answer);
        }
    }

    /**
     * Método disparado quando a resposta do readonly foi trocada.
     *
     * @param item  item.
     * @param value resposta.
     */
    final void onChangeReadOnlySectionFieldValue(Item item, String value) {
        // Stores only the value; the read-only answer has no changed flag.
        if (this.sectionFieldAnswers.containsKey(item.getId())) {
            SectionFieldAnswersOnListItems answer = this.sectionFieldAnswers.get(item.getId());
            if (answer != null) {
                answer.setReadOnlyAnswer(value);
            }
        } else {
            SectionFieldAnswersOnListItems answer = new SectionFieldAnswersOnListItems();
            answer.setReadOnlyAnswer(value);
            this.sectionFieldAnswers.put(item.getId(), answer);
        }
    }

    /**
     * Método disparado quando a resposta da logic foi trocada.
     *
     * @param item  item.
     * @param value resposta.
     */
    final void onChangeLogicSectionFieldValue(Item item, String value) {
        // Same pattern as the edit-text answer: the value is stored and marked changed, and the
        // entry is created on first use.
        if (this.sectionFieldAnswers.containsKey(item.getId())) {
            SectionFieldAnswersOnListItems answer = this.sectionFieldAnswers.get(item.getId());
            if (answer != null) {
                answer.setLogicAnswer(value);
                answer.setLogicAnswerChanged(true);
            }
        } else {
            SectionFieldAnswersOnListItems answer = new SectionFieldAnswersOnListItems();
            answer.setLogicAnswer(value);
            answer.setLogicAnswerChanged(true);
            this.sectionFieldAnswers.put(item.getId(), answer);
        }
    }

    /**
     * Seta a descrição do item.
     */
    private void setDescription(TextView description, Item item) {
        this.itemService.setItemDescriptionOnItemsAdapter(description, item, this.executionState, this.section);
    }

    /**
     * Seta a informação adicional do item, escondendo-a quando vazia.
     */
    private void setAdditionalItemInfo(TextView additionalInfo, Item item) {
        if (TextUtils.isEmpty(item.getAdditionalInfo())) {
            additionalInfo.setVisibility(View.GONE);
        } else {
            additionalInfo.setText(item.getAdditionalInfo());
            additionalInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Seta o ícone de ação do item.
     */
    private void setActionIcon(ImageView actionIcon, Item item) {
        // The action icon depends on historicals, section-field origin, completion mode,
        // section-field presence and grid mode, all evaluated again on each bind.
        this.itemService.setActionIconForItemsAdapter(actionIcon, item, this.executionState, this.section, this.hasSomeHistoricalFromSectionAndItem(item), this.comingFromSectionFieldType(), this.isSectionCompleteAllItemsMode(), this.thereAreSectionFieldsOnItemsList(), this.showAsGrid);
    }

    /**
     * Seta os valores dos historicals do item.
     */
    private void setFieldHistoricalsValues(TextView historicalsValues, Item item) {
        // ItemService renders the row's historical values from the section's current historicals.
        this.itemService.setItemFieldHistoricalsOnItemsAdapter(historicalsValues, item, this.section, this.hasFieldHistoricalsOnSection(), this.getCurrentFieldHistoricalsFromSection(), this.getFieldHistoricalService());
    }

    /**
     * Seta o ícone de status do item e, se a section mostrar ícones, carrega a imagem do item.
     */
    private void setIcon(ProgressBar progressBar, ImageView icon, ImageView statusIcon, Item item) {
        // The status icon is set on every bind; the item image only when the section shows icons.
        this.itemService.setImageItemStatusForItemsAdapter(statusIcon, item, this.executionState, this.section, this.hasSomeHistoricalFromSectionAndItem(item), this.isSectionCompleteAllItemsMode());
        if (section.isShowItemIcon()) {
            icon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar is shown before loading and handed to the loader listener and the
            // Picasso callback.
            this.setOnLongClickListenerOnImageViewForShowImage(icon, item.getUrlIconDownload());
            if (this.showAsGrid) {
                // In grid mode with small-size downloads, the icon's width and height are both set
                // to the density-based maximum before loading.
                if (systemParametersService.getSystemParameters().isUsesSmallSizeForIconDownloads()) {
                    icon.getLayoutParams().height = phoneParametersService.getImageMaxSizeIconByScreenDensity(systemParametersService.getSystemParameters());
                    icon.getLayoutParams().width = phoneParametersService.getImageMaxSizeIconByScreenDensity(systemParametersService.getSystemParameters());
                }
            }
            if (this.showAsGrid) {
                // Grid rows load at maxIconSize on both sides and list rows at
                // iconSizeForListView; banner rows pass zero sizes and use a new
                // MultimediaLinksService instance.
                this.multimediaLinksService.setImageByUrlOrDefaultImage(systemParametersService.getSystemParameters().getUrlItemImageDefault(), item.getUrlIconDownload(), icon, false, this.multimediaLinksService.createImageLoaderListener(progressBar), 0, this.maxIconSize, this.maxIconSize, PicassoService.createPicassoCallback(progressBar));
            } else if (this.showAsBanner) {
                this.setWidthWhenMobileCommerceWithLimitedHeight(icon);
                new MultimediaLinksService(activity).setImageByUrlOrDefaultImage(systemParametersService.getSystemParameters().getUrlItemImageDefault(), item.getUrlIconDownload(), icon, true, this.multimediaLinksService.createImageLoaderListener(progressBar), 0, 0, 0, PicassoService.createPicassoCallback(progressBar));
            } else {
                this.multimediaLinksService.setImageByUrlOrDefaultImage(systemParametersService.getSystemParameters().getUrlItemImageDefault(), item.getUrlIconDownload(), icon, false, this.multimediaLinksService.createImageLoaderListener(progressBar), 0, this.iconSizeForListView, this.iconSizeForListView, PicassoService.createPicassoCallback(progressBar));
            }
        } else {
            icon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Seta a largura da imagem como a largura da tela quando a feature de altura limitada no modo commerce está ativa.
     */
    private void setWidthWhenMobileCommerceWithLimitedHeight(ImageView icon) {
        if (this.featureToggle.isShowItemsWithLimitedHeightOnMobileCommerceMode()) {
            // The icon takes the full display width in pixels, for example 1080 on a
            // 1080-pixel-wide screen.
            icon.getLayoutParams().width = this.activity.getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Seta o onLongClickListener com o método para o imageview.
     */
    private void setOnLongClickListenerOnImageViewForShowImage(ImageView icon, final String urlIconDownload) {
        // An empty URL or a URL whose multimedia id is not valid removes the long click.
        if (TextUtils.isEmpty(urlIconDownload)) {
            icon.setOnLongClickListener(null);
        } else {
            final MultimediaLinksService.MultimediaIdResult multimediaIdResult = this.multimediaLinksService.getMultimediaId(urlIconDownload);
            if (multimediaIdResult.isValidMultimediaId()) {
                icon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long click, so no normal click follows it.
                        new ActionShowMedia(activity, multimediaIdResult.getMultimediaId(), urlIconDownload, "I").execute();
                        return true;
                    }
                });
            } else {
                icon.setOnLongClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count includes header rows.
        return items.size();
    }

    /**
     * Layout choice reads this flag only when a holder is created, while setIcon reads it on every
     * bind.
     */
    public void setShowAsBanner(boolean showAsBanner) {
        this.showAsBanner = showAsBanner;
    }

    public void setShowAsGrid(boolean showAsGrid) {
        this.showAsGrid = showAsGrid;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so an item's id changes when items before it are removed.
        return position;
    }

    /**
     * Carrega a resposta do campo lógico e define a visibilidade do componente.
     *
     * @param holder holder.
     * @param item   item.
     * @param answer resposta.
     */
    private void loadAnswerAndSetVisibilityOnLogicField(String answer, final ViewHolderItem holder, boolean updateText, Item item) {
        if (this.thereIsEditableLogicSectionFieldOnListItems()) {
            if (updateText) {
                // An empty answer clears the toggle; otherwise the answer is compared
                // case-insensitively with the field's true text and anything else means false, so
                // with true text "Yes", "yes" selects true and "No" or "x" selects false.
                if (TextUtils.isEmpty(answer)) {
                    this.setLogicFieldAsWithoutAnswer(holder);
                } else {
                    if (answer.equalsIgnoreCase(this.logicField.getTrueBooleanValue())) {
                        this.setLogicFieldAsTrueAnswer(holder);
                    } else {
                        this.setLogicFieldAsFalseAnswer(holder);
                    }
                }
            }
            // Same cache-driven visibility rule as the read-only field.
            if (this.expressionsCache.containsKey(item.getId())) {
                AnswersFromValueExpressionsToSectionFieldsOnItemsList exp = this.expressionsCache.get(item.getId());
                Objects.requireNonNull(exp);
                if (exp.isLogicComponentHiddenAfterValidationExpression()) {
                    holder.logicContainer.setVisibility(View.GONE);
                } else {
                    holder.logicContainer.setVisibility(View.VISIBLE);
                }
            } else {
                holder.logicContainer.setVisibility(View.VISIBLE);
            }
        } else {
            holder.logicContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Método chamado quando alguma expressão for definir algum valor para o campo edit text.
     *
     * @param answer     resposta.
     * @param holder     view holder.
     * @param item       objeto item.
     * @param updateText atualiza o texto.
     */
    private void loadAnswerAndSetVisibilityOnEditTextField(final String answer, final ViewHolderItem holder, final Item item, boolean updateText) {
        if (this.thereIsEditableEditTextSectionFieldOnListItems()) {
            if (updateText) {
                // The old watcher is removed before setText so the value set in code is not stored
                // as an edit, and a new watcher captures this item because the holder may now show
                // a different one.
                holder.editTextValue.removeTextChangedListener(holder.textWatcher);
                holder.textWatcher = this.createTextWatcher(item, holder);
                holder.editTextValue.setText(answer);
                holder.editTextValue.addTextChangedListener(holder.textWatcher);
            }
            if (this.expressionsCache.containsKey(item.getId())) {
                AnswersFromValueExpressionsToSectionFieldsOnItemsList exp = this.expressionsCache.get(item.getId());
                Objects.requireNonNull(exp);
                if (exp.isEditTextComponentHiddenAfterValidationExpression()) {
                    holder.editTextContainer.setVisibility(View.GONE);
                } else {
                    holder.editTextContainer.setVisibility(View.VISIBLE);
                }
            } else {
                holder.editTextContainer.setVisibility(View.VISIBLE);
            }
        } else {
            holder.editTextContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each watcher captures one item and holder, which is why loading creates a new one instead of
     * reusing the old.
     */
    private TextWatcher createTextWatcher(final Item item, final ViewHolderItem holder) {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, typed or from plus, minus or clear, becomes a pending answer and
                // enables the buttons.
                onChangeEditTextSectionFieldValue(item, s.toString());
                manageEditableSectionFieldsButtons(item, holder, true);
            }
        };
    }

    /**
     * Os botões salvar e desfazer são atualizados de acordo com o valor passado no parâmetro.
     *
     * @param item             item.
     * @param holder           view holder.
     * @param mustEnableButton se true ativa os botões, senao desativa.
     */
    public void manageEditableSectionFieldsButtons(final Item item, final ViewHolderItem holder, boolean mustEnableButton) {
        // Grid rows show or remove the whole actions container; list rows keep it and switch the
        // buttons between VISIBLE and INVISIBLE, which keeps their space in the layout.
        if (mustEnableButton) {
            if (this.showAsGrid) {
                holder.actionsContainer.setVisibility(View.VISIBLE);
                if (this.autoSaveIsEnable()) {
                    // With auto-save the buttons stay invisible even when enabled, since each
                    // logic tap already saves.
                    holder.saveButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.saveButton.setVisibility(View.VISIBLE);
                }
                // Undo appears only when the edit-text or logic field has a historical to restore;
                // otherwise it is GONE in grid rows and INVISIBLE in list rows.
                if (this.thereAreFieldHistoricalsForEditableSectionFields(item)) {
                    if (this.autoSaveIsEnable()) {
                        holder.undoButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.undoButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.undoButton.setVisibility(View.GONE);
                }
            } else {
                // Replacing the holder with a null listener stops taps on the actions area from
                // selecting the item while edits are pending.
                holder.actionsContainer.setOnClickListener(null);
                if (this.autoSaveIsEnable()) {
                    holder.saveButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.saveButton.setVisibility(View.VISIBLE);
                }
                if (this.thereAreFieldHistoricalsForEditableSectionFields(item)) {
                    if (this.autoSaveIsEnable()) {
                        holder.undoButton.setVisibility(View.INVISIBLE);
                    } else {
                        holder.undoButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.undoButton.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (this.showAsGrid) {
                holder.actionsContainer.setVisibility(View.GONE);
            } else {
                holder.saveButton.setVisibility(View.INVISIBLE);
                holder.undoButton.setVisibility(View.INVISIBLE);
                // While idle in list mode, taps on the actions area select the item like a tap on
                // the row.
                holder.actionsContainer.setOnClickListener(holder);
            }
        }
    }

    /**
     * Método disparado quando botão desfazer alteração é clicado.
     * @param holder holder.
     * @param item item.
     */
    private void undoEdition(ViewHolderItem holder, Item item) {
        // Removes the item's pending answers from the shared manager, then reloads the editable
        // fields from their historicals, or empty when none exist.
        TaskExecutionManager.getInstance().removeSectionFieldValuesNotAppliedYetOnItemsList(item.getId());
        if (this.thereIsEditableEditTextSectionFieldOnListItems()) {
            String value = this.getFieldHistoricalValue(this.getFieldHistorical(item, this.editTextField));
            this.loadAnswerAndSetVisibilityOnEditTextField(value, holder, item, true);
        }
        if (this.thereIsEditableLogicSectionFieldOnListItems()) {
            String value = this.getFieldHistoricalValue(this.getFieldHistorical(item, this.logicField));
            this.loadAnswerAndSetVisibilityOnLogicField(value, holder, true, item);
        }
        this.manageEditableSectionFieldsButtons(item, holder, false);
        // Rebinding all rows runs configureSectionFields again from the current data.
        this.notifyDataSetChanged();
    }

    /**
     * Retorna o historical do section field de acordo com o id do item.
     *
     * @param item  item.
     * @param field campo.
     */
    final FieldHistorical getFieldHistorical(Item item, Field field) {
        // The lookup has two levels: a string key made from the item id and its grouping duplicate
        // id selects the item's map, then the field id selects the historical. Null comes back
        // when the section has no historicals, the field is null, or either key is missing.
        if (this.hasFieldHistoricalsOnSection() && field != null) {
            Map<Long, FieldHistorical> fieldHistoricalsFromField = this.getCurrentFieldHistoricalsFromSection().get(FieldHistoricalService.getKeyForItemIdAndGroupingDuplicateItemId(item.getId(), item.getGroupingDuplicateItemId()));
            if (fieldHistoricalsFromField != null && !fieldHistoricalsFromField.isEmpty() && fieldHistoricalsFromField.containsKey(field.getId())) {
                FieldHistorical fieldHistorical = fieldHistoricalsFromField.get(field.getId());
                if (fieldHistorical != null) {
                    return fieldHistorical;
                }
            }
        }
        return null;
    }

    /**
     * A null historical reads as an empty string.
     */
    private String getFieldHistoricalValue(FieldHistorical fieldHistorical) {
        return fieldHistorical == null ? "" : fieldHistorical.getValue();
    }

    /**
     * Same null rule for the value last set by value expressions; applyEditions uses it as the
     * save baseline.
     */
    private String getFieldHistoricalLastValueSettedByValueExpressions(FieldHistorical fieldHistorical) {
        return fieldHistorical == null ? "" : fieldHistorical.getLastValueSettedByValueExpressions();
    }

    /**
     * Método disparado para salvar as informações preenchidas nos componentes habilitados para o usuário.
     *
     * @param holder Recycler View holder.
     * @param item   item.
     */
    private void applyEditions(final ViewHolderItem holder, Item item) {
        String originalEditTextValue;
        String originalLogicValue;
        // The baselines for the save action come from the cached expression result when one
        // exists, else from the historicals' last expression-set values, empty when none.
        if (this.expressionsCache.containsKey(item.getId())) {
            AnswersFromValueExpressionsToSectionFieldsOnItemsList exp = this.expressionsCache.get(item.getId());
            Objects.requireNonNull(exp);
            originalEditTextValue = exp.getEditTextComponentLastValueSettedByValueExpressions();
            exp = this.expressionsCache.get(item.getId());
            Objects.requireNonNull(exp);
            originalLogicValue = exp.getLogicComponentLastValueSettedByValueExpressions();
        } else {
            originalEditTextValue = this.getFieldHistoricalLastValueSettedByValueExpressions(this.getFieldHistorical(item, this.editTextField));
            originalLogicValue = this.getFieldHistoricalLastValueSettedByValueExpressions(this.getFieldHistorical(item, this.logicField));
        }
        // The values to save are read from the views, so what is saved is what the row shows.
        new ActionSaveSectionFieldsEditionsFromItemList(this.activity, item, this.editTextField, holder.editTextValue.getText().toString(), this.logicField, holder.logicValue.getText().toString(), holder, this, originalEditTextValue, originalLogicValue, holder.editTextValue).execute();
    }

    /**
     * Método executado pela task assíncrona de expressões.
     *
     * @param exp               expressão.
     * @param holder            view holder.
     * @param item              item.
     * @param readOnlyAnswered  se a resposta readonly foi alterada.
     * @param editTextAnswered  se a resposta edittext foi alterada.
     * @param logicFieldAnswers se a resposta logic foi alterada.
     */
    final void setComponentsValuesFromValueExpression(AnswersFromValueExpressionsToSectionFieldsOnItemsList exp, final ViewHolderItem holder, Item item, boolean readOnlyAnswered, boolean editTextAnswered, boolean logicFieldAnswers) {
        // Each flag decides whether that view's text is replaced; visibility always follows the
        // cache, which the task filled before posting.
        this.loadAnswerAndSetVisibilityForReadOnlySectionField(exp.getReadOnlyComponentAnswerFromValueExpression(), holder, readOnlyAnswered, item);
        this.loadAnswerAndSetVisibilityOnEditTextField(exp.getEditTextComponentAnswerFromValueExpression(), holder, item, editTextAnswered);
        this.loadAnswerAndSetVisibilityOnLogicField(exp.getLogicComponentAnswerFromValueExpression(), holder, logicFieldAnswers, item);
    }

    /**
     * Retorna verdadeiro se as expressões de valor responderam algum campo editável ainda não respondido,
     * ou se as respostas dos campos editáveis do item já foram alteradas.
     */
    final boolean mustEnableSaveButtonAfterRunExpressions(final AnswersFromValueExpressionsToSectionFieldsOnItemsList exp, boolean editTextAnswered, boolean logicFieldAnswered, Item item) {
        boolean editableFieldsAnswerWasChanged = false;
        if (this.sectionFieldAnswers.containsKey(item.getId())) {
            SectionFieldAnswersOnListItems answer = this.sectionFieldAnswers.get(item.getId());
            if (answer != null) {
                editableFieldsAnswerWasChanged = answer.editableFieldsAnswerWasChanged();
            }
        }
        // True when an expression gave a non-empty edit-text or logic answer and at least one of
        // those fields was newly answered, or when earlier edits are pending. Example: logic
        // "true" with no historical gives logicFieldAnswered true, so the result is true; a
        // read-only answer alone gives false unless edits are pending.
        return ((!TextUtils.isEmpty(exp.getEditTextComponentAnswerFromValueExpression()) || !TextUtils.isEmpty(exp.getLogicComponentAnswerFromValueExpression()))
                && (editTextAnswered || logicFieldAnswered)) || editableFieldsAnswerWasChanged;
    }

    /**
     * Indica se o item fragment está sendo chamado a partir de uma section do tipo section fields.
     *
     * @return true se existe uma section pai.
     */
    private boolean comingFromSectionFieldType() {
        return this.parentSection != null;
    }

    /**
     * Retorna verdadeiro se existe algum historical para os campos editáveis dos section fields.
     *
     * @param item item.
     */
    private boolean thereAreFieldHistoricalsForEditableSectionFields(Item item) {
        // The undo button uses this check, so it appears only when undoEdition has a historical to
        // restore for an editable field.
        return this.getFieldHistorical(item, this.editTextField) != null || this.getFieldHistorical(item, this.logicField) != null;
    }

    /**
     * Retorna verdadeiro se existe campo lógico na lista e não existe campo edit text.
     */
    private boolean autoSaveIsEnable() {
        return (this.logicField != null && this.editTextField == null);
    }

    /**
     * Remove da cache a expressão salva para o id passado como parâmetro.
     *
     * @param itemId id do item.
     */
    public void removeValueExpressionFromCache(long itemId) {
        // Removing the entry makes the item's expressions run again on its next bind, when
        // expressions are enabled.
        this.expressionsCache.remove(itemId);
    }

    private boolean thereAreEditableSectionFieldsOnItemsList() {
        return this.thereIsEditableEditTextSectionFieldOnListItems() || this.thereIsEditableLogicSectionFieldOnListItems();
    }

    private boolean thereAreSectionFieldsOnItemsList() {
        // The constructor uses this to decide whether the expression service is created.
        return this.thereIsReadOnlySectionFieldOnListItems() || this.thereIsEditableEditTextSectionFieldOnListItems() || this.thereIsEditableLogicSectionFieldOnListItems();
    }

    private boolean thereIsEditableEditTextSectionFieldOnListItems() {
        return this.editTextField != null;
    }

    private boolean thereIsEditableLogicSectionFieldOnListItems() {
        return this.logicField != null;
    }

    private boolean thereIsReadOnlySectionFieldOnListItems() {
        return this.readOnlyField != null;
    }

    private boolean isSectionCompleteAllItemsMode() {
        return section.getItemCompletionMode() == 2;
    }

    private boolean mustExecuteExpressions(Item item) {
        // Expressions run only when enabled and the item has no cached result.
        return this.expressionsEnabled && !this.expressionsCache.containsKey(item.getId());
    }

    protected boolean hasFieldHistoricalsOnSection() {
        // A null map and an empty map both mean the section has no historicals.
        return this.getCurrentFieldHistoricalsFromSection() != null && !this.getCurrentFieldHistoricalsFromSection().isEmpty();
    }

    /**
     * Retorna os fieldhistoricals do item e section corrente.
     */
    private Map<String, Map<Long, FieldHistorical>> getCurrentFieldHistoricalsFromSection() {
        // Fetched from the shared manager on each call rather than held, so every bind reads the
        // current historicals.
        return FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(this.section.getId(), TaskExecutionManager.getInstance());
    }

    /**
     * Retorna verdadeiro se existe algum historical para o item da section.
     *
     * @param item item.
     */
    private boolean hasSomeHistoricalFromSectionAndItem(Item item) {
        return this.getFieldHistoricalService().hasSomeHistoricalFromSectionAndItem(this.section.getId(), item.getId(), TaskExecutionManager.getInstance());
    }

    /**
     * Retorna fieldHistoricalService.
     */
    protected FieldHistoricalService getFieldHistoricalService() {
        // Created from a ServiceProvider on first use and reused afterwards.
        if (this.fieldHistoricalService == null) {
            ServiceProvider serviceProvider = new ServiceProvider(this.activity);
            this.fieldHistoricalService = serviceProvider.getService(FieldHistoricalService.class);
        }
        return this.fieldHistoricalService;
    }

    /**
     * Executa as expressões de validação de exibição para o item e o remove do adapter quando o fluxo resultante pede a remoção.
     */
    final void removeFromAdapterByValidationExpression(Item item) {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        try {
            // The item is the expression's current item only for this run and is cleared in
            // finally, so a failing expression does not leave it set on the shared manager.
            taskExecutionManager.setCurrentItemForExpression(item);
            // Only flow value 4 removes the item: the first element equal to it is removed from
            // the list in place, followed by a full refresh.
            if (taskExecutionManager.getExpressionsController().executeShowItemsValidationExpressions(this.section.getId(), taskExecutionManager).getFlow() == 4) {
                this.items.remove(item);
                notifyDataSetChanged();
            }
        } finally {
            taskExecutionManager.clearCurrentItemForExpression();
        }
    }
}
