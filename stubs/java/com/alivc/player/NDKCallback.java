// Stand-in for the AliVC live player SDK (com.alivc.player.NDKCallback), which is not on Maven
// Central: only the member the app calls.
package com.alivc.player;

/** 解码器信息（替身） */
public class NDKCallback {

	static int decoderType = 0;

	/** 当前解码方式：0 为硬解，1 为软解（即最近一次 setDefaultDecoder 的值） */
	public static int getDecoderType() {
		return decoderType;
	}
}
