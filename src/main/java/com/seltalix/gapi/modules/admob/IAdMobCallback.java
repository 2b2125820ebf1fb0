package com.seltalix.gapi.modules.admob;

/**
 * Asked to remove the ads when the player taps the store dialog's remove-ads button.
 */
public interface IAdMobCallback
{
	void removeAdmob(IAdMobUIDialogue dialogue);
}
