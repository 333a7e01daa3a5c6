/*
 * Turns any non-empty text given to setText into a SpannableString in which each occurrence of a
 * known emoji sequence is covered by an ImageSpan of its drawable. Null or empty text passes
 * through unchanged.
 */
package com.bm.zhuangxiubao.view.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows each emoji of EmojiUtil.EMOJI_NAME in its text as the emoji's picture.
 */
public class EmojiTextView extends TextView {

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text != null && text.length() > 0) {
			SpannableString span = new SpannableString(text);
			String s = text.toString();
			for (int i = 0; i < EmojiUtil.EMOJI_NAME.length; i++) {
				String name = EmojiUtil.EMOJI_NAME[i];
				// The emoji at index i maps to drawable number i + 1, so index 0 looks up emoji_1.
				// A missing drawable gives 0, and the loop then skips that emoji.
				int res = EmojiUtil.getEmojiResourceByUnicode(getContext(), String.valueOf(i + 1));
				// The search resumes past each match, so repeated emojis get separate,
				// non-overlapping spans.
				for (int at = s.indexOf(name); res != 0 && at >= 0; at = s.indexOf(name, at + name.length())) {
					span.setSpan(new ImageSpan(getContext(), res), at, at + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			text = span;
		}
		super.setText(text, type);
	}
}
