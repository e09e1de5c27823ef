package com.cyvavik.umovandroid.model.larepublica;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.CustomThemeService;

/**
 * A LinearLayout that shows an image followed by a label, both coloured with the theme's
 * components primary colour. It also carries an Item, a Section and a separate line View for
 * callers to read back. configureButton sets all of these in one call, and the individual setters
 * change them one at a time.
 */
public class CheckDataButton extends LinearLayout {

	private final TextView textView;

	private View line;
	private Item item;
	private Section section;

	private final ImageView imageView;

	public CheckDataButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		textView = new TextView(context);
		imageView = new ImageView(context);

		// The image is added first, so it comes before the text in the layout.
		addView(imageView);
		addView(textView);
		
		// The same theme colour is used as the text colour and as the image background, so
		// transparent parts of the image show that colour.
		textView.setTextColor(new CustomThemeService(context).getCustomTheme().getComponentsPrimaryColor());
		imageView.setBackgroundColor(new CustomThemeService(context).getCustomTheme().getComponentsPrimaryColor());

	}

	public void configureButton(final Item item, final Section section, final int image, final String text, final View linha) {

		setItem(item);
		setImage(image);
		setText(text);
		setSection(section);
		// The line view is assigned directly, as setLine does, while item, image, text and section
		// go through their setters.
		line = linha;
		
	}

	public CharSequence getText() {

		if (textView != null) {
			return textView.getText();
		}

		return "";
	}

	public void setText(final String text) {

		if (textView != null) {
			textView.setText(text);
		}
	}

	public Item getItem() {
		return item;
	}

	public View getLine() {
		return line;
	}

	public Section getSection() {
		return section;
	}

	public void setImage(final int image) {
		// Expects a drawable resource id; it replaces only the image, so the themed background
		// stays.
		imageView.setImageResource(image);
	}

	public void setItem(final Item item) {
		this.item = item;
	}

	public void setLine(final View linha) {
		line = linha;
	}

	public void setSection(final Section section) {
		this.section = section;
	}
}
