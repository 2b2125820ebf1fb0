/*
 * Shared static tutorial flags; the three int flags start at zero.
 */
package com.lordato.tapranch.global;

public class TRTutorialControls {

	public static int  disableCatagory=0;
	
	public static int disablePopUpButton=0;
	
	public static int disableVI=0;
	
	public static String disableStoreButton;
	
}
