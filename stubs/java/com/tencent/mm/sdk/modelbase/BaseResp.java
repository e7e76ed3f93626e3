/*
 * Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk): WeChat's answer, with its error code.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
	}
}
