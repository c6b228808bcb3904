// Stand-in for AndBase's AbRequestParams (AndBase is served by no registry): the fields of a post.
package com.ab.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {
	final Map<String, String> mStrings = new LinkedHashMap<>();
	final Map<String, File> mFiles = new LinkedHashMap<>();

	public void put(String key, String value) {
		if (value != null) {
			mStrings.put(key, value);
		}
	}

	public void put(String key, File file) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		mFiles.put(key, file);
	}
}
