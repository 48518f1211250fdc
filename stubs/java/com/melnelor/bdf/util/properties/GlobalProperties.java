package com.melnelor.bdf.util.properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.melnelor.bdf.util.log.Loggers;

/**
 * Stand-in for the platform's global settings: one UTF-8 properties file, global.properties on
 * the class path, read once. A JVM system property of the same name wins over the file (so a run
 * or a test can point a key elsewhere); an absent key gives the caller's default.
 */
public class GlobalProperties {

	public static final String FILE = "global.properties";

	/** Schema of H2, used for a data-source user that is not configured. */
	private static final String DEFAULT_SCHEMA = "PUBLIC";

	private static volatile Properties properties;

	private static Properties load() {
		if (properties == null) {
			synchronized (GlobalProperties.class) {
				if (properties == null) {
					Properties p = new Properties();
					ClassLoader loader = Thread.currentThread().getContextClassLoader();
					if (loader == null) {
						loader = GlobalProperties.class.getClassLoader();
					}
					try (InputStream in = loader.getResourceAsStream(FILE)) {
						if (in == null) {
							Loggers.warn(GlobalProperties.class, FILE + " not found on the class path");
						} else {
							p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
						}
					} catch (IOException e) {
						Loggers.error(GlobalProperties.class, e);
					}
					properties = p;
				}
			}
		}
		return properties;
	}

	/** The value of the key, or null when it is absent. */
	public static String getProperty(String key) {
		String value = System.getProperty(key);
		return value != null ? value : load().getProperty(key);
	}

	/** The value of the key, or defaultValue when it is absent. */
	public static String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value != null ? value : defaultValue;
	}

	/** Schema of the instance data (key ds.inst.user). */
	public static String getDS_Inst_User() {
		return getProperty("ds.inst.user", DEFAULT_SCHEMA);
	}

	/** Schema of the model data (key ds.model.user). */
	public static String getDS_Model_User() {
		return getProperty("ds.model.user", DEFAULT_SCHEMA);
	}

	/** Schema of the BPM tables such as LSW_TASK (key ds.bpmdba.user). */
	public static String getDS_BPMDBA_User() {
		return getProperty("ds.bpmdba.user", DEFAULT_SCHEMA);
	}

	/** Schema of the organisation/user tables (key ds.orup.user). */
	public static String getDS_Orup_User() {
		return getProperty("ds.orup.user", DEFAULT_SCHEMA);
	}
}
