/*
 * Holds the single player record that getSharedUser hands to every caller, so all screens read and
 * write the same instance. Setters store what they are given without any check.
 */
package com.seltalix.gapi.tapfriends.model;

/**
 * The player as the social server knows them. userKey names the player's database folder, so it is
 * set before the database is first used. Every text starts as "", never null.
 */
public class User
{
	/**
	 * Created when the class loads and never reassigned, since no setter exists for it.
	 * getSharedUser therefore always returns this same object.
	 */
	private static User sharedUser = new User();

	private String userId = "";
	private String userKey = "";
	private String udid = "";
	/**
	 * TapFriendProfile treats both "" and the text "null" as meaning the player has no password.
	 */
	private String password = "";
	private String firstName = "";
	private String lastName = "";
	private String email = "";
	private String message = "";
	/**
	 * friendsVersion has a setter but no getter in this class.
	 */
	private String friendsVersion = "";
	private String currentVisitedFriendUserKey = "";

	public static User getSharedUser()
	{
		return sharedUser;
	}

	public String getUserId() { return userId; }

	public void setUserId(String userId) { this.userId = userId; }

	public String getUserKey() { return userKey; }

	public void setUserKey(String userKey) { this.userKey = userKey; }

	public String getUdid() { return udid; }

	public void setUdid(String udid) { this.udid = udid; }

	public String getPassword() { return password; }

	public void setPassword(String password) { this.password = password; }

	public String getFirstName() { return firstName; }

	public void setFirstName(String firstName) { this.firstName = firstName; }

	public String getLastName() { return lastName; }

	public void setLastName(String lastName) { this.lastName = lastName; }

	public String getEmail() { return email; }

	public void setEmail(String email) { this.email = email; }

	public String getMessage() { return message; }

	public void setMessage(String message) { this.message = message; }

	public void setFriendsVersion(String friendsVersion) { this.friendsVersion = friendsVersion; }

	public String getCurrentVisitedFriendUserKey() { return currentVisitedFriendUserKey; }

	public void setCurrentVisitedFriendUserKey(String currentVisitedFriendUserKey) { this.currentVisitedFriendUserKey = currentVisitedFriendUserKey; }
}
