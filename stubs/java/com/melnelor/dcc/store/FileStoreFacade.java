package com.melnelor.dcc.store;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melnelor.bdf.util.properties.GlobalProperties;

/**
 * Stand-in for the platform's file store facade (FTP or disk, chosen by a config name): real files on disk under the
 * folder named by the setting filestore.root (default target/filestore), one sub-folder per config name
 * ("Materials", "Reports"). A store path is relative to that folder ("/a/b" and "a/b", "/" and "\" alike; ".." is
 * refused). Descriptions are JSON files in the config's folder .descriptions, one per primary key value.
 */
@Service("fileStoreFacade")
public class FileStoreFacade {

	private static final String DESCRIPTIONS = ".descriptions";

	private static final TypeReference<LinkedHashMap<String, Object>> MAP = new TypeReference<LinkedHashMap<String, Object>>() {
	};

	private final ObjectMapper mapper = new ObjectMapper();

	/** Stores the stream under the path; answers the path to download and delete it with. */
	public String uploadFile(String path, InputStream in, String configName) throws IOException {
		File file = file(path, configName);
		file.getParentFile().mkdirs();
		Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return path;
	}

	/** As uploadFile(path, in, configName); the disk store has nothing to report in outParams. */
	public String uploadFile(String path, InputStream in, String configName, Map<String, Object> outParams) throws IOException {
		return uploadFile(path, in, configName);
	}

	/** Writes the stored file to the stream; fails when there is none. */
	public void downLoadFile(String path, OutputStream out, String configName) throws IOException {
		Files.copy(file(path, configName).toPath(), out);
	}

	/** Deletes the stored file; false when there was none. */
	public Boolean delete(String path, String configName) throws IOException {
		return Files.deleteIfExists(file(path, configName).toPath());
	}

	/** Whether a file is stored under the path. */
	public boolean isExit(String path, String configName) {
		return file(path, configName).isFile();
	}

	/** Stores the description, with primaryKeyName: primaryKeyValue added, in place of the key's former one. */
	public void saveDescription(String primaryKeyName, Object primaryKeyValue, Map<String, Object> description,
			String configName) throws IOException {
		Map<String, Object> stored = new LinkedHashMap<String, Object>(description);
		stored.put(primaryKeyName, primaryKeyValue);
		File file = descriptionFile(primaryKeyName, primaryKeyValue, configName);
		file.getParentFile().mkdirs();
		mapper.writeValue(file, stored);
	}

	/** The description stored for the key; null when there is none. */
	public Map<String, Object> getDescription(String primaryKeyName, Object primaryKeyValue, String configName) throws IOException {
		File file = descriptionFile(primaryKeyName, primaryKeyValue, configName);
		return file.isFile() ? mapper.readValue(file, MAP) : null;
	}

	/** The first stored description holding every entry of find (values compared as text); null when none does. */
	public Map<String, Object> getDescription(Map<String, Object> find, String configName) throws IOException {
		File[] files = new File(configFolder(configName), DESCRIPTIONS).listFiles((dir, name) -> name.endsWith(".json"));
		if (files == null) {
			return null;
		}
		Arrays.sort(files);
		for (File file : files) {
			Map<String, Object> description = mapper.readValue(file, MAP);
			boolean matches = true;
			for (Map.Entry<String, Object> entry : find.entrySet()) {
				matches = matches && description.containsKey(entry.getKey())
						&& String.valueOf(description.get(entry.getKey())).equals(String.valueOf(entry.getValue()));
			}
			if (matches) {
				return description;
			}
		}
		return null;
	}

	private File configFolder(String configName) {
		if (configName == null || !configName.matches("[A-Za-z0-9_-]+")) {
			throw new IllegalArgumentException("Unknown file store config: " + configName);
		}
		return new File(GlobalProperties.getProperty("filestore.root", "target/filestore"), configName);
	}

	private File file(String path, String configName) {
		File file = configFolder(configName);
		boolean named = false;
		for (String part : String.valueOf(path).split("[/\\\\]")) {
			if (part.equals("..")) {
				throw new IllegalArgumentException("Store path may not leave the store: " + path);
			}
			if (!part.isEmpty() && !part.equals(".")) {
				file = new File(file, part);
				named = true;
			}
		}
		if (!named) {
			throw new IllegalArgumentException("Store path names no file: " + path);
		}
		return file;
	}

	private File descriptionFile(String primaryKeyName, Object primaryKeyValue, String configName) throws IOException {
		String name = URLEncoder.encode(primaryKeyName + "=" + primaryKeyValue, StandardCharsets.UTF_8.name());
		return new File(new File(configFolder(configName), DESCRIPTIONS), name + ".json");
	}
}
