/*
 * Binds a list of SimpleOptionModel entries into RecyclerView rows that show an icon, a
 * description and optional details, and runs the model's action when its row is tapped.
 * onBindViewHolder fills each row through setIcon, setDescription and setDetails, then attaches
 * the click handler through onSelected. The click handler dismisses the dialog stored by setDialog
 * after the action runs, so setDialog must be called before any row can be tapped. The part
 * setters are protected so that subclasses can change how each piece is drawn.
 */
package com.cyvavik.umovandroid.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.service.MultimediaLinksService;

import java.util.List;

public class SimpleOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SimpleOptionModel> models;
    private MultimediaLinksService multimediaLinksService;
    private Dialog dialog;
    private int iconSize;

    public SimpleOptionAdapter(Context context, List<SimpleOptionModel> models) {
        this.context = context;
        this.models = models;
        multimediaLinksService = new MultimediaLinksService(context);
        // Icon edge length in pixels, read once from the dimension resource and used as both width
        // and height of icons loaded from a URL.
        iconSize = (int) context.getResources().getDimension(R.dimen.imageIconSizeForListViewItem);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        // Inflated without a parent, so the layout_width and layout_height attributes on the row's
        // root element are not turned into layout params.
        return new SimpleOptionViewHolder(LayoutInflater.from(context).inflate(R.layout.simple_option_element, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SimpleOptionModel model = models.get(position);

        // The cast holds because onCreateViewHolder only ever creates SimpleOptionViewHolder.
        SimpleOptionViewHolder elementsHolder = (SimpleOptionViewHolder) holder;
        setIcon(elementsHolder.icon, model);
        setDescription(elementsHolder.description, model);
        setDetails(elementsHolder.details, model);

        onSelected(elementsHolder.rootView, model);
    }

    protected void setDetails(TextView details, SimpleOptionModel model) {
        // A null or empty details string sets GONE, so the view takes no space. The else branch
        // sets VISIBLE again because a recycled holder may still be hidden from an earlier row.
        if (TextUtils.isEmpty(model.getDetails())) {
            details.setVisibility(View.GONE);
        } else {
            details.setVisibility(View.VISIBLE);
            details.setText(model.getDetails());
        }
    }

    protected void setIcon(ImageView view, SimpleOptionModel model) {
        // 0 means no local resource: load from URL; -10 hides the icon
        view.setVisibility(View.VISIBLE);
        // Visibility was reset above because a recycled view may have been hidden by a -10 model.
        // For 0 the service receives the default icon URL first and the icon URL second, bounded
        // to iconSize by iconSize. Any value other than 0 or -10 is used directly as a drawable
        // resource id.
        if (model.getResourceImageId() == 0) {
            multimediaLinksService.setImageByUrlOrDefaultImage(model.getUrlDefaultIconDownload(), model.getUrlIconDownload(), view, false, 0, iconSize, iconSize);
        } else if (model.getResourceImageId() == -10) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(model.getResourceImageId());
        }
    }


    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever rows before it are
        // inserted or removed.
        return position;
    }

    protected void onSelected(View view, final SimpleOptionModel model) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model flag chooses between executeOnCurrentThread, which runs on the click's
                // UI thread, and the action's own execute path. The dialog is dismissed in either
                // case.
                if (model.isExecuteActionOnCurrentThread()) {
                    model.getAction().executeOnCurrentThread();
                } else {
                    model.getAction().execute();
                }

                dialog.dismiss();
            }
        });
    }

    protected void setDescription(TextView view, SimpleOptionModel model) {
        view.setText(model.getDescription());
    }

    /**
     * This dialog is the one the row click handler in onSelected dismisses.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    class SimpleOptionViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final ImageView icon;
        final TextView description;
        final TextView details;

        public SimpleOptionViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.icon = rootView.findViewById(R.id.simpleOptionIcon);
            this.description = rootView.findViewById(R.id.simpleOptionDescription);
            this.details = rootView.findViewById(R.id.simpleOptionDetails);
        }
    }
}
