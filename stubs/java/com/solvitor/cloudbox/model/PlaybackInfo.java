/*
 * Stand-in for the sound-box SDK's PlaybackInfo (com.solvitor.cloudbox): what a box plays, with
 * URL-encoded names.
 */
package com.solvitor.cloudbox.model;

public class PlaybackInfo {
	public String songName;
	public String columnName;
	public String providerCode;
	public String picUrl;
}
