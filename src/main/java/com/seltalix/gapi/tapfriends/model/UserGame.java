package com.seltalix.gapi.tapfriends.model;

/**
 * One game a user plays, from the social server's user record.
 */
public class UserGame
{
	private String game_abbr;
	private String udid;
	private String level;
	private String name;

	public String getGame_abbr() { return game_abbr; }

	public void setGame_abbr(String game_abbr) { this.game_abbr = game_abbr; }

	public void setUdid(String udid) { this.udid = udid; }

	public void setLevel(String level) { this.level = level; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }
}
