/*
 * Deletes a file or moves it; a move first tries a rename and, when that fails, copies the bytes
 * and then deletes the source.
 */
package com.media.wlgjty.xitong;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作：删除文件、移动文件（下载的数据库移入账套目录）。
 */
public class FileOperate {

	/** 删除文件，文件不存在时不做任何事 */
	public void delFile(String path) {
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/** 把 from 移到 to；不能直接改名时（如跨存储）先复制再删除原文件 */
	public void moveFile(String from, String to) {
		File src = new File(from);
		File dest = new File(to);
		// A missing source or a rename that succeeds ends the move here, so only a failed rename
		// reaches the copy.
		if (!src.isFile() || src.renameTo(dest)) {
			return;
		}
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = null;
			try {
				out = new FileOutputStream(dest);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				if (out != null) {
					out.close();
				}
			}
			// The source is deleted only if the copy and both closes threw no IOException;
			// otherwise the trace is printed and the source stays.
			src.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
