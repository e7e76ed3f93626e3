/*
 * Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk): the sign-in answer, read from the
 * extras of the intent WeChat sends back ("_wxapi_baseresp_errcode", "_wxapi_sendauth_resp_token").
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

	public static class Resp extends BaseResp {
		public String code;

		public Resp(Bundle bundle) {
			if (bundle != null) {
				errCode = bundle.getInt("_wxapi_baseresp_errcode");
				code = bundle.getString("_wxapi_sendauth_resp_token");
			}
		}
	}
}
