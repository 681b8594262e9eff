/*
 * Maps bracketed emoticon codes in three language sets, plus a separate set of six large
 * emoticons, to drawable resource IDs. Lookups rely on parallel arrays: the code at index i of
 * faceStrs, faceStrs_tw or faceStrs_en shares faceIcons[i], and bigFaceStrs[i] pairs with
 * bigFaceIcons[i]. Entries must therefore be added or reordered in all aligned arrays together.
 */
package com.cydetia.view.feed.util;

import com.drarenor.img.cloud.alibaba.R;

import java.util.ArrayList;
import java.util.List;

public class Expression {

	/**
	 * Shared by all three list getters; after any call it holds the list built by the most recent
	 * one.
	 */
	private static List<String> faceList;

	/**
	 * 26 icons, where index i is the icon for the code at index i in each of the three code
	 * arrays.
	 */
	public static int[] faceIcons = new int[] {
        R.drawable.face01, R.drawable.face02,
        R.drawable.face03, R.drawable.face04,
        R.drawable.face05, R.drawable.face06,
        R.drawable.face07, R.drawable.face08,
        R.drawable.face09, R.drawable.face10,
        R.drawable.face12, R.drawable.face14,
        R.drawable.face15, R.drawable.face17,
        R.drawable.face19, R.drawable.face20,
        R.drawable.face21, R.drawable.face22,
        R.drawable.face23, R.drawable.face24,
        R.drawable.face25, R.drawable.face26,
        R.drawable.face27, R.drawable.face28,
        R.drawable.face29, R.drawable.face30
    };

	public static String[] faceStrs = new String[] {
			"[开心]",
			"[思考]",
			"[疑问]",
			"[抓狂]",
			"[愤怒]",
			"[大哭]",
			"[惊讶]",
			"[呲牙]",
			"[卖萌]",
			"[偷笑]",
			"[加油]",
			"[帮助]",
			"[加班]",
			"[蛋糕]",
			"[花心]",
			"[做鬼脸]",
			"[赞]",
			"[鼓掌]",
			"[OK]",
			"[握手]",
			"[抱拳]",
			"[弱]",
			"[亲亲]",
			"[抱抱]",
			"[囧]",
			"[狂笑]"
    };
	
	/**
	 * Traditional-script codes in the same order as faceStrs, so each one resolves to the same
	 * icon.
	 */
	public static String[] faceStrs_tw = new String[] {
			"[開心]",
			"[思考]",
			"[疑問]",
			"[抓狂]",
			"[憤怒]",
			"[大哭]",
			"[驚訝]",
			"[齜牙]",
			"[賣萌]",
			"[偷笑]",
			"[加油]",
			"[幫助]",
			"[加班]",
			"[蛋糕]",
			"[花心]",
			"[做鬼臉]",
			"[讚]",
			"[鼓掌]",
			"[OK]",
			"[握手]",
			"[抱拳]",
			"[弱]",
			"[親親]",
			"[抱抱]",
			"[囧]",
			"[狂笑]"
    };

	/**
	 * English codes in the same order, with "[OK]" at index 18 in all three sets.
	 */
	public static String[] faceStrs_en = new String[] {
			"[Happy]",
			"[Thinking]",
			"[Doubt]",
			"[Crazy]",
			"[Anger]",
			"[Cry]",
			"[Surprised]",
			"[Grin]",
			"[Cute]",
			"[Snicker]",
			"[Fighting]",
			"[Help]",
			"[Overtime]",
			"[Cake]",
			"[Cheater]",
			"[Make a face]",
			"[Good]",
			"[Clap]",
			"[OK]",
			"[Shake hands]",
			"[Salute with the hands folded]",
			"[Weak]",
			"[Kiss]",
			"[Hug]",
			"[Oops]",
			"[Laugh]"
		};


	public static String[] bigFaceStrs = new String[]{
		"[呲牙]",
		"[加班]",
		"[加油]",
		"[抓狂]",
		"[抱抱]",
		"[囧]"
	};
	
	public static int[] bigFaceIcons = new int[] {
		R.drawable.face_big1,
		R.drawable.face_big2,
		R.drawable.face_big3,
		R.drawable.face_big4,
		R.drawable.face_big5,
		R.drawable.face_big6
	};

	
	/**
	 * Each call drops the previous list and builds a new one from the array, so callers get a
	 * fresh mutable copy.
	 */
	public static List<String> getFaceList(){
		faceList = null;
		if(faceList == null){
			faceList = new ArrayList<String>();
			for (int i = 0; i < faceStrs.length; i++) {
				faceList.add(faceStrs[i]);
			}
		}
		return faceList;
	}
	
	
	public static List<String> getFaceList_tw(){
		faceList = null;
		if(faceList == null){
			faceList = new ArrayList<String>();
			for (int i = 0; i < faceStrs_tw.length; i++) {
				faceList.add(faceStrs_tw[i]);
			}
		}
		return faceList;
	}
	
	public static List<String> getFaceList_en(){
		faceList = null;
		if(faceList == null){
			faceList = new ArrayList<String>();
			for (int i = 0; i < faceStrs_en.length; i++) {
				faceList.add(faceStrs_en[i]);
			}
		}
		return faceList;
	}
	
	/**
	 * Linear search by exact equality. A null or unknown code falls back to face08, the icon at
	 * index 7 that "[呲牙]" maps to. For example, "[赞]" sits at index 16 and gives faceIcons[16],
	 * which is face21.
	 */
	public static int getExpressionByFaceStr(String faceStr){
		for (int i = 0; i < faceStrs.length; i++) {
			if(faceStrs[i].equals(faceStr)){
				return faceIcons[i];
			}
		}
		return R.drawable.face08;
	}

	public static int getExpressionByFaceStr_tw(String faceStr){
		for (int i = 0; i < faceStrs_tw.length; i++) {
			if(faceStrs_tw[i].equals(faceStr)){
				return faceIcons[i];
			}
		}
		return R.drawable.face08;
	}
	
	public static int getExpressionByFaceStr_en(String faceStr){
		for (int i = 0; i < faceStrs_en.length; i++) {
			if(faceStrs_en[i].equals(faceStr)){
				return faceIcons[i];
			}
		}
		return R.drawable.face08;
	}
	
	/**
	 * Same search over the six large codes: "[加班]" at index 1 gives face_big2, and unknown codes
	 * get face_big1, the icon of "[呲牙]".
	 */
	public static int getBigExpressionByFaceStr(String faceStr){
		for (int i = 0; i < bigFaceStrs.length; i++) {
			if(bigFaceStrs[i].equals(faceStr)){
				return bigFaceIcons[i];
			}
		}
		return R.drawable.face_big1;
	}
}
