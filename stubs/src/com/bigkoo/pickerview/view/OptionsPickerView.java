// Stand-in for Android-PickerView's OptionsPickerView (not served by any registry): a bottom dialog with a
// cancel / title / submit bar over a list of the options; the tapped row becomes the choice (shown in the centre
// colour) and submit reports it to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
	private final OptionsPickerBuilder options;
	private final List<T> items = new ArrayList<T>();
	private int selected;
	private Dialog dialog;
	private OptionsAdapter adapter;

	public OptionsPickerView(OptionsPickerBuilder options) {
		this.options = options;
		this.selected = options.selectOption;
	}

	/**
	 * Only one column is supported, while the library's setPicker overloads also take linked
	 * second and third lists.
	 */
	public void setPicker(List<T> optionsItems) {
		items.clear();
		if (optionsItems != null) {
			items.addAll(optionsItems);
		}
		if (selected >= items.size()) {
			selected = 0;
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void show() {
		if (dialog == null) {
			dialog = createDialog();
		}
		dialog.show();
	}

	private Dialog createDialog() {
		final Dialog d = new Dialog(options.context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = dp(12);

		LinearLayout root = new LinearLayout(options.context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);

		LinearLayout bar = new LinearLayout(options.context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = text(options.cancelText, options.cancelColor, 17, pad);
		// The title stays empty because this stub's builder has no setTitleText, which the library
		// offers.
		TextView title = text("", options.titleColor, options.titleSize, pad);
		title.setGravity(Gravity.CENTER);
		final TextView submit = text(options.submitText, options.submitColor, 17, pad);
		bar.addView(cancel);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(submit);
		root.addView(bar);

		View line = new View(options.context);
		line.setBackgroundColor(options.dividerColor);
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		// A scrolling list with tap-to-choose replaces the library's wheel view, which picks the
		// row under its centre line.
		ListView list = new ListView(options.context);
		list.setDivider(new ColorDrawable(options.dividerColor));
		list.setDividerHeight(1);
		adapter = new OptionsAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				adapter.notifyDataSetChanged();
			}
		});
		list.setSelection(selected);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(240)));

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				if (options.listener != null && !items.isEmpty()) {
					// options2 and options3 are always 0 because only one column exists, while the
					// library passes the chosen index of each wheel.
					options.listener.onOptionsSelect(selected, 0, 0, submit);
				}
			}
		});

		d.setContentView(root);
		Window window = d.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return d;
	}

	private TextView text(String value, int color, int sizeSp, int pad) {
		TextView view = new TextView(options.context);
		view.setText(value);
		view.setTextColor(color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}

	private int dp(int value) {
		return (int) (value * options.context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private class OptionsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = convertView instanceof TextView ? (TextView) convertView
					: text("", options.textColorCenter, options.contentTextSize, dp(8));
			view.setGravity(Gravity.CENTER);
			view.setLineSpacing(0, options.lineSpacingMultiplier);
			view.setText(String.valueOf(items.get(position)));
			view.setTextColor(position == selected ? options.textColorCenter : options.textColorOut);
			return view;
		}
	}
}
