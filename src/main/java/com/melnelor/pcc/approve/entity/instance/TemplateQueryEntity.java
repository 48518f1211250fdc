/*
 * JPA entity storing query templates in table PCC_CUSTOMQUERY, tagged @DataBase("instances"), with
 * indexes on TEMPLATEGUID and USERID for lookup by template and by owner. The annotations sit on
 * the getters, so JPA uses property access through these accessors. The condition list has no
 * column; a template loaded from the table has a null list until something sets it.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 模板查询
 */
@Entity
@Table(name = "PCC_CUSTOMQUERY", indexes = { @Index(columnList = "TEMPLATEGUID"), @Index(columnList = "USERID") })
@DataBase("instances")
public class TemplateQueryEntity implements Serializable, TemplateQuery {

	private static final long serialVersionUID = 7741960263185047351L;

	private Integer id;
	private String templateGUID;
	private String templateName;
	private String businessIds;
	private Date createTime;
	private Integer userId;
	private String userName;
	/**
	 * 查询条件，不入库
	 */
	private List<TemplateQueryCondition> conditionList;

	// IDs come from sequence S_PCC_CUSTOMQUERY starting at 1000, one value per insert because
	// allocationSize is 1.
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_CUSTOMQUERY", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	// Not in TemplateQuery; property access needs it to fill the ID when rows are loaded.
	public void setId(Integer id) {
		this.id = id;
	}

	// Holds up to 64 characters and is indexed, since it is the value that condition rows are
	// matched on.
	@Override
	@Column(name = "TEMPLATEGUID", length = 64)
	public String getTemplateGUID() {
		return templateGUID;
	}

	@Override
	public void setTemplateGUID(String templateGUID) {
		this.templateGUID = templateGUID;
	}

	@Override
	@Column(name = "TEMPLATENAME", length = 256)
	public String getTemplateName() {
		return templateName;
	}

	@Override
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	// The whole comma-separated ID list must fit in 1000 characters.
	@Override
	@Column(name = "BUSINESSIDS", length = 1000)
	public String getBusinessIds() {
		return businessIds;
	}

	@Override
	public void setBusinessIds(String businessIds) {
		this.businessIds = businessIds;
	}

	// TIMESTAMP keeps the time of day as well as the date.
	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATETIME")
	public Date getCreateTime() {
		return createTime;
	}

	@Override
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	@Override
	@Column(name = "USERID")
	public Integer getUserId() {
		return userId;
	}

	@Override
	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	@Override
	@Column(name = "USERNAME", length = 128)
	public String getUserName() {
		return userName;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	// @Transient keeps conditions out of this table: saving a template does not save them, and
	// loading one does not read them.
	@Override
	@Transient
	public List<TemplateQueryCondition> getConditionList() {
		return conditionList;
	}

	@Override
	public void setConditionList(List<TemplateQueryCondition> conditionList) {
		this.conditionList = conditionList;
	}
}
