/*
 * Draws picture verification codes. A shared instance renders four random characters in random
 * dark colours, adds three random lines on a white 100 by 40 bitmap, and remembers the text of the
 * latest image for checking.
 */
package com.velnofen.czwindows.constant;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** 图片验证码 */
public class Code {

	/**
	 * 52 characters: the digits 2 to 9 and the letters except i, j, l, o and their capitals.
	 */
	private static final char[] CHARS = { '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'k', 'm', 'n', 'p',
			'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'A', 'B', 'C',
			'D', 'E', 'F', 'G', 'H', 'K', 'M', 'N', 'P', 'Q', 'R', 'S', 'T',
			'U', 'V', 'W', 'X', 'Y', 'Z' };

	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 100, HEIGHT = 40;
	private static final int FONT_SIZE = 28;
	private static final int LINE_NUMBER = 3;

	private static Code bmpCode;

	private String code;
	private Random random = new Random();

	public static Code getInstance() {
		if (bmpCode == null) {
			bmpCode = new Code();
		}
		return bmpCode;
	}

	/** 生成新的验证码图片 */
	public Bitmap createBitmap() {
		Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		c.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			char ch = CHARS[random.nextInt(CHARS.length)];
			sb.append(ch);
			paint.setColor(randomColor());
			// Characters sit 22 px apart from x 10, at 10, 32, 54 and 76, with the baseline
			// varying between 28 and 35.
			c.drawText(String.valueOf(ch), 10 + i * 22,
					28 + random.nextInt(8), paint);
		}
		// Replaced on each call, so getCode matches only the most recent bitmap and is null before
		// the first.
		code = sb.toString();
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			c.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bp;
	}

	/** 最近一张图片的验证码 */
	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel is 0 to 179, keeping strokes darker than the white background.
		return Color.rgb(random.nextInt(180), random.nextInt(180),
				random.nextInt(180));
	}
}
