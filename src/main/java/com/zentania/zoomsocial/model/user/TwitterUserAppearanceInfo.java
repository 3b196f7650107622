/*
 * Holds a user's handle, display name, profile picture URL and retweeter flag, all set by the
 * constructor and read through getters.
 */
package com.zentania.zoomsocial.model.user;

public class TwitterUserAppearanceInfo {
	String profilePicUrl;
	String userName;
	String name;
	boolean isRetweeter;
	
	public TwitterUserAppearanceInfo(String userName, String name, String profilePicUrl, boolean isRetweeter) {				
		this.profilePicUrl = profilePicUrl;
		this.userName = userName;
		this.name = name;
		this.isRetweeter = isRetweeter;
	}
	
	/**
	 * Removes every "_normal" occurrence, so ".../abc_normal.jpg" becomes ".../abc.jpg"; a null
	 * URL throws.
	 */
	public String getHiDefProfilePicUrl() {
		return profilePicUrl.replace("_normal", "");
	}
	
	public String getName() {
		return name;
	}
	
	public String getProfilePicUrl() {
		return profilePicUrl;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public boolean isRetweeter() {
		return isRetweeter;
	}
}
