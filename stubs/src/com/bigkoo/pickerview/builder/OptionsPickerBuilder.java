// Stand-in for Android-PickerView's OptionsPickerBuilder (not served by any registry): the look of an options picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
	public final Context context;
	public final OnOptionsSelectListener listener;
	public int titleSize = 18;
	public int titleColor = 0xFF000000;
	public String cancelText = "Cancel";
	public int cancelColor = 0xFF057DFF;
	public String submitText = "OK";
	public int submitColor = 0xFF057DFF;
	public int contentTextSize = 18;
	public int textColorCenter = 0xFF2A2A2A;
	public int textColorOut = 0xFFA8A8A8;
	public float lineSpacingMultiplier = 1.6f;
	public int dividerColor = 0xFFD5D5D5;
	/**
	 * Only the first column's initial choice is kept, while the library's builder also takes
	 * second and third options.
	 */
	public int selectOption;

	public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public OptionsPickerBuilder setTitleSize(int titleSize) {
		this.titleSize = titleSize;
		return this;
	}

	public OptionsPickerBuilder setTitleColor(int titleColor) {
		this.titleColor = titleColor;
		return this;
	}

	public OptionsPickerBuilder setCancelText(String cancelText) {
		this.cancelText = cancelText;
		return this;
	}

	public OptionsPickerBuilder setCancelColor(int cancelColor) {
		this.cancelColor = cancelColor;
		return this;
	}

	public OptionsPickerBuilder setSubmitText(String submitText) {
		this.submitText = submitText;
		return this;
	}

	public OptionsPickerBuilder setSubmitColor(int submitColor) {
		this.submitColor = submitColor;
		return this;
	}

	public OptionsPickerBuilder setContentTextSize(int contentTextSize) {
		this.contentTextSize = contentTextSize;
		return this;
	}

	public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
		this.textColorCenter = textColorCenter;
		return this;
	}

	public OptionsPickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
		this.lineSpacingMultiplier = lineSpacingMultiplier;
		return this;
	}

	public OptionsPickerBuilder setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		return this;
	}

	public OptionsPickerBuilder setSelectOptions(int option1) {
		this.selectOption = option1;
		return this;
	}

	public OptionsPickerView build() {
		return new OptionsPickerView(this);
	}
}
