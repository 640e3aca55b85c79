/*
 * Converts between JSON and objects with Gson, creating a new Gson on each call. The JSONObject
 * overload first serializes the object to a string.
 */
package com.zenbelor.aitframework.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

public class JsonUtils {

	public static <T> T fromJson(Class<T> c, JSONObject obj){
		return fromJson(c, obj.toString());
	}
	
	public static <T> T fromJson(Class<T> c, String json){
		Gson gson = new Gson();
		return gson.fromJson(json, c);
	}

	public static String toJson(Object o){
		Gson gson = new Gson();
		return gson.toJson(o);
	}

}
