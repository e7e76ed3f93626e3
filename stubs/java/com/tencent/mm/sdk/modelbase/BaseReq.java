/*
 * Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk): a request to or from WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
