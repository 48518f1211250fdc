package com.melnelor.dcc.bde.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Stand-in for the platform's data revision log table.
 */
@Entity
@Table(name = "DCC_BDE_DATALOG")
@DataBase("instances")
public class DataLogEntity implements Serializable, DataLog {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer ownerId;

	private String logKey;

	private Integer dataModelId;

	private Integer userid;

	private String username;

	private Date createtime;

	private String processinstanceid;

	private String activityId;

	private String activityinstanceid;

	private String activityname;

	private String dataContent;

	private List<DataLogDetailEntity> details = new ArrayList<DataLogDetailEntity>();

	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_BDE_DATALOG", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	@Column(name = "OWNERID")
	public Integer getOwnerId() {
		return ownerId;
	}

	@Override
	public void setOwnerId(Integer ownerId) {
		this.ownerId = ownerId;
	}

	@Override
	@Column(name = "LOGKEY", length = 400)
	public String getLogKey() {
		return logKey;
	}

	@Override
	public void setLogKey(String logKey) {
		this.logKey = logKey;
	}

	@Override
	@Column(name = "DATAMODELID")
	public Integer getDataModelId() {
		return dataModelId;
	}

	@Override
	public void setDataModelId(Integer dataModelId) {
		this.dataModelId = dataModelId;
	}

	@Override
	@Column(name = "USERID")
	public Integer getUserid() {
		return userid;
	}

	@Override
	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	@Override
	@Column(name = "USERNAME", length = 64)
	public String getUsername() {
		return username;
	}

	@Override
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATETIME")
	public Date getCreatetime() {
		return createtime;
	}

	@Override
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	@Override
	@Column(name = "PROCESSINSTANCEID", length = 64)
	public String getProcessinstanceid() {
		return processinstanceid;
	}

	@Override
	public void setProcessinstanceid(String processinstanceid) {
		this.processinstanceid = processinstanceid;
	}

	@Override
	@Column(name = "ACTIVITYID", length = 100)
	public String getActivityId() {
		return activityId;
	}

	@Override
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	@Override
	@Column(name = "ACTIVITYINSTANCEID", length = 100)
	public String getActivityinstanceid() {
		return activityinstanceid;
	}

	@Override
	public void setActivityinstanceid(String activityinstanceid) {
		this.activityinstanceid = activityinstanceid;
	}

	@Override
	@Column(name = "ACTIVITYNAME", length = 200)
	public String getActivityname() {
		return activityname;
	}

	@Override
	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	@Override
	@Lob
	@Column(name = "DATACONTENT")
	public String getDataContent() {
		return dataContent;
	}

	@Override
	public void setDataContent(String dataContent) {
		this.dataContent = dataContent;
	}

	@Override
	@Transient
	public List<DataLogDetailEntity> getDetails() {
		return details;
	}

	@Override
	public void setDetails(List<DataLogDetailEntity> details) {
		this.details = details;
	}
}
