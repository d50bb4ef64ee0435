package com.IGAWorks.AdPOPcorn.interfaces;

public interface IAdPOPcornParameter
{
	/**
	 * @param mc 매체 코드(media code)
	 */
	void setMc(String mc);

	/**
	 * Adds a user filter. Each filter travels as its own key=value pair in the icon request.
	 */
	void setUserFilter(String key, String value);
}
