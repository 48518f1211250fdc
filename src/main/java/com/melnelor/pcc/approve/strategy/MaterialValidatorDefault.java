/*
 * Permissive MaterialValidator in which every validate method returns true, whatever its
 * arguments. Uploads, downloads, deletes, copies, moves, directory creation and deletion, and tree
 * display are therefore all allowed. Its only state is a name, set through setName and returned by
 * getName.
 */
package com.melnelor.pcc.approve.strategy;

import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;
import com.melnelor.pcc.approve.helper.MaterialValidator;
import com.melnelor.vo.material.MaterialTreeNodeVO;

public class MaterialValidatorDefault implements MaterialValidator
{
	/**
	 * Null until setName is called; getName returns it unchanged.
	 */
	private String name;

	public MaterialValidatorDefault()
	{
	}

	/**
	 * Arguments are ignored, including a null user, so every upload passes.
	 */
	@Override
	public boolean uploadValidate(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO)
	{
		return true;
	}

	@Override
	public boolean downloadValidate(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO)
	{
		return true;
	}

	public boolean loadValidate(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO)
	{
		return true;
	}

	@Override
    public boolean deleteValidate(MaterialDirectoryInst templateInstance, MaterialFile material, UserDTO userDTO)
    {
		return true;
    }
	
	@Override
	public boolean createUserTemplateValidate(MaterialDirectoryInst parent, MaterialDirectoryInst newTemplateInstance, UserDTO userDTO)
	{
		return true;
	}

	@Override
	public boolean deleteTemplateValidate(MaterialDirectoryInst templateInstance, UserDTO userDTO)
	{
		return true;
	}

	public boolean loadTempalteValidate(MaterialDirectoryInst templateInstance, UserDTO userDTO)
	{
		return true;
	}

	/**
	 * Every tree node passes, so nothing is hidden from any user.
	 */
	@Override
	public boolean showValidate(MaterialTreeNodeVO treeNode, Object sender, UserDTO userDTO)
	{
		return true;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Copies pass whatever the source file, destination or new file.
	 */
	@Override
	public boolean copyValidate(MaterialFile sourceMaterial, MaterialDirectoryInst templateInstance, MaterialFile newMaterial, UserDTO userDTO)
	{
		return true;
	}

	/**
	 * Moves are allowed without looking at the file, the target directory or the user.
	 */
	@Override
    public boolean moveValidate(MaterialFile sourceMaterial, MaterialDirectoryInst templateInstance, UserDTO userDTO)
    {
		return true;
    }

}
