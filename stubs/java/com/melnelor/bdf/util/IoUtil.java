package com.melnelor.bdf.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Stand-in for the platform's stream helper: copies a file to a stream and closes quietly,
 * handed on to commons-io.
 */
public class IoUtil {

	public static void write(File file, OutputStream out) throws IOException {
		FileUtils.copyFile(file, out);
	}

	public static void closeQuietly(Closeable c) {
		IOUtils.closeQuietly(c);
	}
}
