package com.myfruit.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件缓存: one file a key, in the folder ACache of the context's cache dir.
 */
public class ACache {
	private final File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
		mCacheDir.mkdirs();
	}

	public static ACache get(Context ctx) {
		return new ACache(new File(ctx.getCacheDir(), "ACache"));
	}

	private File file(String key) {
		return new File(mCacheDir, URLEncoder.encode(key, StandardCharsets.UTF_8));
	}

	/**
	 * 保存 String 数据到缓存中
	 */
	public void put(String key, String value) {
		try {
			Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取 String 数据, 没有时为 null
	 */
	public String getAsString(String key) {
		try {
			return new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
