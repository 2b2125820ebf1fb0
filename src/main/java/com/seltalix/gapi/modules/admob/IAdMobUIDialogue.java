package com.seltalix.gapi.modules.admob;

/**
 * A dialog holding a remove-ads button that an IAdMobCallback may switch.
 */
public interface IAdMobUIDialogue
{
	void disableRemoveAdMobButton();

	void enableRemoveAdMobButton();

	void hideRemoveAdMobButton();
}
