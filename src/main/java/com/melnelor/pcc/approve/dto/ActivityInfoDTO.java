/*
 * Plain mutable holder: each property is read and written through its getter and setter with no
 * checks, nesting goes through the children list, and clone copies the field values of one node
 * without copying that list or the nodes in it.
 */
package com.melnelor.pcc.approve.dto;

import java.util.List;

/**
 * Node of an activity selection tree: an activity, a department or a user (see type).
 */
public class ActivityInfoDTO implements Cloneable {

	private Integer id;
	private String name;
	/**
	 * Kept as a String, so compare it with ActivityInfoType.activity.name() rather than with the
	 * enum constant itself, because a String never equals an enum.
	 */
	private String type;
	/**
	 * Boolean wrapper starting as null, not false, so unboxing it directly, as in an if, throws
	 * NullPointerException until a value is set; the same holds for every other Boolean field
	 * except visible.
	 */
	private Boolean selected;
	/**
	 * The only field with a default: a new node is visible until setVisible(false) is called.
	 */
	private Boolean visible = true;
	private Integer sortNo;
	private String stepId;
	private String groupName;
	private Integer startActivity;
	private Boolean multiInstance;
	private Boolean aggregationNode;
	private Boolean groupByDept;
	/**
	 * UserSelectionType names single and multiSelect; compare through name(), since this field is
	 * a String.
	 */
	private String selectionType;
	private Boolean subActivity;
	private String loginName;
	private String mobilephone;
	private String email;
	private Boolean hasDeal;
	/**
	 * Null until set; setChildren stores the given list itself, so later changes to that list show
	 * up in this node.
	 */
	private List<ActivityInfoDTO> children;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public Integer getSortNo() {
		return sortNo;
	}

	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	public String getStepId() {
		return stepId;
	}

	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Integer getStartActivity() {
		return startActivity;
	}

	public void setStartActivity(Integer startActivity) {
		this.startActivity = startActivity;
	}

	public Boolean getMultiInstance() {
		return multiInstance;
	}

	public void setMultiInstance(Boolean multiInstance) {
		this.multiInstance = multiInstance;
	}

	public Boolean getAggregationNode() {
		return aggregationNode;
	}

	public void setAggregationNode(Boolean aggregationNode) {
		this.aggregationNode = aggregationNode;
	}

	public Boolean getGroupByDept() {
		return groupByDept;
	}

	public void setGroupByDept(Boolean groupByDept) {
		this.groupByDept = groupByDept;
	}

	public String getSelectionType() {
		return selectionType;
	}

	public void setSelectionType(String selectionType) {
		this.selectionType = selectionType;
	}

	public Boolean getSubActivity() {
		return subActivity;
	}

	public void setSubActivity(Boolean subActivity) {
		this.subActivity = subActivity;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Boolean getHasDeal() {
		return hasDeal;
	}

	public void setHasDeal(Boolean hasDeal) {
		this.hasDeal = hasDeal;
	}

	public List<ActivityInfoDTO> getChildren() {
		return children;
	}

	public void setChildren(List<ActivityInfoDTO> children) {
		this.children = children;
	}

	/**
	 * A shallow copy: the copy shares the children list.
	 */
	@Override
	public ActivityInfoDTO clone() {
		// Cloneable is implemented, so super.clone() copies every field; the catch only wraps the
		// checked exception as unchecked so clone() need not declare it. Give the copy a new list
		// through setChildren before adding or removing children, or the original node changes
		// too.
		try {
			return (ActivityInfoDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
