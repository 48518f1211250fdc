/*
 * JPA entity for one row of the activity time table, tying a project id and activity name to a
 * state, a spent time and a time limit. All mapping annotations sit on the getters, so the
 * provider reads and writes the entity through its properties rather than its fields. The id is
 * assigned from a database sequence on insert, and setters marked as overrides implement the
 * ActivityTime interface.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The discriminator column holds "base" for rows of this class, so subclass entities would need
 * their own discriminator values.
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue(value = "base")
@Table(name="PCC_ACTIVITYTIME")
@DataBase("instances")
public class ActivityTimeEntity implements Serializable , ActivityTime{
	private static final long serialVersionUID = 35881575825910831L;
	private Integer id;
	private Integer projectId;
	private String activityName;
	private String state;
	private Long spendTime;
	private Long timeLimit;
	
	/**
	 * No-argument constructor kept for the persistence provider, which creates instances before
	 * filling properties.
	 */
	public ActivityTimeEntity(){}
	
	
	/**
	 * State is not among the parameters and stays null until setState is called.
	 */
	public ActivityTimeEntity(Integer id, Integer projectId, String activityName,
			Long spendTime, Long timeLimit) {
		super();
		this.id = id;
		this.projectId=projectId;
		this.activityName = activityName;
		this.spendTime = spendTime;
		this.timeLimit=timeLimit;
	}


	/**
	 * allocationSize 1 means each insert fetches one fresh sequence value, so ids match the
	 * sequence with no preallocated gaps.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_ACTIVITYTIME", initialValue = 1, allocationSize = 1)
	@Column(name="ID", unique=true, nullable=false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name="PROJECTID")
	public Integer getProjectId() {
		return projectId;
	}

	@Override
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
	@Column(name="ACTIVITYNAME",length=64)
	public String getActivityName() {
		return activityName;
	}

	@Override
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	/**
	 * Spent time and time limit are stored as whole numbers.
	 */
	@Column(name="SPENDTIME",scale=0)
	public Long getSpendTime() {
		return spendTime;
	}

	@Override
	public void setSpendTime(Long spendTime) {
		this.spendTime = spendTime;
	} 
	@Column(name="TIMELIMIT",scale=0)
	public Long getTimeLimit() {
		return timeLimit;
	}
	
	@Override
	public void setTimeLimit(Long timeLimit) {
		this.timeLimit = timeLimit;
	}
	/**
	 * Although the getter takes the mapping annotation, the value is still kept as a free string
	 * with no fixed set enforced here.
	 */
	@Column(name="STATE",scale=0)
	public String getState() {
		return this.state;
	}
	
	@Override
	public void setState(String state) {
		this.state = state;
	}
}
