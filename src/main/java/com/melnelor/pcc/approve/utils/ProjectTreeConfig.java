package com.melnelor.pcc.approve.utils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

import com.melnelor.bdf.util.configuration.Configuration;

/**
 * Node of a project tree configuration, read from config/ProjectTreeConfig.xml on the class path:
 * <pre>
 * &lt;projectTrees&gt;
 *   &lt;projectTree id="cfgId"&gt;
 *     &lt;node type="stage|business|project|meeting|official|publicity|material|report|form"
 *           name="..." show="true" bid="1,2" includeParentPrj="false"&gt;
 *       &lt;node .../&gt;
 *     &lt;/node&gt;
 *   &lt;/projectTree&gt;
 * &lt;/projectTrees&gt;
 * </pre>
 * show defaults to true, includeParentPrj to false, bid (business ids) to none.
 */
public class ProjectTreeConfig {

	private static final String PROJECT_TREE_CFG = "config/ProjectTreeConfig.xml";

	private String type;
	private String name;
	private boolean show;
	private boolean includeParentPrj;
	private List<Integer> bid = new ArrayList<>();
	private List<ProjectTreeConfig> children = new ArrayList<>();

	/**
	 * The top nodes of the tree configuration with the given id; null when the file or the id is
	 * not found. The file is read on every call.
	 */
	public static List<ProjectTreeConfig> getProjectTreeConfig(String cfgId) {
		if (ProjectTreeConfig.class.getClassLoader().getResource(PROJECT_TREE_CFG) == null) {
			return null;
		}
		for (Element tree : Configuration.initConfiguration(PROJECT_TREE_CFG).getRootElement().elements("projectTree")) {
			if (tree.attributeValue("id", "").equals(cfgId)) {
				return readNodes(tree);
			}
		}
		return null;
	}

	private static List<ProjectTreeConfig> readNodes(Element parent) {
		List<ProjectTreeConfig> result = new ArrayList<>();
		for (Element node : parent.elements("node")) {
			ProjectTreeConfig cfg = new ProjectTreeConfig();
			cfg.type = node.attributeValue("type");
			cfg.name = node.attributeValue("name");
			cfg.show = Boolean.parseBoolean(node.attributeValue("show", "true"));
			cfg.includeParentPrj = Boolean.parseBoolean(node.attributeValue("includeParentPrj", "false"));
			for (String id : node.attributeValue("bid", "").split(",")) {
				if (!id.trim().isEmpty()) {
					cfg.bid.add(Integer.valueOf(id.trim()));
				}
			}
			cfg.children = readNodes(node);
			result.add(cfg);
		}
		return result;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public boolean getShow() {
		return show;
	}

	public boolean getIncludeParentPrj() {
		return includeParentPrj;
	}

	public List<Integer> getBid() {
		return bid;
	}

	public List<ProjectTreeConfig> getChildren() {
		return children;
	}
}
