/*
 * Maps one row of PCC_PROJECTFORM, which links a project id to a business form id and a revision
 * id and adds a sort number and a deleted flag. The @Id sits on getId, so the JPA provider reads
 * the mapping from the getters. Each getter/setter pair becomes a column except getFormDTO, which
 * is @Transient and holds form data in memory only. The id is drawn from the S_PCC_PROJECTFORM
 * sequence the first time the row is persisted.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.form.dto.FormDTO;
import com.melnelor.dcc.form.pubService.FormPubService;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Rows written for this class store "base" in the discriminator column. The three indexes support
 * lookups by project id, business form id or revision id.
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(name = "PCC_PROJECTFORM", indexes = { @Index(columnList = "FK_PROJECT_ID"),
		@Index(columnList = "FK_BUSINESSFORM_ID"), @Index(columnList = "FK_REVISION_ID") })
@DataBase(value = "instances")
public class ProjectFormEntity implements Serializable, ProjectForm {

	// Neither service field has a getter. Because the mapping is read from getters, these fields
	// do not become columns.
	@Autowired
	@Qualifier("businessPubService")
	private BusinessPubService businessPubService;
	@Autowired
	@Qualifier("formPubService")
	private FormPubService formPubService;

	private static final long serialVersionUID = 5112921043575902316L;

	private Integer id;

	private Integer projectId;

	private Integer businessFormId;

	private Integer revisionId;

	private Integer sortNo;

	private Boolean deleted;

	private FormDTO formDTO;

	// allocationSize 1 makes each insert take exactly one sequence value. If the sequence is
	// created from this definition, the first id is 1 and the next is 2. A new instance has a null
	// id until it is persisted.
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_PROJECTFORM", initialValue = 1, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	@Column(name = "FK_PROJECT_ID")
	public Integer getProjectId() {
		return projectId;
	}

	@Override
	public void setProjectId(Integer projectid) {
		this.projectId = projectid;
	}

	@Override
	@Column(name = "FK_BUSINESSFORM_ID")
	public Integer getBusinessFormId() {
		return businessFormId;
	}

	@Override
	public void setBusinessFormId(Integer businessformid) {
		this.businessFormId = businessformid;
	}

	@Override
	@Column(name = "FK_REVISION_ID")
	public Integer getRevisionId() {
		return revisionId;
	}

	@Override
	public void setRevisionId(Integer revisionid) {
		this.revisionId = revisionid;
	}

	// The flag is a Boolean wrapper, so null is a third state besides true and false. Precision 1
	// and scale 0 only shape the generated DDL.
	@Override
	@Column(name = "DELETED", precision = 1, scale = 0)
	public Boolean getDeleted() {
		return deleted;
	}

	@Override
	public void setDeleted(Boolean isdelete) {
		this.deleted = isdelete;
	}

	@Override
	@Column(name = "SORTNO")
	public Integer getSortNo() {
		return sortNo;
	}

	@Override
	public void setSortNo(Integer sortNo) {
		this.sortNo = sortNo;
	}

	// @Transient keeps formDTO out of the table. An entity loaded from the database returns null
	// here until some caller sets it.
	@Override
	@Transient
	public FormDTO getFormDTO() {
		return formDTO;
	}

	@Override
	public void setFormDTO(FormDTO formDTO) {
		this.formDTO = formDTO;
	}
}
