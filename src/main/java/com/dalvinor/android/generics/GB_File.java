/*
 * Holder that wraps one File to be sent as a part of a multipart upload by GB_HttpUtils.
 */
package com.dalvinor.android.generics;

import java.io.File;

/**
 * <b>功能描述:</b> 需要上传的文件<br>
 */
public class GB_File {

	private File file;

	public GB_File(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
