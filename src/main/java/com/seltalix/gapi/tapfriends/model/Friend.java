/*
 * A plain holder for one social-server user as shown in friend lists. Every field starts null and
 * is filled only through its setters, and the bookmark flag separates saved neighbours from server
 * results.
 */
package com.seltalix.gapi.tapfriends.model;

/**
 * A friend or search result from the social server, or a bookmarked neighbour (isBookmark).
 */
public class Friend
{
	private String firstName;
	private String lastName;
	private String message;
	private String udid;
	private String userId;
	private String userKey;
	private boolean bookmark;

	public String getFirstName() { return firstName; }

	public void setFirstName(String firstName) { this.firstName = firstName; }

	public String getLastName() { return lastName; }

	public void setLastName(String lastName) { this.lastName = lastName; }

	/**
	 * message and udid have setters but no getters, so this class never hands them back.
	 */
	public void setMessage(String message) { this.message = message; }

	public void setUdid(String udid) { this.udid = udid; }

	public String getUserId() { return userId; }

	public void setUserId(String userId) { this.userId = userId; }

	public String getUserKey() { return userKey; }

	public void setUserKey(String userKey) { this.userKey = userKey; }

	public boolean isBookmark() { return bookmark; }

	public void setBookmark(boolean bookmark) { this.bookmark = bookmark; }
}
