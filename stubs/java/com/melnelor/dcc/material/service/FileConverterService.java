package com.melnelor.dcc.material.service;

import com.melnelor.bdf.util.file.DistFile;

import java.io.File;

/**
 * Stand-in for the platform's document converter (bean fileConverterService), which converts a
 * material file to another format (e.g. PDF) for preview through a converter server
 * (FileConverterServiceImpl).
 */
public interface FileConverterService {

	/** Whether a file with this extension can be handed out in the target format. */
	boolean hasConverter(String targetFormat, String sourceExtension);

	/** The file in the target format, with the name the user should see. */
	DistFile convertFromFile(String targetFormat, File source);
}
