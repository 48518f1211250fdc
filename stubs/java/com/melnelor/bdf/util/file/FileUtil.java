package com.melnelor.bdf.util.file;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import com.melnelor.bdf.util.exception.BaseException;
import com.melnelor.bdf.util.path.PathUtil;

/**
 * Stand-in for the platform's file helper: sizes as text, zipping and copying folders, deleting
 * and making folders, free temp file names; handed on to commons-io.
 */
public class FileUtil {

	/** A byte count as text: 512B, 1.5KB, 2.25MB, 1GB. */
	public static String FormatFileSize(Long size) {
		if (size == null) {
			return "0B";
		}
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024L) {
			return size + "B";
		}
		if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		}
		if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * Zips the folder into a file beside it (folder path + ".zip") and returns that file. With
	 * includeBaseDir false the entries sit at the top of the zip, otherwise under the folder's name.
	 */
	public static File compress(File folder, boolean includeBaseDir) {
		String zipFile = folder.getAbsolutePath() + ".zip";
		ZipUtil.zip(zipFile, includeBaseDir ? folder.getName() : "", folder.getAbsolutePath());
		return new File(zipFile);
	}

	/**
	 * Copies the source into the target folder and returns the copy's path: a file is copied into
	 * the folder, the files and sub-folders of a folder are copied into it.
	 */
	public static String copyFolderFiles(String sourcePath, String targetPath) {
		File source = new File(sourcePath);
		File target = new File(targetPath);
		try {
			if (source.isDirectory()) {
				FileUtils.copyDirectory(source, target);
				return target.getPath();
			}
			FileUtils.copyFileToDirectory(source, target);
			return new File(target, source.getName()).getPath();
		} catch (IOException e) {
			throw new BaseException("复制文件失败: " + sourcePath + " -> " + targetPath, e);
		}
	}

	/** Deletes the folder (or file) with everything in it; a missing path is ignored. */
	public static void delFolder(String path) {
		if (path != null) {
			FileUtils.deleteQuietly(new File(path));
		}
	}

	/** Makes the folder and its missing parents. */
	public static void mkDir(String path) {
		new File(path).mkdirs();
	}

	/**
	 * A file in the application temp folder with the given name that does not exist yet: name(1).ext,
	 * name(2).ext ... when the name is taken.
	 */
	public static File getFileNotExists(String fileName) {
		String name = PathUtil.getFileName(fileName);
		File file = new File(PathUtil.getTempPath(), name);
		String base = FilenameUtils.getBaseName(name);
		String extension = PathUtil.getFileExtension(name);
		for (int i = 1; file.exists(); i++) {
			file = new File(PathUtil.getTempPath(), base + "(" + i + ")" + extension);
		}
		return file;
	}
}
