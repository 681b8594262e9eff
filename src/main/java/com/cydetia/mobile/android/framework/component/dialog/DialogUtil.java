/*
 * Builds custom dialogs from inflated layouts and returns each one already shown. showAlert builds
 * a confirm box with an optional title and up to two buttons, each hidden when its name is empty.
 * showListAlert builds a list in which the title and the cancel text become extra rows. Its click
 * listener turns the clicked row back into a ListItem id or a cancel call. The overload taking
 * strings wraps each option in a ListItem whose id is its index, so its callback receives that
 * index. Both builders centre the window at 267dp wide with the height wrapping the content.
 */
package com.cydetia.mobile.android.framework.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装自定义对话框
 */
public class DialogUtil {

    /**
     * 显示消息提示框
     * </p>
     * 例：<blockquote>
     * 
     * <pre>
     * Dialog dialog = showAlert(mContext, "确定删除此订单吗？", "是", new DialogInterface.OnClickListener() {
     * 
     *     &#064;Override
     *     public void onClick(DialogInterface dialog, int which) {
     *         doBusiness();
     *     }
     * 
     * }, "否", new DialogInterface.OnClickListener() {
     * 
     *     &#064;Override
     *     public void onClick(DialogInterface dialog, int which) {
     *         dialog.dismiss();
     *     }
     * 
     * }, false);
     * </pre>
     * 
     * </blockquote>
     * 
     * @param context
     * @param msg
     *            提示消息
     * @param negName
     *            button_neg按钮文字
     * @param negOnclick
     *            button_neg按钮事件
     * @param posName
     *            button_pos按钮文字
     * @param posOnclick
     *            button_pos按钮事件
     * @param cancelable
     *            true：可以通过"后退"按钮取消对话框 false：不能通过"后退"按钮取消对话框
     * @return Dialog
     * @see #showAlert(Context, String, String, String, android.content.DialogInterface.OnClickListener, String, android.content.DialogInterface.OnClickListener, boolean)
     */
    public static Dialog showAlert(Context context, String msg, String negName, DialogInterface.OnClickListener negOnclick, String posName, DialogInterface.OnClickListener posOnclick, boolean cancelable) {
        // Passing a null title makes the full version hide the title view.
        return showAlert(context, null, msg, negName, negOnclick, posName, posOnclick, cancelable);
    }

    /**
     * 显示消息提示框
     * </p>
     * 例：<blockquote>
     * 
     * <pre>
     * Dialog dialog = showAlert(mContext, "提示", "确定删除此订单吗？", "是", new DialogInterface.OnClickListener() {
     * 
     *     &#064;Override
     *     public void onClick(DialogInterface dialog, int which) {
     *         doBusiness();
     *     }
     * 
     * }, "否", new DialogInterface.OnClickListener() {
     * 
     *     &#064;Override
     *     public void onClick(DialogInterface dialog, int which) {
     *         dialog.dismiss();
     *     }
     * 
     * }, false);
     * </pre>
     * 
     * </blockquote>
     * 
     * @param context
     * @param title
     *            标题
     * @param msg
     *            提示消息
     * @param negName
     *            button_neg按钮文字
     * @param negOnclick
     *            button_neg按钮事件
     * @param posName
     *            button_pos按钮文字
     * @param posOnclick
     *            button_pos按钮事件
     * @param cancelable
     *            true：可以通过"后退"按钮取消对话框 false：不能通过"后退"按钮取消对话框
     * @return Dialog
     * @see #showAlert(Context, String, String, android.content.DialogInterface.OnClickListener, String, android.content.DialogInterface.OnClickListener, boolean)
     */
    public static Dialog showAlert(Context context, String title, String msg, String negName, DialogInterface.OnClickListener negOnclick, String posName, DialogInterface.OnClickListener posOnclick, boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);

