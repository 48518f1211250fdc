package com.melnelor.dcc.bpm.service;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONObject;

import com.melnelor.dcc.bpm.adapter.Diagram;
import com.melnelor.dcc.bpm.adapter.Step;
import com.melnelor.dcc.bpm.adapter.TargetActivity;

/**
 * Stand-in for a process deployed on the BPM server: a definition file on the classpath, bpm/&lt;process id&gt;.xml,
 * with its steps (activities and events) and the lines between them. A line with type="return" is a way back,
 * never taken when a task is finished. Extra step attributes (group, selectionType, isMultiInstance, ...) are the
 * step's settings.
 */
public class BpmProcessDefinition {

	/** One step of the definition. */
	public static class StepDef {
		String id;
		String name;
		String type;
		String activityType;
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		List<String[]> lines = new ArrayList<String[]>();
		List<StepDef> children = new ArrayList<StepDef>();

		boolean isActivity() {
			return "activity".equals(type);
		}

		String attribute(String name) {
			return attributes.get(name);
		}

		/** Steps the lines lead to when the step is left normally (return lines left out). */
		List<String> forwardTargets() {
			List<String> targets = new ArrayList<String>();
			for (String[] line : lines) {
				if (!"return".equals(line[1])) {
					targets.add(line[0]);
				}
			}
			return targets;
		}
	}

	private final String id;
	private final String name;
	private final String processAppId;
	private final String snapshotId;
	private final String assignees;
	private final List<StepDef> steps = new ArrayList<StepDef>();
	private final Map<String, StepDef> stepById = new HashMap<String, StepDef>();

	/** Reads bpm/&lt;processId&gt;.xml; fails when the process is not deployed. */
	public static BpmProcessDefinition load(String processId) {
		if (processId == null || !processId.matches("[A-Za-z0-9._-]+")) {
			throw new IllegalArgumentException("BPM process not found: " + processId);
		}
		try (InputStream in = BpmProcessDefinition.class.getClassLoader().getResourceAsStream("bpm/" + processId + ".xml")) {
			if (in == null) {
				throw new IllegalArgumentException("BPM process not found: " + processId);
			}
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return new BpmProcessDefinition(reader.read(in).getRootElement());
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("BPM process definition unreadable: " + processId, e);
		}
	}

	private BpmProcessDefinition(Element root) {
		id = root.attributeValue("id");
		name = root.attributeValue("name");
		processAppId = root.attributeValue("processAppId");
		snapshotId = root.attributeValue("snapshotId");
		assignees = root.attributeValue("assignees");
		readSteps(root, steps);
	}

	private void readSteps(Element parent, List<StepDef> into) {
		for (Element element : parent.elements("step")) {
			StepDef step = new StepDef();
			step.id = element.attributeValue("id");
			step.name = element.attributeValue("name");
			step.type = element.attributeValue("type", "activity");
			step.activityType = element.attributeValue("activityType", step.isActivity() ? "task" : "");
			for (Attribute attribute : element.attributes()) {
				step.attributes.put(attribute.getName(), attribute.getValue());
			}
			for (Element line : element.elements("line")) {
				step.lines.add(new String[] { line.attributeValue("to"), line.attributeValue("type", "normal") });
			}
			readSteps(element, step.children);
			into.add(step);
			stepById.put(step.id, step);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProcessAppId() {
		return processAppId;
	}

	public String getSnapshotId() {
		return snapshotId;
	}

	/** "bean.method" asked for the login names a new task goes to (processInstanceId, activityName); may be null. */
	public String getAssignees() {
		return assignees;
	}

	public StepDef getStep(String stepId) {
		return stepById.get(stepId);
	}

	/** The step marked start="true", else the first step. */
	public StepDef getStartStep() {
		for (StepDef step : steps) {
			if ("true".equals(step.attribute("start"))) {
				return step;
			}
		}
		return steps.get(0);
	}

	/** The diagram; taskIds gives, per step id, the latest task of the step in an instance (may be empty). */
	public Diagram toDiagram(Map<String, String> taskIds) {
		return new Diagram(toSteps(steps, taskIds));
	}

	private List<Step> toSteps(List<StepDef> defs, Map<String, String> taskIds) {
		List<Step> result = new ArrayList<Step>();
		for (StepDef def : defs) {
			JSONObject jo = new JSONObject();
			jo.put("id", def.id);
			jo.put("name", def.name);
			jo.put("type", def.type);
			jo.put("activityType", def.activityType);
			if (def.attribute("externalID") != null) {
				jo.put("externalID", def.attribute("externalID"));
			}
			JSONArray lines = new JSONArray();
			for (String[] line : def.lines) {
				lines.put(new JSONObject().put("to", line[0]).put("type", line[1]));
			}
			jo.put("lines", lines);
			if (taskIds.containsKey(def.id)) {
				jo.put("taskID", taskIds.get(def.id));
			}
			if (!def.children.isEmpty()) {
				JSONArray children = new JSONArray();
				for (Step child : toSteps(def.children, taskIds)) {
					children.put(child.getJo());
				}
				jo.put("diagram", children);
			}
			result.add(new Step(jo));
		}
		return result;
	}

	/** A step as a send target: its name and id with its settings ("true"/"false" as booleans). */
	public TargetActivity toTargetActivity(StepDef def) {
		JSONObject jo = new JSONObject();
		for (Map.Entry<String, String> attribute : def.attributes.entrySet()) {
			String value = attribute.getValue();
			if ("true".equals(value) || "false".equals(value)) {
				jo.put(attribute.getKey(), Boolean.valueOf(value));
			} else {
				jo.put(attribute.getKey(), value);
			}
		}
		jo.put("stepId", def.id);
		jo.put("name", def.name);
		return new TargetActivity(jo);
	}
}
