/*
 * No-op implementation of MaterialListener. Every before and after hook for uploads, downloads,
 * deletes, directory creation and deletion, category creation, copies and moves has an empty body,
 * and so does onShow. Registering it therefore adds no behavior to material operations. The
 * MaterialInstanceService it holds is only stored and returned by its accessors; no hook reads it.
 */
package com.melnelor.pcc.approve.strategy;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.helper.MaterialListener;
import com.melnelor.pcc.approve.service.MaterialInstanceService;
import com.melnelor.vo.material.MaterialTreeNodeVO;

public class MaterialListenerDefault implements MaterialListener
{
	/**
	 * Set through the setter. Unlike the logging listener, there is no lazy lookup, so the getter
	 * returns null until the setter is called.
	 */
	private MaterialInstanceService materialInstanceService;

	public MaterialInstanceService getMaterialInstanceService()
	{
		return materialInstanceService;
	}

	public void setMaterialInstanceService(MaterialInstanceService materialInstanceService)
	{
		this.materialInstanceService = materialInstanceService;
	}

	/**
	 * Both upload hooks leave the directory, the file and the user untouched.
	 */
	@Override
	public void beforeUpload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO)
	{
	}

	@Override
	public void afterUpload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO)
	{
	}

	/**
	 * Download hooks do nothing, so downloads go unrecorded here.
	 */
	@Override
	public void beforeDownload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO)
	{
	}

	@Override
	public void afterDownload(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO)
	{
	}

	/**
	 * Delete hooks are empty. The directory argument may be null, but it is never read.
	 */
	@Override
	public void beforeDelete(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO)
	{
	}

	@Override
	public void afterDelete(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO)
	{
	}

	/**
	 * Directory creation hooks receive the parent and the new directory and ignore both.
	 */
	@Override
	public void beforeDirectoryInstCreate(MaterialDirectoryInst parent, MaterialDirectoryInst newTemplateInstance, UserDTO userDTO)
	{
	}

	@Override
	public void afterDirectoryInstCreate(MaterialDirectoryInst parent, MaterialDirectoryInst newTemplateInstance, UserDTO userDTO)
	{
	}

	@Override
	public void beforeDirectoryInstDelete(MaterialDirectoryInst templateInstance, UserDTO userDTO)
	{
	}

	@Override
	public void afterDirectoryInstDelete(MaterialDirectoryInst templateInstance, UserDTO userDTO)
	{
	}

	/**
	 * Category creation hooks take no action.
	 */
	@Override
	public void beforeMaterialCategoryInstCreate(MaterialCategoryInst materialInstance, UserDTO userDTO)
	{
	}

	@Override
	public void afterMaterialCategoryInstCreate(MaterialCategoryInst materialInstance, UserDTO userDTO)
	{
	}

	/**
	 * Copy hooks get the source file, the destination directory and the new file copy, and do
	 * nothing with them.
	 */
	@Override
	public void beforeMaterialCopy(MaterialFile sourceMaterial, MaterialDirectoryInst templateInstance, MaterialFile newMaterial, UserDTO userDTO)
	{
	}

	@Override
	public void afterMaterialCopy(MaterialFile sourceMaterial, MaterialDirectoryInst templateInstance, MaterialFile newMaterial, UserDTO userDTO)
	{
	}

	/**
	 * Move hooks receive both the source and the destination directory. Neither is read.
	 */
	@Override
	public void beforeMaterialMove(MaterialFile sourceMaterial, MaterialDirectoryInst sourceTemplateInstance, MaterialDirectoryInst templateInstance,
        UserDTO userDTO)
    {
		
    }

	@Override
	public void afterMaterialMove(MaterialFile sourceMaterial, MaterialDirectoryInst sourceTemplateInstance, MaterialDirectoryInst templateInstance,
        UserDTO userDTO)
    {
		
    }

	/**
	 * Leaves the tree node and its source unchanged.
	 */
	@Override
    public void onShow(MaterialTreeNodeVO node, Object source, MaterialDirectoryInst parent, MaterialCategoryInst root, UserDTO userDTO)
    {
		
    }

}
