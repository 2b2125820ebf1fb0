/*
 * Declares an empty public class in the UI package with no members.
 */
package com.lordato.tapranch.UI;

public class TapJoyPopUP {
}
