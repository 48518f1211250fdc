package com.melnelor.bdf.util.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's logging facade: static error/info/warn over SLF4J. With two
 * arguments the first is the source object (or class) that names the logger; a throwable is
 * logged with its stack trace wherever it is passed.
 */
public class Loggers {

	private static final String DEFAULT_LOGGER = "com.melnelor";

	public static void error(Object message) {
		log(Level.ERROR, null, message);
	}

	public static void error(Object source, Object message) {
		log(Level.ERROR, source, message);
	}

	public static void info(Object message) {
		log(Level.INFO, null, message);
	}

	public static void info(Object source, Object message) {
		log(Level.INFO, source, message);
	}

	public static void warn(Object source, Object message) {
		log(Level.WARN, source, message);
	}

	private enum Level { ERROR, INFO, WARN }

	private static void log(Level level, Object source, Object message) {
		// Some callers pass (throwable, this) or ("text", this): the object is then the source.
		if ((source instanceof Throwable || source instanceof CharSequence) && message != null
				&& !(message instanceof Throwable) && !(message instanceof CharSequence)) {
			Object swap = source;
			source = message;
			message = swap;
		}
		Logger logger = logger(source);
		Throwable error = message instanceof Throwable ? (Throwable) message : null;
		String text = text(message);
		switch (level) {
		case ERROR:
			logger.error(text, error);
			break;
		case WARN:
			logger.warn(text, error);
			break;
		default:
			logger.info(text, error);
		}
	}

	private static Logger logger(Object source) {
		if (source == null || source instanceof CharSequence) {
			return LoggerFactory.getLogger(DEFAULT_LOGGER);
		}
		if (source instanceof Class) {
			return LoggerFactory.getLogger((Class<?>) source);
		}
		return LoggerFactory.getLogger(source.getClass());
	}

	private static String text(Object message) {
		if (message == null) {
			return "null";
		}
		if (message instanceof Throwable) {
			return String.valueOf(((Throwable) message).getMessage());
		}
		if (message instanceof Object[]) {
			StringBuilder sb = new StringBuilder();
			for (Object item : (Object[]) message) {
				sb.append(System.lineSeparator()).append("\tat ").append(item);
			}
			return sb.toString();
		}
		return message.toString();
	}
}
