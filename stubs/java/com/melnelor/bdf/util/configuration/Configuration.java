package com.melnelor.bdf.util.configuration;

import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;

import com.melnelor.bdf.util.exception.BaseException;

/**
 * Stand-in for the platform's configuration reader: loads an XML file from the class path (for
 * example config/ContinueConfig.xml) as a fresh dom4j Document on each call, external entities off.
 */
public class Configuration {

	public static Document initConfiguration(String configPath) {
		Document doc;
		try {
			doc = read(configPath);
		} catch (Exception e) {
			throw new BaseException("读取配置文件失败: " + configPath, e);
		}
		if (doc == null) {
			throw new BaseException("配置文件不存在: " + configPath);
		}
		return doc;
	}

	/** The XML file at the class-path path (a leading / is ignored), or null when there is no such file. */
	static Document read(String configPath) throws Exception {
		String path = configPath.startsWith("/") ? configPath.substring(1) : configPath;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = Configuration.class.getClassLoader();
		}
		try (InputStream in = loader.getResourceAsStream(path)) {
			return in == null ? null : newReader().read(in);
		}
	}

	/** A SAX reader that loads no external entities or DTDs. */
	private static SAXReader newReader() throws Exception {
		SAXReader reader = new SAXReader();
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setEncoding("UTF-8");
		return reader;
	}
}
