/*
 * Feeds a ViewPager with one OnlyOneItemByPageFragment per item of a section. Each page fragment
 * calls back into this adapter to draw its item: icon loading, status and action icons,
 * description and click handlers. The constructor loads the system parameters, execution state,
 * theme and the section's current field historicals once, then builds the page list. getItem hands
 * each fragment this adapter, its position and its item. Drawing and click actions are passed on
 * to ItemService and to action classes, together with the cached section and execution state.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cyvavik.umovandroid.action.ActionDownloadImage;
import com.cyvavik.umovandroid.action.ActionExecuteOrCancelItemOnItemsAdapter;
import com.cyvavik.umovandroid.action.ActionOnSelectItemFromAdapter;
import com.cyvavik.umovandroid.fragment.materialdesign.ItemsFragment;
import com.cyvavik.umovandroid.fragment.materialdesign.OnlyOneItemByPageFragment;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemsAdapterForViewPager extends FragmentStatePagerAdapter {

    private final Activity activity;
    private final MultimediaLinksService multimediaLinksService;
    private final SystemParameters systemParameters;
    private final ItemService itemService;
    private final ExecutionState executionState;
    private final Section section;
    private final Map<String, Map<Long, FieldHistorical>> fieldHistoricals;
    private final List<Item> items;
    private final boolean selectable;
    private final ItemsFragment itemsFragment;
    private final CustomTheme customTheme;

    private OnlyOneItemByPageFragment currentFragment;
    /**
     * Stays null until getFieldHistoricalService first runs.
     */
    private FieldHistoricalService fieldHistoricalService;


    public ItemsAdapterForViewPager(FragmentManager fm, Activity activity, List<Item> items, Section section,
                                    boolean selectable, ItemsFragment itemsFragment) {
        super(fm);
        this.activity = activity;
        this.multimediaLinksService = new MultimediaLinksService(activity);
        this.systemParameters = new SystemParametersService(activity).getSystemParameters();
        this.itemService = new ItemService(activity);
        this.executionState = new ExecutionStateService(activity).getExecutionState();
        this.section = section;
        this.fieldHistoricals = FieldHistoricalService.retrieveCurrentFieldHistoricalsFromSection(section.getId(), TaskExecutionManager.getInstance());
        this.items = generateItemList(items);
        this.selectable = selectable;
        this.itemsFragment = itemsFragment;
        this.customTheme = new CustomThemeService(activity).getCustomTheme();
    }

    /**
     * Filtering happens only when the first item is header-only. For [H, A, H, B] the result is
     * [A, B]. For [A, H, B] the same list object is returned unchanged, with H still in it, and
     * the pages index into that caller-owned list.
     */
    private List<Item> generateItemList(List<Item> originalItems) {
        List<Item> items = new ArrayList<>();
        // Quando o primeiro item da lista tem a flag de "cabeçalho exclusivo" ativa, os itens com essa flag
        // são ignorados para não criar abas para eles, já que não são exibidos aqui.

        if (originalItems.size() > 0 && originalItems.get(0).isOnlyHeader()) {
            for (Item item : originalItems) {
                if (!item.isOnlyHeader())
                    items.add(item);
            }
        } else {
            items = originalItems;
        }

        return items;
    }

    /**
     * Created on the first call and cached, so every later historical check reuses the same
     * service instance.
     */
    protected FieldHistoricalService getFieldHistoricalService() {
        if (fieldHistoricalService == null) {
            fieldHistoricalService = new ServiceProvider(activity).getService(FieldHistoricalService.class);
        }
        return fieldHistoricalService;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment wired back to this adapter, so the fragment can call the
        // set* helpers with its own position and item.
        OnlyOneItemByPageFragment fragment = new OnlyOneItemByPageFragment();
        fragment.setAdapter(this);
        fragment.setPosition(position);
        fragment.setItem(items.get(position));
        return fragment;
    }

    public void setImage(final ImageView imageView, final ProgressBar progressBar, final Item item) {
        // The bundled default bitmap is used only when both the item icon URL and the system
        // default item image URL are empty. If either one is present, the download runs
        // synchronously through executeOnCurrentThread with both URLs and a listener that drives
        // the progress bar.
        if (TextUtils.isEmpty(item.getUrlIconDownload()) && TextUtils.isEmpty(systemParameters.getUrlItemImageDefault())) {
            imageView.setImageBitmap(BitmapStaticIcons.defaultItemIcon);
        } else {
            ImageLoaderListener imageLoaderListener = createImageLoaderListener(progressBar);
            ActionDownloadImage actionDownloadImage = new ActionDownloadImage(activity, item.getUrlIconDownload(), imageView,
                    imageLoaderListener, multimediaLinksService, systemParameters.getUrlItemImageDefault());
            actionDownloadImage.executeOnCurrentThread();
        }
    }

    private boolean hasSomeHistoricalFromSectionAndItem(Item item) {
        return getFieldHistoricalService().hasSomeHistoricalFromSectionAndItem(section.getId(), item.getId(), TaskExecutionManager.getInstance());
    }

    private boolean isSectionCompleteAllItemsMode() {
        // True only for completion mode 2. The result is passed to ItemService when it picks the
        // status and action icons.
        return section.getItemCompletionMode() == 2;
    }


    /**
     * The bar is shown when a load starts and hidden on either success or error, so it disappears
     * once a load ends either way.
     */
    public ImageLoaderListener createImageLoaderListener(final ProgressBar progressBar) {

        return new ImageLoaderListener() {
            @Override
            public void onLoadStarted() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadError() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccess() {
                progressBar.setVisibility(View.GONE);
            }
        };
    }


    @Override
    public int getCount() {
        return items.size();
    }

    public void paintProgressBar(ProgressBar progressBar) {
        // Tints the spinner drawable with the theme's primary component color. SRC_IN keeps the
        // drawable's shape and replaces its color.
        progressBar.getIndeterminateDrawable().setColorFilter(customTheme.getComponentsPrimaryColor(), PorterDuff.Mode.SRC_IN);
    }

    public void setActionIcon(final ImageView imageView, final Item item) {
        // The historical check runs on every call through the lazily created service, so each bind
        // does a fresh lookup for this section and item.
        itemService.setActionIconForItemsAdapter(imageView, item, executionState, section, hasSomeHistoricalFromSectionAndItem(item),
                false, isSectionCompleteAllItemsMode(), false, false);
    }

    public void setCurrentFragment(OnlyOneItemByPageFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void setDescription(TextView textView, Item item) {
        itemService.setItemDescriptionOnItemsAdapter(textView, item, executionState, section);
    }

    public void setItemStatus(ImageView imageView, Item item) {
        itemService.setImageItemStatusForItemsAdapter(imageView, item, executionState, section,
                hasSomeHistoricalFromSectionAndItem(item), isSectionCompleteAllItemsMode());
    }

    /**
     * Each click builds a new action with this section, the item and the hosting ItemsFragment.
     */
    public void setOnActionClickListener(final ImageView imageView, final Item item) {
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new ActionExecuteOrCancelItemOnItemsAdapter(activity, section, item, itemsFragment, null).execute();
            }
        });
    }

    public void setOnSelectedClickListener(View view, final Item item, final int position) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // When the adapter was built with selectable set to false, the listener still
                // takes the tap but does nothing with it.
                if (selectable) {
                    new ActionOnSelectItemFromAdapter(activity, position, section, item, false, null).execute();
                }
            }
        });
    }
}
