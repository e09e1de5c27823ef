/*
 * Shows item subgroups of the current section in the base horizontal strip. Each item gets a
 * status icon through ItemGroupService and an image loaded from its URL, with the system default
 * subgroup image as fallback. Its description adds the item count in parentheses unless validation
 * expressions can hide items in the section. Active items use the theme's primary color and others
 * use gray_1. On every measure pass the view scrolls so the current item group from
 * TaskExecutionManager sits at the left edge, found by the id tag set when items were added.
 */
package com.cyvavik.umovandroid.component.materialdesign;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.ItemGroupService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;

public class SubgroupsHorizontalScrollView extends UMovHorizontalScrollView<ItemGroup> {

    private FieldHistoricalService fieldHistoricalService;
    private ValidationExpressionService validationExpressionService;
    private Section section;
    private ItemGroupService itemGroupService;
    private CustomTheme theme;

    public SubgroupsHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.theme = new CustomThemeService(context).getCustomTheme();
        validationExpressionService = new ValidationExpressionService(context);
        itemGroupService = new ItemGroupService(context);
        fieldHistoricalService = new FieldHistoricalService(context);
        // The section is taken once here and used for status icons, while the count check asks
        // TaskExecutionManager for the current section on every call.
        section = TaskExecutionManager.getInstance().getCurrentSection();
    }


    /**
     * Example: Fruit with 3 items gives "Fruit (3) " with a trailing space when no hiding
     * expressions exist; with 0 items, a negative count, or hiding expressions it stays "Fruit".
     */
    protected String getDescriptionAndCountItems(String itemDescription, int countItems) {
        StringBuilder descriptionAndCountItems = new StringBuilder();
        descriptionAndCountItems.append(itemDescription);
        if (countItems > 0 && thereAreNotValidationExpressionFromItems()) {
            descriptionAndCountItems.append(" (");
            descriptionAndCountItems.append(String.valueOf(countItems));
            descriptionAndCountItems.append(") ");
        }
        return descriptionAndCountItems.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ItemGroup itemGroup = TaskExecutionManager.getInstance().getCurrentItemGroup();
        // itemContainer is null until the first item is added, so no scrolling happens before
        // that.
        if (itemGroup != null && itemContainer != null) {
            // findViewWithTag compares with equals, and items are tagged with a boxed Long, so the
            // group id must box to the same type to match.
            final View itemGroupView = itemContainer.findViewWithTag(itemGroup.getId());
            if (itemGroupView != null) {
                requestLayout();
                // getLeft gives the child's position from the last layout, and scrolling to it
                // puts that item at the strip's left edge.
                this.scrollTo(itemGroupView.getLeft(), 0);
                invalidate();
            }
        }
    }

    protected void setDescription(TextView descriptionView, ItemGroup item, boolean doUseColorAccent) {
        descriptionView.setText(getDescriptionAndCountItems(item.getDescription(), item.getCountItems()));
        descriptionView.setContentDescription(item.getDescription());
        // The active item takes the theme's primary color; the others fall back to the default
        // gray.
        if(doUseColorAccent){
            descriptionView.setTextColor(ColorStateList.valueOf(theme.getComponentsPrimaryColor()));
        } else {
            descriptionView.setTextColor(getDefaultDescriptionColor());
        }
    }

    public void setImageAndDescription(ItemGroup item, boolean isViewActive) {
        setIcon(item);
        setDescription(descriptionView, item, isViewActive);
    }

    @Override
    protected void setIcon(ItemGroup item) {
        // The alert icon's state is left to ItemGroupService, using the section captured at
        // construction.
        itemGroupService.manageStatusIcon(section, item, fieldHistoricalService, alertIconView);
        // A new listener is created for each call and bound to the progress bar of the item added
        // last.
        ImageLoaderListener imageLoaderListener = multimediaLinksService.createImageLoaderListener(progressBar);
        multimediaLinksService.setImageByUrlOrDefaultImage(systemParameters.getUrlSubgroupImageDefault(), item.getUrlIconDownload(), iconView, false, imageLoaderListener, 0, getImageViewDimension(), getImageViewDimension(), null);
    }

    private boolean thereAreNotValidationExpressionFromItems() {
        return !validationExpressionService.thereAreValidationExpressionsThatHideItemsForSection(TaskExecutionManager.getInstance().getCurrentSection());
    }

    @Override
    protected int getDefaultDescriptionColor() {
        return ContextCompat.getColor(getContext(), R.color.gray_1);
    }

    @Override
    protected Bitmap getDefaultImage() {
        return BitmapStaticIcons.defaultSubgroupIcon;
    }
}
