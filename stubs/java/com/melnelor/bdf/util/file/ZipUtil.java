package com.melnelor.bdf.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.melnelor.bdf.util.exception.BaseException;

/**
 * Stand-in for the platform's zip helper: zips a folder (or one file) with java.util.zip, entry
 * names in UTF-8.
 */
public class ZipUtil {

	/**
	 * Zips sourcePath into zipFile (null: sourcePath + ".zip" beside the source). Entry names are
	 * the paths relative to the source folder, under base when base is not empty. A source that does
	 * not exist gives an empty archive.
	 */
	public static void zip(String zipFile, String base, String sourcePath) {
		File source = new File(sourcePath);
		File target = new File(zipFile == null ? source.getAbsolutePath() + ".zip" : zipFile);
		String prefix = base == null || base.length() == 0 ? "" : (base.endsWith("/") ? base : base + "/");
		try (OutputStream out = new FileOutputStream(target);
				ZipOutputStream zos = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
			if (source.isDirectory() || !source.exists()) {
				add(zos, source, prefix);
			} else {
				addFile(zos, source, prefix + source.getName());
			}
		} catch (IOException e) {
			throw new BaseException("压缩失败: " + sourcePath, e);
		}
	}

	private static void add(ZipOutputStream zos, File folder, String prefix) throws IOException {
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		if (children.length == 0 && prefix.length() > 0) {
			zos.putNextEntry(new ZipEntry(prefix));
			zos.closeEntry();
		}
		for (File child : children) {
			if (child.isDirectory()) {
				add(zos, child, prefix + child.getName() + "/");
			} else {
				addFile(zos, child, prefix + child.getName());
			}
		}
	}

	private static void addFile(ZipOutputStream zos, File file, String name) throws IOException {
		zos.putNextEntry(new ZipEntry(name));
		Files.copy(file.toPath(), zos);
		zos.closeEntry();
	}
}
