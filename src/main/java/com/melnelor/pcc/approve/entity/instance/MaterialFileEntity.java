/*
 * Maps one row of PCC_MATERIALFILE to a JPA entity that stores a file's name, description,
 * extension, size, full path, guid, sort number, type, owning user and the ids of its category and
 * directory instances. The mapping annotations sit on the getters, so the provider reads and
 * writes state through these accessors rather than through the fields. New rows take their id from
 * sequence S_PCC_MATERIALFILE. The category and directory objects live only in memory beside their
 * persisted ids, and nothing in this class keeps each object and its id in step.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@DiscriminatorColumn(discriminatorType = DiscriminatorType.STRING, name = "discriminator")
@DiscriminatorValue(value = "base")
@Table(name = "PCC_MATERIALFILE", indexes = {@Index(columnList = "FK_MATERIALCATEGORYINST_ID")})
@DataBase("instances")
public class MaterialFileEntity implements Serializable, MaterialFile {

    // Pins the serialization id, so instances serialized earlier still deserialize while this
    // value is unchanged.
    private static final long serialVersionUID = 8594265219389507341L;
    // Fields
    private Integer id;
    private String fileName;
    private String description;
    private Date adddate;
    private String extension;
    private Integer materialCategoryInstId;
    private Integer materialDirectoryInstId;
    private Integer userid;
    private String fullPath;
    private String guid;
    // The size is stored as text of up to 512 characters in column MATERIALSIZE, not as a number,
    // and the column name differs from the property name.
    private String fileSize;
    private Integer sortNo;
    private String type;

    // This object is held in memory only, because its getter is @Transient. Only
    // materialCategoryInstId reaches the FK_MATERIALCATEGORYINST_ID column.
    private MaterialCategoryInst materialCategoryInst;
    // This object is held in memory only, like materialCategoryInst. The persisted link is
    // materialDirectoryInstId.
    private MaterialDirectoryInst materialDirectoryInst;

    public MaterialFileEntity() {
    }

    // @Transient on the getter keeps this property out of the mapping. After a load it stays null
    // until a caller sets it.
    @Override
    @Transient
    public MaterialCategoryInst getMaterialCategoryInst() {
        return materialCategoryInst;
    }

    // Does not touch materialCategoryInstId, so also set that id if the link should be saved.
    @Override
    public void setMaterialCategoryInst(MaterialCategoryInst materialCategoryInst) {
        this.materialCategoryInst = materialCategoryInst;
    }

    @Override
    @Transient
    public MaterialDirectoryInst getMaterialDirectoryInst() {
        return materialDirectoryInst;
    }

    @Override
    public void setMaterialDirectoryInst(MaterialDirectoryInst materialDirectoryInst) {
        this.materialDirectoryInst = materialDirectoryInst;
    }

    // Property accessors
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
    @SequenceGenerator(name = "generator", sequenceName = "S_PCC_MATERIALFILE", initialValue = 1, allocationSize = 1)
    @Column(name = "ID", unique = true, nullable = false, precision = 22, scale = 0)
    public Integer getId() {
        // Null on a new instance until the provider fills it from the sequence on persist. With
        // allocationSize 1, each insert draws its own value.
        return this.id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    @Column(name = "FILENAME", length = 512)
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    @Column(name = "DESCRIPTION", length = 2000)
    public String getDescription() {
        return this.description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    // TIMESTAMP keeps both the date and the time of day.
    @Override
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "ADDDATE", length = 7)
    public Date getAdddate() {
        return this.adddate;
    }

    @Override
    public void setAdddate(Date adddate) {
        this.adddate = adddate;
    }

    @Override
    @Column(name = "EXTENSION", length = 30)
    public String getExtension() {
        return this.extension;
    }

    @Override
    public void setExtension(String extension) {
        this.extension = extension;
    }

    // Persisted link to the category instance. The table index on this column serves lookups of
    // files by category.
    @Override
    @Column(name = "FK_MATERIALCATEGORYINST_ID", precision = 22, scale = 0)
    public Integer getMaterialCategoryInstId() {
        return this.materialCategoryInstId;
    }

    @Override
    public void setMaterialCategoryInstId(Integer materialCategoryInstId) {
        this.materialCategoryInstId = materialCategoryInstId;
    }

    // Persisted link to the directory instance. Unlike the category column, no index is declared
    // for it here.
    @Override
    @Column(name = "FK_MATERIALDIRECTORYINST_ID", precision = 22, scale = 0)
    public Integer getMaterialDirectoryInstId() {
        return this.materialDirectoryInstId;
    }

    @Override
    public void setMaterialDirectoryInstId(Integer materialDirectoryInstId) {
        this.materialDirectoryInstId = materialDirectoryInstId;
    }

    @Override
    @Column(name = "USERID", precision = 22, scale = 0)
    public Integer getUserid() {
        return this.userid;
    }

    @Override
    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    // The path column allows 1000 characters, against 512 for the file name.
    @Override
    @Column(name = "FULLPATH", length = 1000)
    public String getFullPath() {
        return this.fullPath;
    }

    @Override
    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }


    @Override
    @Column(name = "GUID", length = 64)
    public String getGuid() {
        return guid;
    }

    @Override
    public void setGuid(String guid) {
        this.guid = guid;
    }


    @Override
    @Column(name = "MATERIALSIZE", length = 512)
    public String getFileSize() {
        return fileSize;
    }

    @Override
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }


    @Override
    @Column(name = "SORTNO", precision = 10, scale = 0)
    public Integer getSortNo() {
        return sortNo;
    }

    @Override
    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    @Override
    @Column(name = "TYPE", length = 128)
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }
}
