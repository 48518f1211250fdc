package com.melnelor.dcc.material.service;

import com.melnelor.bdf.util.file.DistFile;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.path.PathUtil;

import java.io.File;

import org.springframework.stereotype.Service;

/**
 * Plain stand-in for the platform's document converter. No converter server exists here, so it
 * converts nothing: it only claims the formats a file already has (target format equal to the
 * file's extension), and convertFromFile hands back the file unchanged, under its own name, when
 * it cannot convert.
 */
@Service("fileConverterService")
public class FileConverterServiceImpl implements FileConverterService {

	@Override
	public boolean hasConverter(String targetFormat, String sourceExtension) {
		String target = normalize(targetFormat);
		return target.length() > 0 && target.equals(normalize(sourceExtension));
	}

	@Override
	public DistFile convertFromFile(String targetFormat, File source) {
		String name = source.getName();
		if (!hasConverter(targetFormat, PathUtil.getFileExtension(name))) {
			Loggers.warn(this, "no converter to " + targetFormat + " for " + name + ": the file is handed back unchanged");
		}
		return new DistFile(source, name);
	}

	/** "PDF", ".pdf" and "pdf" are the same format. */
	private static String normalize(String format) {
		if (format == null) {
			return "";
		}
		String f = format.trim().toLowerCase();
		return f.startsWith(".") ? f.substring(1) : f;
	}
}
