package com.melnelor.bdf.util.file;

import java.io.File;

/**
 * Stand-in for the platform's converted-file result: the file a conversion produced together
 * with the file name the user should see.
 */
public class DistFile {

	private final File file;

	private final String originalFileName;

	public DistFile(File file, String originalFileName) {
		this.file = file;
		this.originalFileName = originalFileName;
	}

	public File getFile() {
		return file;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public boolean exists() {
		return file != null && file.exists();
	}

	public boolean delete() {
		return file != null && file.delete();
	}
}
