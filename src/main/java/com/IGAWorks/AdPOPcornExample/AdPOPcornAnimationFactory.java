/*
 * Static helpers that build one-second Android animations for the popicon: a fade from transparent
 * to opaque that speeds up over time, and a move between the given deltas that bounces at its end.
 * Each call returns a new instance.
 */
package com.IGAWorks.AdPOPcornExample;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

public class AdPOPcornAnimationFactory
{
	public static Animation CreateFadeInAnimation() {
		Animation anim 	= new AlphaAnimation(0.0f, 1.0f);
		anim.setInterpolator(new AccelerateInterpolator()); 
        anim.setDuration(1000);
        return anim;
	}
	
	public static Animation CreateBouncingAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		Animation anim	= new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
    	anim.setInterpolator(new BounceInterpolator());
    	anim.setDuration(1000);
    	return anim;
	}
}
