/*
 * Shows rich-text templates in rows and marks one of them as selected. The selection starts as the
 * first template and is compared by object identity. Tapping a row makes its template the
 * selection, reports it to the optional OnTemplateListener and redraws so the marker and
 * background follow. Callers can also set the list or the selection directly; neither setter
 * redraws by itself.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.feed.MRichTextTemplate;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.ResourceUtils;
import com.drarenor.img.cloud.alibaba.R;

import java.util.List;

public class TemplateAdapter extends MBaseAdapter {
    private List<MRichTextTemplate> templateList;
    /**
     * The current selection. It is compared with ==, so an equal but different object in the list
     * is not shown as selected.
     */
    private MRichTextTemplate       richTextTemplate;
    
    private OnTemplateListener listener;

    public TemplateAdapter(Context context, List<MRichTextTemplate> templateList) {
        super(context);
        this.templateList = templateList;
        // With an empty list the selection stays null and no row is marked.
        if(templateList.size() > 0) {
            this.richTextTemplate = templateList.get(0);
        }
    }

    /**
     * Neither the selection nor the view is reset here. The caller must call notifyDataSetChanged,
     * and if the old selected object is not in the new list, no row is marked.
     */
    public void setTemplateList(List<MRichTextTemplate> templateList) {
        this.templateList = templateList;
    }

    @Override
    public int getCount() {
        return templateList.size();
    }

    @Override
    public Object getItem(int position) {
        return templateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private View template_rl;
        private ImageView template_image;
        private View template_selected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_template, null);
            ViewHolder holder = new ViewHolder();
            holder.template_rl = convertView.findViewById(R.id.template_rl);
            holder.template_image = (ImageView)convertView.findViewById(R.id.template_image);
            holder.template_selected = convertView.findViewById(R.id.template_selected);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final MRichTextTemplate mRichTextTemplate = templateList.get(position);
        // For example, after the second row is tapped, that row shows the selected marker on the
        // color_00ace6 background, and every other row hides the marker on white.
        if(richTextTemplate == mRichTextTemplate) {
            holder.template_selected.setVisibility(View.VISIBLE);
            holder.template_rl.setBackgroundResource(R.color.color_00ace6);
        } else {
            holder.template_selected.setVisibility(View.GONE);
            holder.template_rl.setBackgroundResource(android.R.color.white);
        }
        
        // A non-blank background picture ID loads a remote image from Configuration. Otherwise the
        // small picture ID is resolved by name to a local drawable through ResourceUtils.
        if(StringUtil.isNotBlank(mRichTextTemplate.getBackgroundPicID())) {
            ImageLoader.displayImage(Configuration.getRichTextTemplatePicture(mContext, mRichTextTemplate.getBackgroundPicID()), 
                    holder.template_image);
        } else {
            holder.template_image.setImageResource(ResourceUtils.getResourceID(mContext, mRichTextTemplate.getSmallPicID(), "drawable"));
        }
        
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The order matters: the selection is set, the listener is told, then the list
                // redraws so the marker moves to this row.
                richTextTemplate = mRichTextTemplate;
                if(listener != null) {
                    listener.onTemplateSelect(richTextTemplate);
                }
                notifyDataSetChanged();
            }

        });
        
        return convertView;
    }
    
    /**
     * The listener may be null; taps still change the selection and redraw.
     */
    public void setOnTemplateListener(OnTemplateListener listener) {
        this.listener = listener;
    }
    
    public interface OnTemplateListener {
        public void onTemplateSelect(MRichTextTemplate richTextTemplate);
    }

    /**
     * This only stores the value; call notifyDataSetChanged to show it.
     */
    public void setRichTextTemplate(MRichTextTemplate richTextTemplate) {
        this.richTextTemplate = richTextTemplate;
    }

}
