/*
 * JPA entity storing one PCC_FILLMATERIAL row per directory instance to fill in, tied to its
 * application and directory instance and keeping the directory name. The FillMaterial interface
 * lets callers set those three values but not read them.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * 补正材料
 */
@Entity
@Table(name = "PCC_FILLMATERIAL", indexes = { @Index(columnList = "FK_APPLY_ID") })
@DataBase("instances")
public class FillMaterialEntity implements Serializable, FillMaterial {

	private static final long serialVersionUID = 4216730856023417711L;

	private Integer id;

	/**
	 * 申请ID
	 */
	private Integer applyId;

	/**
	 * 目录实例ID
	 */
	private Integer directoryinstId;

	/**
	 * 目录名称
	 */
	private String name;

	// Annotations on getters make JPA use property access. When the sequence is created from this
	// mapping, it starts at 1000 and gives one id per insert, so rows get 1000, 1001 and so on.
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_PCC_FILLMATERIAL", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	// Covered by the index declared on the table, which serves lookups by application id.
	@Column(name = "FK_APPLY_ID")
	public Integer getApplyId() {
		return applyId;
	}

	@Override
	public void setApplyId(Integer applyId) {
		this.applyId = applyId;
	}

	@Column(name = "FK_DIRECTORYINST_ID")
	public Integer getDirectoryinstId() {
		return directoryinstId;
	}

	@Override
	public void setDirectoryinstId(Integer directoryinstId) {
		this.directoryinstId = directoryinstId;
	}

	@Column(name = "NAME", length = 256)
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
