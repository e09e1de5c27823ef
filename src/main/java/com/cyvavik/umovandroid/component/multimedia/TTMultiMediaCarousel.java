/*
 * Shows a swipeable set of images, collected one at a time from expression values into parallel
 * lists of media ids and descriptions. For each collected media, createView builds an item view, a
 * load listener and a download action, all indexed by the same position, and hands the count to
 * the carousel. The carousel then asks for each page, which triggers that page's download. Each
 * load listener toggles the item's spinner, retry button and click handlers, and the answer is the
 * string form of the description list.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;
import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionDownloadImage;
import com.cyvavik.umovandroid.action.ActionGetAndShareMultimediaImage;
import com.cyvavik.umovandroid.action.ActionShowMedia;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.ComponentBaseType;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.ArrayList;
import java.util.List;

public class TTMultiMediaCarousel extends TTComponent {

    /**
     * Parallel lists where index i in each refers to the same media, so they must be filled in the
     * same order and to the same size.
     */
    private List<String> mediaIds;
    private List<String> mediaDescriptions;
    /**
     * Filled only in createView, sized from mediaIds; listeners read itemViews, and download
     * actions read both itemViews and listeners.
     */
    private List<View> itemViews;
    private List<ImageLoaderListener> imageLoaderListeners;
    private List<LinkedAction> downloadActions;

    private MultimediaLinksService linksService;

    /**
     * Captured at construction from the current activity task; when true, loaded images also get a
     * long-press share action.
     */
    private boolean shareDataWithUMovApps;

    private UMovUtils utils;

    public TTMultiMediaCarousel(Field field, TaskExecutionManager tm) {
        super(field, R.layout.multimedia_image_carousel, tm);

        shareDataWithUMovApps = TaskExecutionManager.getInstance().getCurrentActivityTask().isShareDataWithUMovApps();
        utils = new UMovUtils(UMovApplication.getInstance().getApplicationContext());

        mediaIds = new ArrayList<>();
        mediaDescriptions = new ArrayList<>();
        itemViews = new ArrayList<>();
        imageLoaderListeners = new ArrayList<>();
        downloadActions = new ArrayList<>();
    }

    public TTMultiMediaCarousel(Parcel in) {
        // Reads only the parent's state, matching the empty doBackupComponentProperties.
        super(in);
    }

    @Override
    public View createView(Activity activity) {

        // Created before the per-item actions below, since the download and share actions take
        // this service.
        this.linksService = new MultimediaLinksService(activity);

        View v = super.createView(activity);

        if (isComponentViewCreated()) {
            // Order matters: listeners need itemViews, and download actions need both itemViews
            // and listeners.
            createViewsForEachCarouselElement();
            createImageLoaderListenerForEachCarouselElement();
            createImageDownloadActions();

            CarouselView carouselView = v.findViewById(R.id.carouselView);
            // The page count comes from mediaIds, which matches the sizes of the lists just built.
            carouselView.setPageCount(mediaIds.size());
            carouselView.setViewListener(getViewListener());
        }

        return v;
    }

    @Override
    public void onEditingEnded() {

    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public boolean hasValidContent() {
        // True once at least one media has been added; both lists grow together in
        // setExpressionValueForEachFieldType.
        return this.mediaIds.size() > 0 && this.mediaDescriptions.size() > 0;
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent restoredComponent) {
        super.copyPropertiesFromRestauredComponent(restoredComponent);
    }

    @Override
    protected void writeComponentTypeToParcel(Parcel dest) {
        dest.writeInt(ComponentBaseType.CAROUSEL_BASE_COMPONENT.getType());
    }

    @Override
    protected void doBackupComponentProperties(Parcel dest) {

    }

    @Override
    public String getAnswer() {
        // The answer is the list's toString form, for example [a.jpg, b.jpg], passed through
        // validateAnswer.
        return validateAnswer(mediaDescriptions.toString());
    }

    /**
     * Ignores the answer; media enter only through setExpressionValueForEachFieldType.
     */
    @Override
    public void setAnswer(String answer) throws FieldManipulationException {

    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    @Override
    public void setAnswer(String answer, String answerExternalValue, List<SimpleModel> arrayFakeQGroupResponse) throws FieldManipulationException {
        super.setAnswer(answer, answerExternalValue, arrayFakeQGroupResponse);
    }

    @Override
    public void refreshContent() {

    }

    /**
     * Case-insensitive linear scan of the descriptions, used to drop duplicates, so the same URL
     * in a different case is added only once.
     */
    public boolean alreadyContainsMedia(String description) {
        boolean mediaAlreadyAdded = false;

        for(String mediaDescription : mediaDescriptions) {
            if (mediaDescription.equalsIgnoreCase(description)) {
                mediaAlreadyAdded = true;
                break;
            }
        }

        return mediaAlreadyAdded;
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
        try {
            // Round-trips the value through its JSON form and then reads it as a SimpleModel.
            ExpressionValue value = ExpressionValue.createFromJsonString(expressionValue.toJsonString());
            SimpleModel model = value.toSimpleModel();
            String description = model.getDescription();
            String alternativeId = model.getAlternativeId();

            // Empty descriptions and descriptions already present are skipped, so evaluating the
            // expression again does not add the same media twice.
            if (!TextUtils.isEmpty(description) && !alreadyContainsMedia(description)) {
                String mediaId;
                // Id choice: for an environment URL whose alternative id equals the description,
                // the id is the MD5 of that id; a different alternative id is used as is; any
                // other description gets the MD5 of the alternative id.
                if (utils.isUrlFromUMovEnvironment(description)) {
                    if (description.equalsIgnoreCase(alternativeId)) {
                        mediaId = utils.createMD5(alternativeId);
                    } else {
                        mediaId = alternativeId;
                    }
                } else {
                    mediaId = utils.createMD5(alternativeId);
                }
                // Both lists are appended together to keep their indices aligned.
                mediaDescriptions.add(description);
                mediaIds.add(mediaId);
            }
        } catch(Exception e) {
            Log.e("TTMultiMediaCarousel", "Could not add carousel media", e);
        }
    }

    protected LinkedAction createShowMediaAction(int elementIndex) {
        return new ActionShowMedia(this.activity, mediaIds.get(elementIndex), mediaDescriptions.get(elementIndex), getSectionField().getSubType());
    }

    protected LinkedAction createImageDownloadAction(final int elementIndex) {
        // Loads the description as the image source into this item's image view and reports
        // progress to the same position's listener.
        return new ActionDownloadImage(activity, mediaDescriptions.get(elementIndex),
                itemViews.get(elementIndex).findViewById(R.id.image),
                imageLoaderListeners.get(elementIndex),
                linksService, null);
    }

    protected LinkedAction createShareDataOfDataCheckingButtonAction(final int elementIndex) {
        // The file is looked up when the action is built in createView, not when the long press
        // happens.
        return new ActionGetAndShareMultimediaImage(activity, linksService.getFile(mediaIds.get(elementIndex), true, null), mediaIds.get(elementIndex));
    }

    /**
     * Listener for one carousel item: it flips that item's spinner, retry button and handlers as
     * loading starts, succeeds or fails.
     */
    public ImageLoaderListener createImageLoaderListener(int imagePosition, View itemView, LinkedAction imageClickDownloadAction,
                                                         LinkedAction longPressDownloadImageAction, boolean longClickEnabled) {
        final ImageView thisImageView = itemView.findViewById(R.id.image);
        final ProgressBar progressBarImageDownload = itemView.findViewById(R.id.progressBarImageDownload);
        final ImageView retryButton = itemView.findViewById(R.id.downloadImageRetry);
        final int elementIndex = imagePosition;

        return new ImageLoaderListener() {

            @Override
            public void onLoadSuccess() {

                // Click opens the media only after a successful load.
                thisImageView.setOnClickListener(imageClickDownloadAction);
                progressBarImageDownload.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);

                if (longClickEnabled) {
                    thisImageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            longPressDownloadImageAction.execute();
                            return true;
                        }
                    });
                }
            }

            @Override
            public void onLoadError() {

                progressBarImageDownload.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                // Retry re-runs the same position's download action, so downloadActions must be
                // filled before any load can fail.
                retryButton.setOnClickListener(downloadActions.get(elementIndex));

                thisImageView.setOnClickListener(null);

                if (longClickEnabled) {
                    thisImageView.setOnLongClickListener(null);
                }
            }

            @Override
            public void onLoadStarted() {

                // Handlers are cleared while loading, so an image still loading cannot be opened
                // or shared.
                thisImageView.setOnClickListener(null);

                progressBarImageDownload.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);

                if (longClickEnabled) {
                    thisImageView.setOnLongClickListener(null);
                }
            }
        };
    }

    private ViewListener getViewListener() {
        return new ViewListener() {

            @Override
            public View setViewForPosition(int position) {

                // Starts that page's download synchronously each time the carousel asks for the
                // page, then returns the prebuilt view for that position.
                downloadActions.get(position).executeOnCurrentThread();

                return itemViews.get(position);
            }
        };
    }

    private void createViewsForEachCarouselElement() {
        for (int i = 0; i < mediaIds.size(); i++) {
            // Inflated without a parent; one item view per media id.
            View itemView = layoutInflater.inflate(R.layout.multimedia_image_carousel_item, null);
            itemViews.add(itemView);
        }
    }

    private void createImageLoaderListenerForEachCarouselElement() {
        for (int i = 0; i < mediaIds.size(); i++) {
            LinkedAction actionShowMedia = createShowMediaAction(i);
            LinkedAction actionShareDataOfDataCheckingButton = createShareDataOfDataCheckingButtonAction(i);
            imageLoaderListeners.add(createImageLoaderListener(i, itemViews.get(i), actionShowMedia, actionShareDataOfDataCheckingButton, shareDataWithUMovApps));
        }
    }

    private void createImageDownloadActions() {
        for (int i = 0; i < mediaIds.size(); i ++) {
            downloadActions.add(createImageDownloadAction(i));
        }
    }
}
