package com.media.wlgjty.xitong;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipInputStream;

public class UnZipfile {

	static void Unzip(String zipFile, String targetDir) {
		int BUFFER = 4096; // this is the byte array length
		String strEntry; // the target file path
		ZipInputStream zis = null;
		try {
			BufferedOutputStream dest = null; // the output stream of theunzipped file data
			FileInputStream fis = new FileInputStream(zipFile);
			zis = new ZipInputStream( new BufferedInputStream(fis));
			// iterates over entries in the zip file
			while (zis.getNextEntry() != null) {
				try {
					byte[] data = new byte[BUFFER];
					strEntry = targetDir;
					File entryFile = new File(strEntry);
					File entryDir = new File(entryFile.getParent());
					if (!entryDir.exists()) {
						entryDir.mkdirs();
					}
					// every entry is written to the same target file
					FileOutputStream fos = new FileOutputStream( entryFile);
					dest = new BufferedOutputStream(fos, BUFFER);
					int count;
					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						// dest.write(b, offset, count): 把缓冲区的数据写到文件输出流
						dest.write(data, 0, count);
					}
					/* 写完后刷新并关闭 */
					dest.flush();
					dest.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					if (dest != null) {
						try {
							dest.close();
						} catch (Exception e) {
						}
						dest = null;
					}
				}
			}
			zis.close();
		} catch (Exception cwj) {
			cwj.printStackTrace();
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
