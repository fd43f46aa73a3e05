/*
 * Wraps one settings row layout: it finds the title, arrow and two divider views by fixed ids,
 * resets them to a default look and stores itself as the layout's tag. The subclasses also find a
 * summary text, and the checkbox variant toggles its box when the whole row is tapped. The layout
 * must contain every one of these ids, otherwise findViewById returns null and the constructor
 * throws.
 */
package com.zentania.zhongkao.util;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentania.zhongkao.R;

public class SetItemView {

	public ImageView arrow;

	public TextView title;

	public View topCutline;

	public View bottomCutline;

	public View layout;

	public static class SetItemRightTextView extends SetItemView {
		public TextView summary;

		public SetItemRightTextView(Activity context, int id) {
			super(context, id);
			summary = (TextView) layout.findViewById(R.id.summary);
		}
	}

	public static class SetItemCheckBoxView extends SetItemView {
		public TextView summary;
		public CheckBox checkBox;

		public SetItemCheckBoxView(Activity context, int id) {
			super(context, id);
			summary = (TextView) layout.findViewById(R.id.summary);
			summary.setText("");
			checkBox = (CheckBox) layout.findViewById(R.id.set_checkbox);
			// The listener is on the row rather than the box, so a tap anywhere on the row flips
			// the checked state.
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					checkBox.setChecked(!checkBox.isChecked());
				}
			});
		}

	}

	/**
	 * The new instance is not returned; it stays reachable through the view's tag, which the
	 * constructor sets.
	 */
	public static final void newBind(View view) {
		new SetItemView(view);
	}

	public SetItemView(View layout) {
		layout.setTag(this);
		this.layout = layout;
		title = (TextView) this.layout.findViewById(R.id.title);
		topCutline = this.layout.findViewById(R.id.top_cutline);
		bottomCutline = this.layout.findViewById(R.id.bottom_cutline);
		arrow = (ImageView) this.layout.findViewById(R.id.arrow);

		// The default row has no arrow, an empty title and no bottom divider, and callers opt back
		// in with the setters below.
		arrow.setVisibility(View.GONE);
		title.setText("");

		bottomCutline.setVisibility(View.GONE);
		layout.setClickable(true);
	}

	public SetItemView(Activity context, int id) {
		this(context.findViewById(id));
	}

	public void setArrowStyle() {
		arrow.setVisibility(View.VISIBLE);

	}

	public void setBottomCutLineVisit(boolean bVisit) {
		bottomCutline.setVisibility(bVisit ? View.VISIBLE : View.GONE);
	}

	public void setTopCutLineVisit(boolean bVisit) {
		topCutline.setVisibility(bVisit ? View.VISIBLE : View.GONE);
	}
}
