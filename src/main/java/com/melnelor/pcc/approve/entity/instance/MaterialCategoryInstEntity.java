/*
 * Maps a material category instance to the PCC_MATERIALCATEGORYINST table and also holds three
 * non-persisted lists: material files, a flat list of directory instances, and the top-level
 * directory instances. Callers fill the flat lists through the setters. fillChildren then turns
 * the directory list into a parent-child tree, and fillDirectoryInstMaterials hands each file to
 * its directory, setting back-references on both. The find and list helpers scan the flat lists
 * one by one. The list getters create an empty list on first use, so they never return null.
 */
package com.melnelor.pcc.approve.entity.instance;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * 材料目录实例
 */
@Entity
@DiscriminatorColumn(name = "discriminator", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue("base")
@Table(
        name="PCC_MATERIALCATEGORYINST"
        ,indexes = { @Index(columnList="REFID"),
                @Index(columnList="FK_MATERIALCATEGORY_ID")}
)
@DataBase("instances")
public class MaterialCategoryInstEntity  implements Serializable, MaterialCategoryInst {

    private static final long serialVersionUID = -7365764585075724828L;
    
    //目录实例唯一标识
    private Integer id;

    /**
     * 材料目录实例名称
     */
    private String categoryInstName;

    /**
     * 关联Id
     * 对应项目（项目Id）或事项(事项Id)
     */
    private Integer refId;

    /**
     * 项目或事项（有业务线）
     */
    private Integer useTypeId;

    /**
     * 材料目录id
     */
    private Integer materialCategoryId;

    /**
     * 创建人Id
     */
    private String createUserId;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 别名
     */
    private String alias;

    // Marked @Transient through its getter, so it is never loaded from the table; it holds
    // whatever the caller passed to setMaterialFiles.
    private List<MaterialFile> materialFiles;
    private List<MaterialDirectoryInst> materialDirectoryInsts;
    // Top-level directory instances. getChildren builds this lazily from materialDirectoryInsts,
    // and fillChildren overwrites it through setChildren.
    private List<MaterialDirectoryInst> children;

    /** default constructor */
    public MaterialCategoryInstEntity() {
    }

    /** minimal constructor */
    public MaterialCategoryInstEntity(String createUserId, Date createTime) {
        this.createUserId = createUserId;
        this.createTime = createTime;
    }

    // createTime must be supplied before persisting, because its column is nullable=false; both
    // non-default constructors take it.
    public MaterialCategoryInstEntity(Integer refId, Integer useTypeId, String createUserId, Date createTime) {
        this.refId = refId;
        this.useTypeId = useTypeId;
        this.createUserId = createUserId;
        this.createTime = createTime;
    }


    // allocationSize=1 makes each insert draw its own value from S_PCC_MATERIALCATEGORYINST.
    @Override
    @Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE,generator="generator")
    @SequenceGenerator(name="generator",sequenceName="S_PCC_MATERIALCATEGORYINST",initialValue=1,allocationSize=1)
    @Column(name="ID", unique=true, nullable=false)
    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    @Column(name="REFID")
    public Integer getRefId() {
        return this.refId;
    }

    @Override
    public void setRefId(Integer refId) {
        this.refId = refId;
    }

    @Override
    @Column(name="CATEGORYINSTNAME", length=100)
    public String getCategoryInstName() {
        return this.categoryInstName;
    }

    @Override
    public void setCategoryInstName(String categoryInstName) {
        this.categoryInstName = categoryInstName;
    }

    @Override
    @Column(name="USETYPEID")
    public Integer getUseTypeId() {
        return this.useTypeId;
    }

    @Override
    public void setUseTypeId(Integer useTypeId) {
        this.useTypeId = useTypeId;
    }

    @Override
    @Column(name="CREATEUSERID", length=20)
    public String getCreateUserId() {
        return this.createUserId;
    }

    @Override
    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    @Override
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="CREATE_TIME", nullable=false, length=7)
    public Date getCreateTime() {
        return this.createTime;
    }

    @Override
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @Override
    @Column(name="FK_MATERIALCATEGORY_ID")
    public Integer getMaterialCategoryId() {
        return this.materialCategoryId;
    }

    @Override
    public void setMaterialCategoryId(Integer materialCategoryId) {
        this.materialCategoryId = materialCategoryId;
    }

    @Override
    @Column(name="ALIAS", length=64)
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    @Transient
    public List<MaterialFile> getMaterialFiles() {
        // Creating the list lazily lets callers add to it directly. After setMaterialFiles(null),
        // the next call creates a fresh empty list.
        if(this.materialFiles==null){
            this.materialFiles = new ArrayList<MaterialFile>();
        }
        return this.materialFiles;
    }

    @Override
    public void setMaterialFiles(List<MaterialFile> materialFiles) {
        this.materialFiles = materialFiles;
    }

    @Override
    @Transient
    public List<MaterialDirectoryInst> getMaterialDirectoryInsts() {
        if(this.materialDirectoryInsts==null){
            this.materialDirectoryInsts = new ArrayList<MaterialDirectoryInst>();
        }
        return this.materialDirectoryInsts;
    }

    @Override
    public void setMaterialDirectoryInsts(List<MaterialDirectoryInst> materialDirectoryInsts) {
        this.materialDirectoryInsts = materialDirectoryInsts;
    }

    @Override
    @Transient
    public List<MaterialDirectoryInst> getChildren() {
        // Computed once and cached. If this runs before materialDirectoryInsts is populated, the
        // empty result stays until setChildren or fillChildren replaces it.
        if(this.children==null){
            this.children = new ArrayList<MaterialDirectoryInst>();
            for(MaterialDirectoryInst mti : this.getMaterialDirectoryInsts()){
                // A root is an entry whose parentid is null or not positive, so parentid 0 or -1
                // also counts as top level.
                if(mti.getParentid()==null || !(mti.getParentid().intValue()>0)){
                    children.add(mti);
                    mti.setMaterialCategoryInst(this);
                }
            }
        }
        return children;
    }

    @Override
    public void setChildren(List<MaterialDirectoryInst> children) {
        this.children = children;
    }

    // Every file needs a non-null directory id, because equals is called on it; the int argument
    // is boxed for the comparison.
    public List<MaterialFile> findMaterials(int materialDirectoryInstId){
        List<MaterialFile> list = new ArrayList<MaterialFile>();
        for(MaterialFile material : this.getMaterialFiles()){
            if(material.getMaterialDirectoryInstId().equals(materialDirectoryInstId)){
                list.add(material);
            }
        }
        return list;
    }

    // Returns the first file whose id matches, or null; each file needs a non-null id.
    public MaterialFile findMaterial(int materialFileId){
        for(MaterialFile material : this.getMaterialFiles()){
            if(material.getId().equals(materialFileId)){
                return material;
            }
        }
        return null;
    }

    public List<MaterialDirectoryInst> listMaterialDirectoryInst(Integer parentId){
        List<MaterialDirectoryInst> list = new ArrayList<MaterialDirectoryInst>();

        for(MaterialDirectoryInst mti : this.getMaterialDirectoryInsts()){
            // Null only matches null here, unlike getChildren, which also treats 0 as root. So
            // listMaterialDirectoryInst(null) skips entries with parentid 0, and
            // listMaterialDirectoryInst(0) skips entries with null parentid.
            if (mti.getParentid() == null && parentId == null) {
                list.add(mti);
            } else if (mti.getParentid() != null && parentId != null && mti.getParentid().equals(parentId)) {
                list.add(mti);
            }
        }
        return list;
    }

    public MaterialDirectoryInst getMaterialDirectoryInst(int materialDirectoryInstId){
        for(MaterialDirectoryInst mti : this.getMaterialDirectoryInsts()){
            // Returns the first match or null; entry ids must be non-null.
            if (mti.getId().equals(materialDirectoryInstId)){
                return mti;
            }
        }
        return null;
    }

    @Override
    public void fillChildren() {
        // Starts the recursion at the root with the whole flat list. The remainder is discarded,
        // so entries whose parent is never reached get no parent and stay out of the tree.
        fillChildren(null, this.getMaterialDirectoryInsts());
    }

    /**
     * 填充子节点,并返回未填充的剩余节点
     */
    private List<MaterialDirectoryInst> fillChildren(MaterialDirectoryInst p, List<MaterialDirectoryInst> source) {
        List<MaterialDirectoryInst> children = new ArrayList<MaterialDirectoryInst>();
        List<MaterialDirectoryInst> remainList = new ArrayList<MaterialDirectoryInst>();
        // The root pass uses 0 as its id, so on that pass the outer test below depends only on the
        // entry's own parentid.
        Integer parentId = p==null?0:p.getId();
        for (MaterialDirectoryInst mti : source) {
            // On the root pass, entries with null or non-positive parentid take the else branch
            // and become roots; all others are kept for later. On a pass for a node with id 5,
            // only entries with parentid 5 attach, and the rest, including null-parent ones, stay
            // in the remainder.
            if((parentId!=null && parentId.intValue()>0) || (mti.getParentid()!=null && mti.getParentid().intValue()>0)){
                if (parentId!=null && mti.getParentid()!=null && parentId.equals(mti.getParentid())) {
                    mti.setMaterialCategoryInst(this);
                    mti.setParent(p);
                    children.add(mti);
                }else{
                    remainList.add(mti);
                }
            }else{
                mti.setMaterialCategoryInst(this);
                mti.setParent(p);
                children.add(mti);
            }
        }
        if (p == null) {
            // Replaces any list that getChildren cached earlier, so the top level matches the tree
            // just built.
            setChildren(children);
        } else {
            p.setChildren(children);
        }
        // Depth-first over a shrinking remainder: each child takes its own descendants out before
        // the next sibling scans what is left. So an entry attaches at most once. Example: A(id 1,
        // parent null), B(2, parent 1), C(3, parent 2). The root pass takes A, leaving [B,C]; A's
        // pass takes B, leaving [C]; B's pass takes C, leaving []. Entries in a cycle or with an
        // absent parent are never taken.
        for (MaterialDirectoryInst child : children) {
            remainList = fillChildren(child, remainList);
        }
        return remainList;
    }

    /**
     * 材料目录填充所属的材料
     */
    @Override
    public void fillDirectoryInstMaterials() {
        List<MaterialFile> source = this.getMaterialFiles();
        // Directories are visited in list order. Each one removes its files from source, so later
        // directories scan fewer files and a file is linked to at most one directory.
        for (MaterialDirectoryInst mti : this.getMaterialDirectoryInsts()) {
            List<MaterialFile> materialList = new ArrayList<MaterialFile>();
            List<MaterialFile> remainList = new ArrayList<MaterialFile>();
            for (MaterialFile material : source) {
                // Each file needs a non-null directory id, and directory ids are compared as
                // Integer objects by value.
                if (material.getMaterialDirectoryInstId().equals(mti.getId())) {
                    material.setMaterialCategoryInst(this);
                    material.setMaterialDirectoryInst(mti);
                    materialList.add(material);
                } else {
                    remainList.add(material);
                }
            }
            // A directory with no matching files gets an empty list, not null. Files whose
            // directory id matches no directory stay in source and get no back-references.
            mti.setMaterialFiles(materialList);
            source = remainList;
        }
    }
}
