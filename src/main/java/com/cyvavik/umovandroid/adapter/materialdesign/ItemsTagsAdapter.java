/*
 * Lists item tags as checkbox rows and keeps a set of selected tag strings in step with the
 * checkboxes. Binding sets the tag text, attaches a change listener that adds or removes the tag
 * and recolors the text, and then sets the checkbox from the set. The set is the same object
 * passed to the constructor, so the caller sees every change both directly and through
 * getSelectedItemTags.
 */
package com.cyvavik.umovandroid.adapter.materialdesign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.ItemTag;

import java.util.List;
import java.util.Set;

public class ItemsTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<ItemTag> tags;
    private final Set<String> selectedTags;
    private final CustomTheme customTheme;

    public ItemsTagsAdapter(Context context, List<ItemTag> tags, Set<String> selectedTags, CustomTheme customTheme) {
        this.context = context;
        this.tags = tags;
        this.selectedTags = selectedTags;
        this.customTheme = customTheme;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolderItemsTags(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_checkbox_with_description, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemTag tag = tags.get(position);
        final ViewHolderItemsTags viewHolder = (ViewHolderItemsTags) holder;
        viewHolder.description.setText(tag.getTag());

        // The new listener has to replace the recycled holder's old one before
        // checkSelectedItemsTags calls setChecked. Otherwise the old listener, still tied to a
        // previous position, would add or remove that other tag when the checked state flips.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // The tag is read through the captured position of this bind, so it matches
                    // the row's tag variable.
                    addSelectedItemTag(tags.get(position).getTag());
                    viewHolder.description.setTextColor(customTheme.getComponentsPrimaryColor());
                } else {
                    removeUnselectedTag(tags.get(position).getTag());
                    viewHolder.description.setTextColor(ContextCompat.getColor(context, R.color.gray_4));
                }
            }
        });

        checkSelectedItemsTags(viewHolder, tag);
    }

    private void addSelectedItemTag(String tag) {
        // A Set already ignores duplicates, so the contains check only skips a redundant add.
        if (!selectedTags.contains(tag)) selectedTags.add(tag);
    }

    private void removeUnselectedTag(String tag) {
        // Removing a tag that is not in the set leaves it unchanged.
        selectedTags.remove(tag);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public Set<String> getSelectedItemTags() {
        return selectedTags;
    }

    private void checkSelectedItemsTags(ViewHolderItemsTags viewHolder, ItemTag tag) {
        // Both branches set the checked state and the color, so a recycled row never keeps the
        // previous tag's look. Selected rows use the theme primary color and other rows use
        // gray_4, the same colors the listener applies.
        if (selectedTags.contains(tag.getTag())) {
            viewHolder.checkBox.setChecked(true);
            viewHolder.description.setTextColor(customTheme.getComponentsPrimaryColor());
        } else {
            viewHolder.checkBox.setChecked(false);
            viewHolder.description.setTextColor(ContextCompat.getColor(context, R.color.gray_4));
        }
    }

    public class ViewHolderItemsTags extends RecyclerView.ViewHolder {
        final View rootView;
        final CheckBox checkBox;
        final TextView description;

        public ViewHolderItemsTags(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.checkBox = rootView.findViewById(R.id.checkBox);
            this.description = rootView.findViewById(R.id.description);
        }
    }
}
