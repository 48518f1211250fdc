/*
 * Holds one directory node of a catalogue instance, stored in PCC_MATERIALDIRECTORYINST with its
 * rules (required flag, file count, sub-directory count, submit count) and its parentid link. The
 * owning catalogue instance, the parent, the children and the files are transient and live only in
 * memory. MaterialCategoryInstEntity sets them when it builds the tree. Otherwise getChildren and
 * getMaterialFiles derive them on first call from the owner's flat lists, which works only if
 * setMaterialCategoryInst was called before.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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

/**
 * 材料目录实例
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(
        name="PCC_MATERIALDIRECTORYINST"
        ,indexes = { @Index(columnList="FK_MATERIALCATEGORYINST_ID"),
                @Index(columnList="FK_MATERIALCATEGORY_ID"),
                @Index(columnList="FK_MATERIALDIRECTORY_ID")}
)
@DataBase("instances")
public class MaterialDirectoryInstEntity  implements Serializable, MaterialDirectoryInst{
    private static final long serialVersionUID = -2260186902513921622L;

    //目录Id
    private Integer id;
    //目录名称
    private String directoryName;
    //描述
    private String notes;
    // Stored in MODALITY with up to 100 characters; the long constructor does not set it.
    private String modality;
    //材料目录Id
    private Integer materialCategoryId;
    //是否必填
    private Boolean required;
    //文件数量要求
    private Integer requirnum;
    //是否包含子目录
    private Boolean contained;
    //子目录数量
    private Integer containnum;
    //重复提交次数
    private Integer submitNum;
    // Stored as a number in column OVERRIDE.
    private Integer override;
    //类型
    private Integer directoryType;
    //材料目录实例id
    private Integer materialCategoryInstId;
    //材料目录模板Id
    private Integer materialDirectoryId;
    //父目录Id
    private Integer parentid;
    //之前是否提交过
    private Boolean hasSubmit;
    //是否需要补正
    private Boolean needRepair;

    // Back-reference to the owning catalogue instance; getMaterialFiles and getChildren read their
    // source lists through it.
    private MaterialCategoryInst materialCategoryInst;
    private List<MaterialFile> materialFiles;
    // Set only by whoever builds the tree, and never derived from parentid here; it stays null for
    // top-level directories.
    private MaterialDirectoryInst parent;
    private List<MaterialDirectoryInst> children;

    /** default constructor */
    public MaterialDirectoryInstEntity() {
    }

    // Arguments map by position: templatename fills directoryName, templatetype fills
    // directoryType, materialinstanceid fills materialCategoryInstId and templateid fills
    // materialDirectoryId. id, modality, hasSubmit and needRepair stay null.
    public MaterialDirectoryInstEntity(String templatename, String notes,
                                       Integer materialCategoryId, Boolean required, Integer requirnum, Boolean contained,
                                       Integer containnum, Integer submitNum, Integer override, Integer templatetype,
                                       Integer materialinstanceid, Integer templateid, Integer parentid) {
        this.directoryName = templatename;
        this.notes = notes;
        this.materialCategoryId = materialCategoryId;
        this.required = required;
        this.requirnum = requirnum;
        this.contained = contained;
        this.containnum = containnum;
        this.override = override;
        this.directoryType = templatetype;
        this.materialCategoryInstId = materialinstanceid;
        this.materialDirectoryId = templateid;
        this.parentid = parentid;
        this.submitNum = submitNum;
    }

    // Property accessors
    @Override
    @Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE,generator="generator")
    @SequenceGenerator(name="generator",sequenceName="S_PCC_MATERIALDIRECTORYINST",initialValue=1,allocationSize=1)
    @Column(name="ID", unique=true, nullable=false, precision=10, scale=0)
    public Integer getId() {
        // Each insert draws one value from S_PCC_MATERIALDIRECTORYINST. While the id is null, the
        // child and file lookups below compare against null and find nothing.
        return this.id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    @Column(name="DIRECTORYNAME", length=500)
    public String getDirectoryName() {
        return this.directoryName;
    }

    @Override
    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    @Override
    @Column(name="NOTES", length=1000)
    public String getNotes() {
        return this.notes;
    }

    @Override
    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    @Column(name="FK_MATERIALCATEGORY_ID", precision=10, scale=0)
    public Integer getMaterialCategoryId() {
        return this.materialCategoryId;
    }

    @Override
    public void setMaterialCategoryId(Integer materialCategoryId) {
        this.materialCategoryId = materialCategoryId;
    }

    @Override
    @Column(name="REQUIRED", precision=1, scale=0)
    public Boolean getRequired() {
        // REQUIRED and CONTAINED are declared with precision 1, so the Boolean flags are stored as
        // one-digit numeric columns.
        return this.required;
    }

    @Override
    public void setRequired(Boolean required) {
        this.required = required;
    }

    @Override
    @Column(name="REQUIRNUM", precision=10, scale=0)
    public Integer getRequirnum() {
        return this.requirnum;
    }

    @Override
    public void setRequirnum(Integer requirnum) {
        this.requirnum = requirnum;
    }

    @Override
    @Column(name="CONTAINED", precision=1, scale=0)
    public Boolean getContained() {
        return this.contained;
    }

    @Override
    public void setContained(Boolean contained) {
        this.contained = contained;
    }

    @Override
    @Column(name="CONTAINNUM", precision=10, scale=0)
    public Integer getContainnum() {
        return this.containnum;
    }

    @Override
    public void setContainnum(Integer containnum) {
        this.containnum = containnum;
    }

    @Override
    @Column(name="OVERRIDE", precision=10, scale=0)
    public Integer getOverride() {
        return this.override;
    }

    @Override
    public void setOverride(Integer override) {
        this.override = override;
    }

    @Override
    @Column(name="TEMPLATETYPE", precision=10, scale=0)
    public Integer getDirectoryType() {
        // directoryType is stored in column TEMPLATETYPE, not in a column of its own name.
        return this.directoryType;
    }

    @Override
    public void setDirectoryType(Integer directoryType) {
        this.directoryType = directoryType;
    }

    @Override
    @Column(name="FK_MATERIALCATEGORYINST_ID", precision=10, scale=0)
    public Integer getMaterialCategoryInstId() {
        return this.materialCategoryInstId;
    }

    @Override
    public void setMaterialCategoryInstId(Integer materialCategoryInstId) {
        this.materialCategoryInstId = materialCategoryInstId;
    }

    @Override
    @Column(name="FK_MATERIALDIRECTORY_ID", precision=10, scale=0)
    public Integer getMaterialDirectoryId() {
        return this.materialDirectoryId;
    }

    @Override
    public void setMaterialDirectoryId(Integer materialDirectoryId) {
        this.materialDirectoryId = materialDirectoryId;
    }

    @Override
    @Column(name="PARENTID", precision=10, scale=0)
    public Integer getParentid() {
        // A null value marks a top-level directory. The owner's getChildren also treats zero or
        // negative values as top level, while listMaterialDirectoryInst(null) does not.
        return this.parentid;
    }

    @Override
    public void setParentid(Integer parentid) {
        this.parentid = parentid;
    }
    @Override
    @Column(name = "SUBMITNUM")
    public Integer getSubmitNum() {
        return submitNum;
    }
    @Override
    public void setSubmitNum(Integer submitNum) {
        this.submitNum = submitNum;
    }

    @Override
    @Transient
    public MaterialCategoryInst getMaterialCategoryInst() {
        return materialCategoryInst;
    }

    @Override
    public void setMaterialCategoryInst(MaterialCategoryInst materialCategoryInst) {
        this.materialCategoryInst = materialCategoryInst;
    }

    @Override
    @Transient
    public List<MaterialFile> getMaterialFiles() {
        if(this.materialFiles==null){
            this.materialFiles = new ArrayList<MaterialFile>();
            // Without an owner the list stays empty and is still cached, so setting the owner
            // later refills nothing unless setMaterialFiles(null) clears the cache first.
            if(this.getMaterialCategoryInst()!=null) {
                for (MaterialFile material : this.getMaterialCategoryInst().getMaterialFiles()) {
                    // Matching files get both back-references set to point here. Example: owner
                    // files with directory ids 5, 6 and 5 give directory 5 the first and third. A
                    // file whose directory id is null throws a NullPointerException at this line.
                    if (material.getMaterialDirectoryInstId().equals(this.getId())) {
                        material.setMaterialCategoryInst(this.getMaterialCategoryInst());
                        material.setMaterialDirectoryInst(this);
                        this.materialFiles.add(material);
                    }
                }
            }
        }
        return this.materialFiles;
    }

    @Override
    public void setMaterialFiles(List<MaterialFile> materialFiles) {
        this.materialFiles = materialFiles;
    }

    @Override
    @Transient
    public MaterialDirectoryInst getParent() {
        return parent;
    }

    @Override
    public void setParent(MaterialDirectoryInst parent) {
        this.parent = parent;
    }

    @Override
    @Transient
    public List<MaterialDirectoryInst> getChildren() {
        if(this.children==null){
            this.children = new ArrayList<MaterialDirectoryInst>();
            // As with the files, the owner must be set before the first call, or an empty list is
            // cached.
            if(this.getMaterialCategoryInst()!=null) {
                for(MaterialDirectoryInst mti : this.getMaterialCategoryInst().getMaterialDirectoryInsts()){
                    // Only direct children match; grandchildren are found when each child's own
                    // getChildren runs. Example: owner entries 5 (parentid null), 6 and 7
                    // (parentid 5) and 8 (parentid 6) give directory 5 the children [6, 7], each
                    // with its parent set to 5.
                    if(mti.getParentid()!=null && mti.getParentid().equals(this.getId())) {
                        children.add(mti);
                        mti.setMaterialCategoryInst(this.getMaterialCategoryInst());
                        mti.setParent(this);
                    }
                }
            }
        }
        return children;
    }

    @Override
    public void setChildren(List<MaterialDirectoryInst> children) {
        this.children = children;
    }

    @Override
    @Column(name="MODALITY", length=100)
    public String getModality() {
        return modality;
    }

    @Override
    public void setModality(String modality) {
        this.modality = modality;
    }

    @Override
    @Column(name = "HASSUBMIT")
    public Boolean getHasSubmit() {
        // No constructor sets hasSubmit or needRepair, so both stay null until their setters are
        // called or the row is loaded.
        return hasSubmit;
    }

    public void setHasSubmit(Boolean hasSubmit) {
        this.hasSubmit = hasSubmit;
    }

    @Override
    @Column(name = "NEEDREPAIR")
    public Boolean getNeedRepair() {
        return needRepair;
    }

    public void setNeedRepair(Boolean needRepair) {
        this.needRepair = needRepair;
    }
}
