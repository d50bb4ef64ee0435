package com.IGAWorks.AdPOPcorn.cores.popicon;

import android.widget.LinearLayout;

public class APLayoutInfo {

	/**
	 * @return wrap-content layout params that place the icon by its margins
	 */
	public LinearLayout.LayoutParams setPopiconPosition(int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(left, top, right, bottom);
		return params;
	}
}
