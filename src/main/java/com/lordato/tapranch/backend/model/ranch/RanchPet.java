/*
 * Pet object with no members of its own; all of its behavior comes from RanchBuilder.
 */
package com.lordato.tapranch.backend.model.ranch;

public class RanchPet extends RanchBuilder{
	
}
