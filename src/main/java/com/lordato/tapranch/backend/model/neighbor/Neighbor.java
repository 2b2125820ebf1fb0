package com.lordato.tapranch.backend.model.neighbor;

/**
 * One row of tr_neighbor. type holds a KNeighborType value; game and udid together identify the
 * neighbour (map key game + "_" + udid).
 */
public class Neighbor {

	private int type;
	private String game;
	private String udid;
	private String name;
	private String email;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
