/*
 * Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk): the shared message (title,
 * text, thumbnail and a music or web-page object).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
	}
}
