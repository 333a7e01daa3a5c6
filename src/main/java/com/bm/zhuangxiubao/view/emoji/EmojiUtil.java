package com.bm.zhuangxiubao.view.emoji;

import android.content.Context;

/**
 * The emojis offered in the emoji grids; emoji n (from 1) is drawn by drawable emoji_n.
 */
public class EmojiUtil {

	public static final String[] EMOJI_NAME = { "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE09", "\uD83D\uDE0A",
			"\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE21" };

	/** The drawable of emoji number unicode (1 to EMOJI_NAME.length), 0 if there is none. */
	public static int getEmojiResourceByUnicode(Context context, String unicode) {
		return context.getResources().getIdentifier("emoji_" + unicode, "drawable", context.getPackageName());
	}
}
