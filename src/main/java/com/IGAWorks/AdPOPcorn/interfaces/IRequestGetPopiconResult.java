/*
 * Read-only outcome of one icon request, delivered to OnRequestedGetPopicon.
 */
package com.IGAWorks.AdPOPcorn.interfaces;

public interface IRequestGetPopiconResult
{
	boolean isSuccess();

	String getMessage();

	int getCode();
}
