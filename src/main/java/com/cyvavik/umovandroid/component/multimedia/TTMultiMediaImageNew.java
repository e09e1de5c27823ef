/*
 * Image multimedia component that downloads the image named by its answer into the inline image
 * view. The user can open the image by tapping it, or share it by long press when the current task
 * allows sharing. setAnswer parses the saved JSON expression value to fill description and
 * multimediaId, and doImageDownload then loads description through the links service. The load
 * callback drives the spinner, the retry button and the click handlers, and clicks are routed by
 * which view was tapped: the image opens the media, the retry button reloads it.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionGetAndShareMultimediaImage;
import com.cyvavik.umovandroid.action.ActionShowMedia;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.imageloader.ImageLoaderListener;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.util.BitmapStaticIcons;
import com.cyvavik.umovandroid.util.UMovUtils;

import com.squareup.picasso.Callback;

public class TTMultiMediaImageNew extends TTMultiMediaNew implements ImageLoaderListener {

    private MultimediaLinksService linksService;
    /**
     * Created at construction from the application context, so setAnswer can use it before any
     * view exists.
     */
    private UMovUtils utils = new UMovUtils(UMovApplication.getInstance().getApplicationContext());
    /**
     * Current activity task, captured in createView; the load callbacks read its sharing flag, so
     * they need createView to have run.
     */
    private ActivityTask activeTask;

    public TTMultiMediaImageNew(Field field, TaskExecutionManager tm) {
        super(field, tm);
    }

    @Override
    public View createView(Activity activity, boolean newState) {
        View v = super.createView(activity, newState);

        if (isComponentViewCreated()) {
            activeTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
            if (activeTask.isShareDataWithUMovApps()) {
                imageView.setOnLongClickListener(this);
            }
            // The retry button always routes to onClick, which restarts the download.
            imageDownloadRetryButton.setOnClickListener(this);
            linksService = new MultimediaLinksService(activity);
            // Starts loading as soon as the view is built; linksService is assigned just before
            // because the download uses it.
            doImageDownload();
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view; any other view is ignored.
        if (v == imageView) {
            LinkedAction linkedAction = getOnClickAction();
            linkedAction.execute();
        } else if (v == imageDownloadRetryButton) {
            doImageDownload();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == imageView) {
            LinkedAction actionShareDataOfDataCheckingButton = getOnLongPressAction();
            actionShareDataOfDataCheckingButton.execute();
        } else if (v == imageDownloadRetryButton) {
            doImageDownload();
        }
        // Always reports the long press as consumed, whichever view received it.
        return true;
    }

    // ImageLoaderListener interface methods implementation

    @Override
    public void onLoadSuccess() {
        // Mirrors the success branch of createPicassoCallback: the image becomes clickable and,
        // when sharing is allowed, long-pressable.
        imageView.setOnClickListener(this);
        imageDownloadProgressBar.setVisibility(View.GONE);
        imageDownloadRetryButton.setVisibility(View.GONE);
        if (activeTask.isShareDataWithUMovApps()) {
            imageView.setOnLongClickListener(this);
        }
    }

    @Override
    public void onLoadError() {
        imageDownloadProgressBar.setVisibility(View.GONE);
        imageDownloadRetryButton.setVisibility(View.VISIBLE);

        imageView.setOnClickListener(null);
        if (activeTask.isShareDataWithUMovApps()) {
            imageView.setOnLongClickListener(null);
        }
    }

    @Override
    public void onLoadStarted() {
        imageView.setOnClickListener(null);
        imageDownloadProgressBar.setVisibility(View.VISIBLE);
        imageDownloadRetryButton.setVisibility(View.GONE);

        if (activeTask.isShareDataWithUMovApps()) {
            imageView.setOnLongClickListener(null);
        }
    }

    @Override
    public boolean hasValidContent() {
        // Needs both fields set by setAnswer, unlike the base check on the answer text.
        return multimediaId != null && description != null;
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        // The base call stores the answer and repaints; the parsing below relies on the JSON
        // having been saved already, as setExpressionValueForEachFieldType does first.
        super.setAnswer(answer);
        ExpressionValue expressionValue = ExpressionValue.createFromJsonString(getLastValueSettedByValueExpressions());
        SimpleModel model = expressionValue.toSimpleModel();
        description = model.getDescription();
        String alternativeId = model.getAlternativeId();

        // Id choice: for an environment URL whose alternative id equals the description, the links
        // service looks the id up from the URL; a different alternative id is used as is;
        // otherwise the id is the MD5 of the alternative id.
        if (this.utils.isUrlFromUMovEnvironment(description)) {
            if (mustExtractMultimediaId(alternativeId)) {
                MultimediaLinksService service = new MultimediaLinksService(UMovApplication.getInstance().getApplicationContext());
                multimediaId = service.getMultimediaId(this.description).getMultimediaId();
            } else {
                multimediaId = alternativeId;
            }
        } else {
            multimediaId = this.utils.createMD5(alternativeId);
        }
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
        try {
            SimpleModel model = expressionValue.toSimpleModel();
            // The JSON is saved before setAnswer because setAnswer reads it back; the image is
            // then reloaded for the new description.
            setLastValueSettedByValueExpressions(expressionValue.toJsonString());
            setAnswer(model.getDescription());
            doImageDownload();
        } catch(Exception e) { }
    }

    private void doImageDownload() {
        // Passes this component as the load listener together with a fresh callback; building the
        // callback already switches the view into the loading state.
        this.linksService.setImageByUrlOrDefaultImage(null, description, imageView, true, this, 0, 0, 0, createPicassoCallback(imageDownloadProgressBar, imageView, imageDownloadRetryButton, this));
    }

    private boolean mustExtractMultimediaId(String alternativeId) {
        // Case-insensitive comparison; description must be non-null here.
        return description.equalsIgnoreCase(alternativeId);
    }

    /**
     * Puts the view into loading state immediately and tints the spinner with the theme color. The
     * returned object's onSuccess() restores click and long-click, and its onError() shows retry.
     */
    private Callback createPicassoCallback(final ProgressBar progressBarImageDownload, final ImageView thisImageView, final ImageView retryButton, final TTMultiMediaImageNew listener) {
        thisImageView.setOnClickListener(null);
        progressBarImageDownload.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        // The spinner is tinted with the theme's components primary color, using the component's
        // activity.
        CustomTheme customTheme = new CustomThemeService(activity).getCustomTheme();
        int selectedColor = customTheme.getComponentsPrimaryColor();
        progressBarImageDownload.getIndeterminateDrawable().setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
        
        // Uses the imageView field, which is the same view doImageDownload passes as
        // thisImageView.
        if (activeTask.isShareDataWithUMovApps()) {
            imageView.setOnLongClickListener(null);
        }

        return new Callback() {
            // Called when the image has been loaded
            @Override
            public void onSuccess() {
                thisImageView.setOnClickListener(listener);
                progressBarImageDownload.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                if (activeTask.isShareDataWithUMovApps()) {
                    thisImageView.setOnLongClickListener(listener);
                }
            }

            @Override
            public void onError() {
                progressBarImageDownload.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                thisImageView.setOnClickListener(null);
                if (activeTask.isShareDataWithUMovApps()) {
                    thisImageView.setOnLongClickListener(null);
                }
            }
        };
    }

    protected Bitmap getImage(){
        // Static image icon used on the base class's icon-button path.
        return BitmapStaticIcons.multimediaImageIcon;
    }

    @Override
    protected LinkedAction getOnClickAction() {
        // Built fresh on each click from the current id and description.
        return new ActionShowMedia(activity5, multimediaId, description, getSectionField().getSubType());
    }

    @Override
    protected LinkedAction getOnLongPressAction() {
        // Looks up the file for the current id each time the long press fires.
        return new ActionGetAndShareMultimediaImage(activity5, linksService.getFile(multimediaId, true, null), multimediaId);
    }
}
