/*
 * 替身：agnetty 库的 FormUploadFile（库的这部分不在树里）。
 * 表单上传的一个文件：字段名、文件名、本地路径。
 */
package com.android.agnetty.future.upload.form;

public class FormUploadFile {

	private final String mField;
	private final String mName;
	private final String mPath;

	public FormUploadFile(String field, String name, String path) {
		mField = field;
		mName = name;
		mPath = path;
	}

	public String getField() {
		return mField;
	}

	public String getName() {
		return mName;
	}

	public String getPath() {
		return mPath;
	}
}
