package com.melnelor.vo.material;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's material tree node: a category instance or material file
 * (NodeType_Material) or a directory instance (NodeType_Template), with its ids, flags, the rights
 * the listeners grant and its children. Built and read by MaterialInstanceServiceImpl.
 */
public class MaterialTreeNodeVO {

	/** a category instance (root) or a material file */
	public static final String NodeType_Material = "material";

	/** a directory instance */
	public static final String NodeType_Template = "template";

	private String nodetype;

	/** id of the category instance, directory instance or material file */
	private Integer realId;

	private String name;

	private String desc;

	/** id of the category instance the node belongs to */
	private Integer rootId;

	/** id of the parent directory instance */
	private Integer parentId;

	/** "this": the node is in the project's own material tree */
	private String from;

	private Integer sortId;

	/** directory type or file extension */
	private String type;

	private String fileType;

	private int required;

	private Integer requirenum;

	private int contained;

	private Integer containnum;

	private String addTime;

	private Integer createUserId;

	private List<String> rights = new ArrayList<String>();

	private List<MaterialTreeNodeVO> children = new ArrayList<MaterialTreeNodeVO>();

	public String getNodetype() {
		return nodetype;
	}

	public void setNodetype(String nodetype) {
		this.nodetype = nodetype;
	}

	public Integer getRealId() {
		return realId;
	}

	public void setRealId(Integer realId) {
		this.realId = realId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getRootId() {
		return rootId;
	}

	public void setRootId(Integer rootId) {
		this.rootId = rootId;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public Integer getSortId() {
		return sortId;
	}

	public void setSortId(Integer sortId) {
		this.sortId = sortId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public int getRequired() {
		return required;
	}

	public void setRequired(int required) {
		this.required = required;
	}

	public Integer getRequirenum() {
		return requirenum;
	}

	public void setRequirenum(Integer requirenum) {
		this.requirenum = requirenum;
	}

	public int getContained() {
		return contained;
	}

	public void setContained(int contained) {
		this.contained = contained;
	}

	public Integer getContainnum() {
		return containnum;
	}

	public void setContainnum(Integer containnum) {
		this.containnum = containnum;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public Integer getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Integer createUserId) {
		this.createUserId = createUserId;
	}

	public List<String> getRights() {
		return rights;
	}

	public void setRights(List<String> rights) {
		this.rights = rights;
	}

	public List<MaterialTreeNodeVO> getChildren() {
		return children;
	}

	public void setChildren(List<MaterialTreeNodeVO> children) {
		this.children = children;
	}
}