        // Inflated with no parent, so the root's size comes from the window parameters set below.
        LinearLayout datePickerLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_confirm, null);
        TextView titleTxt = (TextView) datePickerLayout.findViewById(R.id.dialog_title);
        TextView msgTxt = (TextView) datePickerLayout.findViewById(R.id.dialog_message);
        Button posBtn = (Button) datePickerLayout.findViewById(R.id.button_pos);
        Button negBtn = (Button) datePickerLayout.findViewById(R.id.button_neg);

        // An empty title hides the title view instead of leaving a blank row.
        if (StringUtil.isEmpty(title)) {
            titleTxt.setVisibility(View.GONE);
        } else {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(title);
        }

        // An empty message leaves whatever text the layout already has.
        if (!StringUtil.isEmpty(msg)) {
            msgTxt.setText(msg);
        }

        // Both buttons call their listener with which set to 0, so a shared listener cannot tell
        // them apart, and neither closes the dialog on its own; the listener must call dismiss.
        if (StringUtil.isEmpty(negName)) {
            negBtn.setVisibility(View.GONE);
        } else {
            negBtn.setText(negName);
            negBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negOnclick != null)
                        negOnclick.onClick(dialog, 0);
                }
            });
        }

        if (StringUtil.isEmpty(posName)) {
            posBtn.setVisibility(View.GONE);
        } else {
            posBtn.setText(posName);
            posBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (posOnclick != null)
                        posOnclick.onClick(dialog, 0);
                }
            });
        }

        dialog.setContentView(datePickerLayout);

        WindowManager.LayoutParams para = dialog.getWindow().getAttributes();
        para.gravity = Gravity.CENTER;
        // 267dp is converted to pixels for this screen, so the width is the same physical size on
        // each density.
        para.width = PhoneUtil.dip2px(context, 267);
        para.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        para.dimAmount = (float) 0.3;
        // para is the window's own attributes object, so the edits take effect; this call passes
        // them on to the window.
        dialog.onWindowAttributesChanged(para);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * 显示列表选择框
     * </p>
     * 例：<blockquote>
     * 
     * <pre>
     * showListAlert(mContext, "切换模块", list, "取消", new OnDialogItemClickListener() {
     * 
     *     &#064;Override
     *     public void onDialogItemClick(int moduleId) {
     *         doBusiness();
     *     }
     * 
     * }, null);
     * </pre>
     * 
     * </blockquote>
     * 
     * @param context
     * @param title
     *            标题
     * @param items
     *            List<ListItem>
     * @param cancel
     *            取消按钮名称
     * @param alertDo
     *            vo为ListItem.id
     * @param cancelListener
     *            取消
     * @return Dialog
     * @see #showAlert(Context, String, List, String, OnDialogItemClickListener, android.content.DialogInterface.OnCancelListener)
     */
    public static Dialog showListAlert(final Context context, final String title, final List<ListItem> items,
            final String cancel, final OnDialogItemClickListener alertDo,
            final DialogInterface.OnCancelListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);

        // The adapter shows the title row first (when there is a title), then one row per item,
        // then the cancel row (when there is cancel text).
        LinearLayout datePickerLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_menu, null);
        final ListView list = (ListView) datePickerLayout.findViewById(R.id.content_list);
        list.setAdapter(new AlertAdapter(context, title, items, cancel));
        list.setDividerHeight(0);
        // Example with a title, 3 items and cancel text: row 0 is the title, rows 1 to 3 map to
        // items.get(p - 1), and row 4 (items.size() + 1) calls cancelListener. Without a title,
        // row p maps to items.get(p), and row items.size() is the cancel row.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // dismiss() does not fire the OnCancelListener, so the cancel row calls onCancel
                // itself below.
                dialog.dismiss();
                list.requestFocus();
                if (alertDo != null) {
                    // do/while(false) serves as a block that can be left with break: the title
                    // case returns from inside, and break falls through to the mapping for lists
                    // without a title.
                    do {
                        // p - 1 < 0 only happens on the title row, which the adapter disables, so
                        // a click there does not normally arrive.
                        if (StringUtil.isEmpty(title) || p - 1 < 0)
                            break;
                        if (StringUtil.isEmpty(cancel)) {
                            alertDo.onDialogItemClick(items.get(p - 1).id);
                            return;
                        }
                        if (items.size() + 1 != p) {
                            alertDo.onDialogItemClick(items.get(p - 1).id);
                            return;
                        }
                        if (cancelListener != null) {
                            cancelListener.onCancel(dialog);
                        }
                        return;
                    } while (false);

                    if (StringUtil.isEmpty(cancel)) {
                        alertDo.onDialogItemClick(items.get(p).id);
                    } else {
                        if (p != items.size()) {
                            alertDo.onDialogItemClick(items.get(p).id);
                        } else {
                            if (cancelListener != null) {
                                cancelListener.onCancel(dialog);
                            }
                        }
                    }
                }
            }
        });

        dialog.setContentView(datePickerLayout);

        WindowManager.LayoutParams para = dialog.getWindow().getAttributes();
        para.gravity = Gravity.CENTER;
        para.width = PhoneUtil.dip2px(context, 267);
        para.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(para);
        // A touch outside, or the back key, cancels the dialog and calls the cancelListener
        // registered below, the same listener the cancel row calls.
        dialog.setCanceledOnTouchOutside(true);
        if (cancelListener != null)
            dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * 显示选择框
     * </p>
     * 例：<blockquote>
     * 
     * <pre>
     * showAlert(mContext, "切换模块", list, "取消", new OnDialogItemClickListener() {
     * 
     *     &#064;Override
     *     public void onDialogItemClick(int moduleId) {
     *         doBusiness();
     *     }
     * 
     * }, null);
     * </pre>
     * 
     * </blockquote>
     * 
     * @param context
     * @param title
     *            标题
     * @param options
     *            选项
     * @param cancel
     *            取消按钮名称
     * @param alertDo
     *            vo为ListItem.id
     * @param cancelListener
     *            取消
     * @return Dialog
     * @see #showListAlert(Context, String, List, String, OnDialogItemClickListener, android.content.DialogInterface.OnCancelListener)
     */
    public static Dialog showAlert(final Context context, final String title, final List<String> options,
            final String cancel, final OnDialogItemClickListener alertDo,
            final DialogInterface.OnCancelListener cancelListener) {
        // Example: options ["A", "B"] become ListItems with ids 0 and 1, so the callback gets the
        // chosen option's index.
        List<ListItem> list = new ArrayList<ListItem>();
        for (int i = 0; i < options.size(); ++i) {
            list.add(new ListItem(i, options.get(i)));
        }
        return showListAlert(context, title, list, cancel, alertDo, cancelListener);
    }

    /**
     * 选择框Adapter
     */
    static class AlertAdapter extends BaseAdapter {
        /**
         * An int array starts at 0, so every row that is not given another type keeps TYPE_BUTTON
         * and uses the plain item layout.
         */
        public final static int TYPE_BUTTON = 0;
        public final static int TYPE_TITLE = 1;
        public final static int TYPE_CANCEL = 3;
        private List<String> items = new ArrayList<String>();
        private Context context;
        private boolean isTitle = false;
        private int[] types;

        public AlertAdapter(Context context, final String title, List<ListItem> list, final String cancel) {
            if (list != null)
                for (ListItem item : list) {
                    items.add(item.name);
                }
            // Sized for the items plus one title slot and one cancel slot, before either is added.
            // Example: 3 items with a title and cancel text give length 5, types[0] = 1 and, once
            // the title has been inserted, types[4] = 3.
            types = new int[items.size() + 2];
            this.context = context;
            if (!StringUtil.isEmpty(title)) {
                types[0] = 1/* TYPE_TITLE */;
                isTitle = true;
                items.add(0, title);
            }
            if (!StringUtil.isEmpty(cancel)) {
                types[items.size()] = 3/* TYPE_CANCEL */;
                items.add(cancel);
            }
        }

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
            // Always 0; the dialog's click listener works out ids from the row position and the
            // ListItem list instead.
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // The title row is disabled, so ListView does not report clicks on it.
            if (position == 0 && isTitle) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String text = (String) getItem(position);
            View view = null;

            int type = types[position];

            ViewHolder holder;
            // A recycled view is reused only if its holder has the same row type; otherwise the
            // layout for that type is inflated. Every one of the three layouts must contain
            // popup_text.
            if (convertView != null && ((ViewHolder) convertView.getTag()).type == type) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                if (type == TYPE_CANCEL) {
                    view = View.inflate(context, R.layout.dialog_cancel, null);
                } else if (type == TYPE_TITLE) {
                    view = View.inflate(context, R.layout.dialog_title, null);
                } else {
                    view = View.inflate(context, R.layout.dialog_item, null);
                }
                holder.text = (TextView) view.findViewById(R.id.popup_text);
                holder.type = type;
                view.setTag(holder);
            }
            holder.text.setText(text);
            return view;
        }
    }

    /**
     * Cached on each row view through setTag: the text view to fill and the row type the view was
     * built for.
     */
    static class ViewHolder {
        TextView text;
        int type;
    }

    /**
     * Receives the ListItem id of the chosen row; for the showAlert overload taking strings this
     * is the option's index.
     */
    public static interface OnDialogItemClickListener {
        /**
         * @param vo
         *            列表项Id
         */
        void onDialogItemClick(int vo);
    }

    /**
     * id is what the click callback receives and name is the row text; the fields are
     * package-private and read only inside DialogUtil.
     */
    public static class ListItem {
        public ListItem(Integer id, String name) {
            this.id = id;
            this.name = name;
        }

        Integer id;
        String name;
    }
}
