/*
 * Builds styled text in which each drawable fills a "[smile]" placeholder covered by an EmojiSpan,
 * with plain strings appended in between. getBuilder returns the live builder held in the field.
 */
package com.pribevan.mars.core.common.utils.emoji;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class EmojiTextBuilder {
    private SpannableStringBuilder builder;
    public EmojiTextBuilder(){
        builder = new SpannableStringBuilder();
    }

    public EmojiTextBuilder append(String text){
        builder.append(text);
        return this;
    }

    public EmojiTextBuilder append(Drawable d){
        String placehole = "[smile]";
        // Sets the bounds to the intrinsic size so the drawable already has a size when the span
        // receives it.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        EmojiSpan span = new EmojiSpan(d);
        //获取要替换的起始位置
        int start = builder.length();
        builder.append(placehole);
        //设置图像span
        builder.setSpan(span, start, start+placehole.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder getBuilder(){
        return builder;
    }
}
