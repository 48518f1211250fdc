/*
 * MaterialListener that writes an audit record (MaterialLog) after each completed material
 * operation. afterUpload, afterDownload, afterDelete, afterDirectoryInstCreate,
 * afterDirectoryInstDelete, afterMaterialCopy and afterMaterialMove each hand off to a matching
 * log helper. Every before hook, afterMaterialCategoryInstCreate and onShow do nothing. Each
 * helper follows the same steps: getMaterialLog creates a record stamped with the current time and
 * user, and the helper sets an operation-type code, the object id, source and target
 * category-instance ids, and a formatted message. saveMaterialLog then persists the record through
 * MaterialInstanceService, which is fetched from the Spring context on first use. The helpers are
 * protected and can be overridden one by one.
 */
package com.melnelor.pcc.approve.strategy;

import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.entity.instance.MaterialLog;
import com.melnelor.pcc.approve.helper.MaterialListener;
import com.melnelor.pcc.approve.service.MaterialInstanceService;
import com.melnelor.vo.material.MaterialTreeNodeVO;

import java.util.Calendar;

public class MaterialLogListenerDefault implements MaterialListener {
    /**
     * Null until the getter first runs; after that it holds the cached Spring bean.
     */
    private MaterialInstanceService materialInstanceService;

    /**
     * Looks up the "materialInstanceService" bean only while the field is null. Every helper goes
     * through this getter rather than the field, so the lookup always happens before the service
     * is used.
     */
    public MaterialInstanceService getMaterialInstanceService() {
	if (materialInstanceService == null) {
	    materialInstanceService = (MaterialInstanceService) SpringContextUtil.getBean("materialInstanceService");
	}
	return materialInstanceService;
    }

    /**
     * A null user yields an empty name, so a message reads like "[]上传了文件[a.pdf]".
     */
    protected String getUserSignName(UserDTO userDTO) {
	if (userDTO == null) {
	    return "";
	} else {
	    return userDTO.getUserName();
	}
    }

    /**
     * With a null user the record keeps whatever optUser and optUserName createMaterialLog gave
     * it. Only the create time is always set.
     */
    protected MaterialLog getMaterialLog(UserDTO userDTO) {
	MaterialLog log = this.getMaterialInstanceService().createMaterialLog();
	log.setCreateTime(Calendar.getInstance().getTime());

	if (userDTO != null) {
	    log.setOptUser(userDTO.getId());
	    log.setOptUserName(userDTO.getUserName());
	}

	return log;
    }

    /**
     * Returns the same instance it was given, after the service has saved it.
     */
    protected MaterialLog saveMaterialLog(MaterialLog log) {
	this.getMaterialInstanceService().save(log);
	return log;
    }

