/*
 * Posts the user's phone number as mobileId, parses the favorite album list from the reply and
 * hands it to one listener. The listener receives null when the request fails, when the reply's rt
 * is not "1", or when parsing throws.
 */
package com.dravovel.txb.favorite;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.txb.constant.Constants;
import com.dravovel.txb.http.HttpClentLinkNet;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 取当前用户收藏的专辑。结果在主线程回调，回调时才读取监听（调用方在请求之后才设置它）；失败时为 null
 */
public class FavoriteAlbumUtil {
	private FavoriteAlbumInf favoriteAlbumInf;

	public void setFavoriteAlbum(FavoriteAlbumInf favoriteAlbumInf) {
		this.favoriteAlbumInf = favoriteAlbumInf;
	}

	public void getFavoriteAlbumList() {
		AjaxParams params = new AjaxParams();
		// Throws if no user is logged in, because Constants.userMode is read directly.
		params.put("mobileId", Constants.userMode.getPhone());
		String url = HttpClentLinkNet.getInstants().getFavoriteAlbumListUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				List<FavoriteAlbumMode> list = null;
				try {
					JSONObject json = new JSONObject(t.toString());
					// For example, {"rt":"0"} yields null just as a network failure does, so
					// callers cannot tell the two apart.
					if ("1".equals(json.getString("rt"))) {
						list = new Gson().fromJson(json.getJSONArray("con").toString(),
								new TypeToken<List<FavoriteAlbumMode>>() {}.getType());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				back(list);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				back(null);
			}
		});
	}

	private void back(List<FavoriteAlbumMode> list) {
		// With no listener set, the result is dropped.
		if (favoriteAlbumInf != null) {
			favoriteAlbumInf.favoriteAlbumList(list);
		}
	}

	public interface FavoriteAlbumInf {
		void favoriteAlbumList(List<FavoriteAlbumMode> favoriteAlbum);
	}
}
