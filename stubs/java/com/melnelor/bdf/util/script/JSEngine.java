package com.melnelor.bdf.util.script;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

/**
 * Stand-in for the platform's server-side JavaScript evaluator, on the Nashorn engine. The
 * parameters (read through getParameters(), which subclasses override) are the script's global
 * variables; after the run, globals the script set or changed are written back into the parameter
 * map, JavaScript arrays as Lists and objects as Maps.
 */
public class JSEngine {

	/** Nashorn engines are not shared between threads. */
	private static final ThreadLocal<ScriptEngine> ENGINE = ThreadLocal
			.withInitial(() -> new NashornScriptEngineFactory().getScriptEngine());

	protected Map<String, Object> _parameters;

	public JSEngine() {
	}

	public JSEngine(Map<String, Object> parameters) {
		this._parameters = parameters;
	}

	public Map<String, Object> getParameters() {
		return _parameters;
	}

	public void setParameters(Map<String, Object> parameters) {
		this._parameters = parameters;
	}

	/** Runs the script with the parameters as globals; the result holds its last value. */
	public JSResult eval(String script) throws ScriptException {
		ScriptEngine engine = ENGINE.get();
		Bindings bindings = engine.createBindings();
		Map<String, Object> parameters = getParameters();
		if (parameters != null) {
			bindings.putAll(parameters);
		}
		Object result = toJava(engine.eval(script, bindings));
		if (parameters != null) {
			for (Map.Entry<String, Object> entry : bindings.entrySet()) {
				Object value = entry.getValue();
				if (value instanceof ScriptObjectMirror && ((ScriptObjectMirror) value).isFunction()) {
					continue;
				}
				if (!parameters.containsKey(entry.getKey()) || parameters.get(entry.getKey()) != value) {
					parameters.put(entry.getKey(), toJava(value));
				}
			}
		}
		return new JSResult(truthy(result));
	}

	/** JavaScript arrays to Lists, objects to Maps, whole doubles to Integers; Java values unchanged. */
	private static Object toJava(Object value) {
		if (value instanceof ScriptObjectMirror) {
			ScriptObjectMirror mirror = (ScriptObjectMirror) value;
			if (mirror.isArray()) {
				List<Object> list = new ArrayList<Object>();
				for (Object item : mirror.values()) {
					list.add(toJava(item));
				}
				return list;
			}
			if (mirror.isFunction()) {
				return mirror;
			}
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> entry : mirror.entrySet()) {
				map.put(entry.getKey(), toJava(entry.getValue()));
			}
			return map;
		}
		if (value instanceof Double) {
			double d = (Double) value;
			if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE) {
				return Integer.valueOf((int) d);
			}
		}
		return value;
	}

	private static Boolean truthy(Object value) {
		if (value == null) {
			return Boolean.FALSE;
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			return d != 0 && !Double.isNaN(d);
		}
		if (value instanceof CharSequence) {
			return ((CharSequence) value).length() > 0;
		}
		return Boolean.TRUE;
	}
}
