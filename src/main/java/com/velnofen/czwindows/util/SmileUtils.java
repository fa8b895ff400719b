/*
 * Maps 35 bracketed text codes to drawables and turns them into inline images. The static block
 * compiles each code into a literal-match Pattern keyed to its drawable. getSmiledText scans a
 * text with every pattern and covers each hit with an ImageSpan, and containsKey tells whether a
 * string is exactly one code.
 */
package com.velnofen.czwindows.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.velnofen.czwindows.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：每个表情的文字代码，以及把文字中的代码换成表情图片
 */
public class SmileUtils {

	/**
	 * The static block pairs each code with the drawable of the same numbered name, for example
	 * ee_7 with R.drawable.ee_7.
	 */
	public static final String ee_1 = "[微笑]";
	public static final String ee_2 = "[大笑]";
	public static final String ee_3 = "[开心]";
	public static final String ee_4 = "[害羞]";
	public static final String ee_5 = "[眨眼]";
	public static final String ee_6 = "[得意]";
	public static final String ee_7 = "[酷]";
	public static final String ee_8 = "[调皮]";
	public static final String ee_9 = "[惊讶]";
	public static final String ee_10 = "[流汗]";
	public static final String ee_11 = "[大哭]";
	public static final String ee_12 = "[难过]";
	public static final String ee_13 = "[生气]";
	public static final String ee_14 = "[发怒]";
	public static final String ee_15 = "[晕]";
	public static final String ee_16 = "[困]";
	public static final String ee_17 = "[睡觉]";
	public static final String ee_18 = "[思考]";
	public static final String ee_19 = "[疑问]";
	public static final String ee_20 = "[嘘]";
	public static final String ee_21 = "[再见]";
	public static final String ee_22 = "[鼓掌]";
	public static final String ee_23 = "[握手]";
	public static final String ee_24 = "[点赞]";
	public static final String ee_25 = "[加油]";
	public static final String ee_26 = "[胜利]";
	public static final String ee_27 = "[爱心]";
	public static final String ee_28 = "[心碎]";
	public static final String ee_29 = "[玫瑰]";
	public static final String ee_30 = "[礼物]";
	public static final String ee_31 = "[蛋糕]";
	public static final String ee_32 = "[咖啡]";
	public static final String ee_33 = "[太阳]";
	public static final String ee_34 = "[月亮]";
	public static final String ee_35 = "[干杯]";

	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
	/**
	 * Keyed by compiled pattern, so a scan needs no recompiling; HashMap order is unspecified, so
	 * the codes are processed in no fixed order.
	 */
	private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();

	static {
		addPattern(ee_1, R.drawable.ee_1);
		addPattern(ee_2, R.drawable.ee_2);
		addPattern(ee_3, R.drawable.ee_3);
		addPattern(ee_4, R.drawable.ee_4);
		addPattern(ee_5, R.drawable.ee_5);
		addPattern(ee_6, R.drawable.ee_6);
		addPattern(ee_7, R.drawable.ee_7);
		addPattern(ee_8, R.drawable.ee_8);
		addPattern(ee_9, R.drawable.ee_9);
		addPattern(ee_10, R.drawable.ee_10);
		addPattern(ee_11, R.drawable.ee_11);
		addPattern(ee_12, R.drawable.ee_12);
		addPattern(ee_13, R.drawable.ee_13);
		addPattern(ee_14, R.drawable.ee_14);
		addPattern(ee_15, R.drawable.ee_15);
		addPattern(ee_16, R.drawable.ee_16);
		addPattern(ee_17, R.drawable.ee_17);
		addPattern(ee_18, R.drawable.ee_18);
		addPattern(ee_19, R.drawable.ee_19);
		addPattern(ee_20, R.drawable.ee_20);
		addPattern(ee_21, R.drawable.ee_21);
		addPattern(ee_22, R.drawable.ee_22);
		addPattern(ee_23, R.drawable.ee_23);
		addPattern(ee_24, R.drawable.ee_24);
		addPattern(ee_25, R.drawable.ee_25);
		addPattern(ee_26, R.drawable.ee_26);
		addPattern(ee_27, R.drawable.ee_27);
		addPattern(ee_28, R.drawable.ee_28);
		addPattern(ee_29, R.drawable.ee_29);
		addPattern(ee_30, R.drawable.ee_30);
		addPattern(ee_31, R.drawable.ee_31);
		addPattern(ee_32, R.drawable.ee_32);
		addPattern(ee_33, R.drawable.ee_33);
		addPattern(ee_34, R.drawable.ee_34);
		addPattern(ee_35, R.drawable.ee_35);
	}

	private static void addPattern(String smile, int resource) {
		// Pattern.quote makes the square brackets literal; without it, a code would become a
		// character class that matches any single one of its characters.
		emoticons.put(Pattern.compile(Pattern.quote(smile)), resource);
	}

	/**
	 * 把文字中的表情代码换成表情图片
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		// Example: in 你好[微笑] the code covers indexes 2 to 6, so that range is drawn with the ee_1
		// image.
		Spannable spannable = spannableFactory.newSpannable(text);
		for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			// Every occurrence gets its own span; a text with no codes gains no spans.
			while (matcher.find()) {
				spannable.setSpan(new ImageSpan(context, entry.getValue()), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * 是否是一个表情代码
	 */
	public static boolean containsKey(String key) {
		for (Pattern pattern : emoticons.keySet()) {
			// matches() needs the whole string to be one code, so [微笑] gives true, while [微笑]
			// followed by a space, or a[微笑], gives false.
			if (pattern.matcher(key).matches()) {
				return true;
			}
		}
		return false;
	}
}