    /**
     * Upload uses type 21. Source and target are both the file's own category-instance id.
     */
    protected MaterialLog logUpload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO) {
	MaterialLog log = this.getMaterialLog(userDTO);
	log.setOptType(21);
	log.setOptObject(material.getId());
	log.setTarget(material.getMaterialCategoryInstId());
	log.setSource(material.getMaterialCategoryInstId());

	String content = "";

	// When a directory is given, the message includes its full path from getFullPath(..., false).
	// Otherwise the message names only the user and the file.
	if (templateInstance != null) {
	    content = String.format("[%s]向目录[%s]上传了文件[%s]", this.getUserSignName(userDTO), this.getMaterialInstanceService().getFullPath(templateInstance, false),
	            material.getFileName());
	} else {
	    content = String.format("[%s]上传了文件[%s]", this.getUserSignName(userDTO), material.getFileName());
	}

	log.setContent(content);

	this.saveMaterialLog(log);

	return log;
    }

    protected MaterialLog logDownload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO) {
	Loggers.error("001");
	MaterialLog log = this.getMaterialLog(userDTO);
	Loggers.error("002");
	// Download uses type 24. The id and path fields follow the same rule as upload.
	log.setOptType(24);
	log.setOptObject(material.getId());
	log.setTarget(material.getMaterialCategoryInstId());
	log.setSource(material.getMaterialCategoryInstId());

	String content = "";

	if (templateInstance != null) {
	    content = String.format("[%s]从目录[%s]下载了文件[%s]", this.getUserSignName(userDTO), this.getMaterialInstanceService().getFullPath(templateInstance, false),
	            material.getFileName());
	} else {
	    content = String.format("[%s]下载了文件[%s]", this.getUserSignName(userDTO), material.getFileName());
	}

	log.setContent(content);

	this.saveMaterialLog(log);
	return log;
    }

    /**
     * Delete uses type 22. A null directory drops the path from the message, but material must be
     * non-null because its id and name are read directly.
     */
    protected MaterialLog logDelete(MaterialDirectoryInst materialDirectoryInst, MaterialFile material, UserDTO userDTO) {
	MaterialLog log = this.getMaterialLog(userDTO);
	log.setOptType(22);
	log.setOptObject(material.getId());
	log.setTarget(material.getMaterialCategoryInstId());
	log.setSource(material.getMaterialCategoryInstId());

	String content = "";

	if (materialDirectoryInst != null) {
	    content = String.format("[%s]删除了目录[%s]中的文件[%s]", this.getUserSignName(userDTO), this.getMaterialInstanceService().getFullPath(materialDirectoryInst, false),
	            material.getFileName());
	} else {
	    content = String.format("[%s]删除了文件[%s]", this.getUserSignName(userDTO), material.getFileName());
	}

	log.setContent(content);

	this.saveMaterialLog(log);

	return log;
    }

    protected MaterialLog logDirectoryInstCreate(MaterialDirectoryInst parent, MaterialDirectoryInst newTemplateInstance, UserDTO userDTO) {
	MaterialLog log = this.getMaterialLog(userDTO);

	// A directory whose materialDirectoryId is null or 0 gets type 31, and any other value gets
	// 11. For example, materialDirectoryId 5 is logged as 11.
	if (newTemplateInstance.getMaterialDirectoryId()==null || newTemplateInstance.getMaterialDirectoryId().intValue() == 0) {
	    log.setOptType(31);
	} else {
	    log.setOptType(11);
	}

	log.setOptObject(newTemplateInstance.getId());
	log.setTarget(newTemplateInstance.getMaterialCategoryInstId());
	log.setSource(newTemplateInstance.getMaterialCategoryInstId());

	String content = "";

	// With no parent, the message shows only the new directory's name. With a parent, it shows the
	// parent's full path followed by the new name.
	if (parent == null) {
	    content = String.format("[%s]创建了目录[%s]", this.getUserSignName(userDTO), newTemplateInstance.getDirectoryName());
	} else {
	    content = String.format("[%s]在目录[%s]中创建了子目录[%s]", this.getUserSignName(userDTO), this.getMaterialInstanceService().getFullPath(parent, false),
	            newTemplateInstance.getDirectoryName());
	}

	log.setContent(content);

	this.saveMaterialLog(log);

	return log;
    }

    protected MaterialLog logDirectoryInstDelete(MaterialDirectoryInst templateInstance, UserDTO userDTO) {
	MaterialLog log = this.getMaterialLog(userDTO);

	// Uses the same test as creation, but for deletion: null or 0 gives 32, anything else gives
	// 12.
	if (templateInstance.getMaterialDirectoryId()==null || templateInstance.getMaterialDirectoryId().intValue() == 0) {
	    log.setOptType(32);
	} else {
	    log.setOptType(12);
	}

	log.setOptObject(templateInstance.getId());
	log.setTarget(templateInstance.getMaterialCategoryInstId());
	log.setSource(templateInstance.getMaterialCategoryInstId());

	String content = "";

	content = String.format("[%s]删除了目录[%s]", this.getUserSignName(userDTO), this.getMaterialInstanceService().getFullPath(templateInstance, false));

	log.setContent(content);
	this.saveMaterialLog(log);

	return log;
    }

    /**
     * Move uses type 25. This is the one helper where source and target come from different
     * directories: the source directory's category id and the destination's. Both directories are
     * dereferenced, so neither may be null.
     */
    protected MaterialLog logMaterialMove(MaterialFile sourceMaterial, MaterialDirectoryInst sourceTemplateInstance, MaterialDirectoryInst templateInstance,
            UserDTO userDTO) {
	MaterialLog log = this.getMaterialLog(userDTO);

	log.setOptType(25);
	log.setOptObject(sourceMaterial.getId());
	log.setSource(sourceTemplateInstance.getMaterialCategoryInstId());
	log.setTarget(templateInstance.getMaterialCategoryInstId());

	String content = String.format("[%s]将目录[%s]中的文件[%s]移动到目录[%s]", this.getUserSignName(userDTO),
	        this.getMaterialInstanceService().getFullPath(sourceTemplateInstance, false), sourceMaterial.getFileName(),
	        this.getMaterialInstanceService().getFullPath(templateInstance, false));

	log.setContent(content);

	this.saveMaterialLog(log);

	return log;
    }

    /**
     * Copy uses type 26. The logged object is the new file's id, the source is the original file's
     * category, and the target is the destination directory's category.
     */
    protected MaterialLog logMaterialCopy(MaterialFile sourceMaterial, MaterialDirectoryInst templateInstance, MaterialFile newMaterial, UserDTO userDTO) {
	MaterialLog log = this.getMaterialLog(userDTO);

	log.setOptType(26);
	log.setOptObject(newMaterial.getId());
	log.setSource(sourceMaterial.getMaterialCategoryInstId());
	log.setTarget(templateInstance.getMaterialCategoryInstId());

	String content = String.format("[%s]从其他地方复制了文件[%s]至目录[%s]中", this.getUserSignName(userDTO), newMaterial.getFileName(),
	        this.getMaterialInstanceService().getFullPath(templateInstance, false));

	log.setContent(content);

	this.saveMaterialLog(log);

	return log;
    }

    /**
     * Nothing is recorded before an operation; records are written only from the after hooks, once
     * an operation has completed.
     */
    @Override
    public void beforeUpload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO) {
	
    }

    @Override
    public void afterUpload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO) {
	logUpload(templateInstance, material, userDTO);
    }

    @Override
    public void beforeDownload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO) {
    }

    @Override
    public void afterDownload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO) {
	logDownload(templateInstance, material, userDTO);
    }

    @Override
    public void beforeDelete(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO) {
    }

    @Override
    public void afterDelete(MaterialDirectoryInst materialDirectoryInst, MaterialFile material, UserDTO userDTO) {
	logDelete(materialDirectoryInst, material, userDTO);
    }

    @Override
    public void beforeDirectoryInstCreate(MaterialDirectoryInst parent, MaterialDirectoryInst newTemplateInstance, UserDTO userDTO) {
    }

    @Override
    public void afterDirectoryInstCreate(MaterialDirectoryInst parent, MaterialDirectoryInst newTemplateInstance, UserDTO userDTO) {
	logDirectoryInstCreate(parent, newTemplateInstance, userDTO);
    }

    @Override
    public void beforeDirectoryInstDelete(MaterialDirectoryInst templateInstance, UserDTO userDTO) {
    }

    @Override
    public void afterDirectoryInstDelete(MaterialDirectoryInst templateInstance, UserDTO userDTO) {
	logDirectoryInstDelete(templateInstance, userDTO);
    }

    @Override
    public void beforeMaterialCategoryInstCreate(MaterialCategoryInst materialInstance, UserDTO userDTO) {
    }

    /**
     * Category creation is not logged.
     */
    @Override
    public void afterMaterialCategoryInstCreate(MaterialCategoryInst materialInstance, UserDTO userDTO) {
    }

    @Override
    public void beforeMaterialCopy(MaterialFile sourceMaterial, MaterialDirectoryInst templateInstance, MaterialFile newMaterial, UserDTO userDTO) {
    }

    @Override
    public void afterMaterialCopy(MaterialFile sourceMaterial, MaterialDirectoryInst templateInstance, MaterialFile newMaterial, UserDTO userDTO) {
	logMaterialCopy(sourceMaterial, templateInstance, newMaterial, userDTO);
    }

    @Override
    public void beforeMaterialMove(MaterialFile sourceMaterial, MaterialDirectoryInst sourceTemplateInstance, MaterialDirectoryInst templateInstance,
            UserDTO userDTO) {
    }

    @Override
    public void afterMaterialMove(MaterialFile sourceMaterial, MaterialDirectoryInst sourceTemplateInstance, MaterialDirectoryInst templateInstance,
            UserDTO userDTO) {
	logMaterialMove(sourceMaterial, sourceTemplateInstance, templateInstance, userDTO);
    }

    /**
     * Display of tree nodes is not logged.
     */
    @Override
    public void onShow(MaterialTreeNodeVO node, Object source, MaterialDirectoryInst parent, MaterialCategoryInst root, UserDTO userDTO) {
	
    }
}
