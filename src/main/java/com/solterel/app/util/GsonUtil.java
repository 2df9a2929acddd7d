/*
 * Parses JSON text into an object of the given class with one shared Gson instance.
 */
package com.solterel.app.util;

import com.google.gson.Gson;

/**
 * Gson解析工具类
 */
public class GsonUtil {

	private static Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
