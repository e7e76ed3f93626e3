/*
 * Stand-in for the WeChat SDK's WXMusicObject (com.tencent.mm.sdk): a shared piece of music.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
	public String musicUrl;
	public String musicDataUrl;
}
