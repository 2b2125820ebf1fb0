package com.lordato.tapranch.global;

/**
 * Result of a ranch operation: success or failure, and the text shown to the player.
 */
public class Message {

	private KMessageType type;
	private String description;

	public KMessageType getType() {
		return type;
	}

	public void setType(KMessageType type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
