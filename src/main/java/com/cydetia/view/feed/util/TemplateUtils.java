/*
 * Builds a new list of six fixed rich-text templates on each call, each giving a small icon id, a
 * template id, header and footer picture ids and a background colour as an ARGB int with full
 * alpha.
 */
package com.cydetia.view.feed.util;

import com.cydetia.mobile.esn.model.feed.MRichTextTemplate;

import java.util.ArrayList;
import java.util.List;

public class TemplateUtils {
	/**
	 * List order is not id order: the ids come out as 2, 4, 3, 1, 5, 6, so a lookup by list index
	 * does not match the template id.
	 */
	public static List<MRichTextTemplate> listTemplate(){
		List<MRichTextTemplate> list=new ArrayList<MRichTextTemplate>();
		MRichTextTemplate template=new MRichTextTemplate();
		template.setSmallPicID("template1_small");//小图标id
		template.setRichTextTemplateID("2");
		template.setHeaderPicID("template1_header");
		template.setFooterPicID("template1_footer");
		template.setBackgroundColor(0xffffffff);
		list.add(template);
		
		template=new MRichTextTemplate();
		template.setRichTextTemplateID("4");
		template.setSmallPicID("template2_small");//小图标id
		template.setHeaderPicID("template2_header");
		template.setFooterPicID("template2_footer");
		template.setBackgroundColor(0xfff5f5f5);
		list.add(template);
		
		template=new MRichTextTemplate();
		template.setSmallPicID("template3_small");//小图标id
		template.setRichTextTemplateID("3");
		template.setHeaderPicID("template3_header");
		template.setFooterPicID("template3_footer");
		template.setBackgroundColor(0xfff5f5f5);
		list.add(template);
		
		// The id "1" entry sets no header or footer picture ids, only its small icon and
		// background colour.
		template=new MRichTextTemplate();//无模板
		template.setRichTextTemplateID("1");
		template.setSmallPicID("template0_small");//小图标id
		template.setBackgroundColor(0xffffffff);
		list.add(template);
		
		template=new MRichTextTemplate();
		template.setSmallPicID("template4_small");//小图标id
		template.setRichTextTemplateID("5");
		template.setHeaderPicID("template4_header");
		template.setFooterPicID("template4_footer");
		template.setBackgroundColor(0xffffffff);
		list.add(template);
		
		template=new MRichTextTemplate();
		template.setSmallPicID("template5_small");//小图标id
		template.setRichTextTemplateID("6");
		template.setHeaderPicID("template5_header");
		template.setFooterPicID("template5_footer");
		template.setBackgroundColor(0xffffffff);
		list.add(template);
		
		return list;
	}
}
