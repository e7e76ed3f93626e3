/*
 * Holds a parsed response as a string map of top-level values plus a typed list. Both start as
 * empty collections, so the getters return non-null until a setter is given null.
 */
package com.dravovel.txb.mode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 接口返回：顶层的值（retMap）和列表（list），默认为空集合
 */
public class JsonResult<T> {
	private HashMap<String, String> retMap = new HashMap<String, String>();
	private ArrayList<T> list = new ArrayList<T>();

	public HashMap<String, String> getRetMap() {
		return retMap;
	}

	public void setRetMap(HashMap<String, String> retMap) {
		this.retMap = retMap;
	}

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}
}
