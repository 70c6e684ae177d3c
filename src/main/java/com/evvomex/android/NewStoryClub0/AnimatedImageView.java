package com.evvomex.android.NewStoryClub0;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that runs a frame animation (an animation-list) as soon as it is set.
 */
public class AnimatedImageView extends ImageView {

	public AnimatedImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
		Drawable drawable = getDrawable();
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}
}
