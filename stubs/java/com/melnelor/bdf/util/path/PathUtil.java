package com.melnelor.bdf.util.path;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * Stand-in for the platform's path helper: joins path parts, splits file names (either kind of
 * separator, as browsers send client paths) and names the application's temp folder.
 */
public class PathUtil {

	/** Folder under the system temp folder that the application writes its temporary files to. */
	private static final String TEMP_FOLDER = "pcc-approve";

	/** Joins the parts with the platform separator, without doubling separators; null parts are skipped. */
	public static String combinePath(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part == null || part.length() == 0) {
				continue;
			}
			if (sb.length() == 0) {
				sb.append(part);
				continue;
			}
			char last = sb.charAt(sb.length() - 1);
			boolean endsWithSeparator = last == '/' || last == '\\';
			boolean startsWithSeparator = part.startsWith("/") || part.startsWith("\\");
			if (endsWithSeparator && startsWithSeparator) {
				sb.append(part.substring(1));
			} else if (endsWithSeparator || startsWithSeparator) {
				sb.append(part);
			} else {
				sb.append(File.separator).append(part);
			}
		}
		return sb.toString();
	}

	/** The name after the last / or \ ; null gives null. */
	public static String getFileName(String path) {
		return FilenameUtils.getName(path);
	}

	/** The extension with its dot (".pdf"), or "" when the name has none. */
	public static String getFileExtension(String fileName) {
		String extension = FilenameUtils.getExtension(fileName);
		return extension == null || extension.length() == 0 ? "" : "." + extension;
	}

	/** The file name without folders and without its extension. */
	public static String getFileNameWithNotExtension(String fileName) {
		return FilenameUtils.getBaseName(fileName);
	}

	/** The application's temp folder (created when missing), without a trailing separator. */
	public static String getTempPath() {
		File temp = new File(System.getProperty("java.io.tmpdir"), TEMP_FOLDER);
		if (!temp.exists()) {
			temp.mkdirs();
		}
		return temp.getAbsolutePath();
	}
}
