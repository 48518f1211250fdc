/*
 * Builds a directory instance from a material directory model, copying the model's settings and
 * linking the instance to the parent directory instance and category instance it belongs to. The
 * returned instance has already been added to its category instance's directory collection, so
 * callers need not add it again.
 */
package com.melnelor.pcc.approve.assembler;

import com.melnelor.dcc.material.entity.model.MaterialDirectory;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInstEntity;

public class MaterialInstanceAssembler {
	
	public static MaterialDirectoryInst model2Inst(MaterialDirectory modelDirectory,MaterialDirectoryInst parentDirectoryInst,
			MaterialCategoryInst parentCategoryInst){
		MaterialDirectoryInst instance = new MaterialDirectoryInstEntity();
		instance.setMaterialCategoryId(modelDirectory.getMaterialCategoryId());
		instance.setNotes(modelDirectory.getNotes());
		instance.setOverride(modelDirectory.getOverride());
		// A null required flag on the model becomes false, so the instance never holds null here.
		instance.setRequired((modelDirectory.getRequired()==null?false:modelDirectory.getRequired()));
		instance.setRequirnum(modelDirectory.getRequirnum());
		instance.setModality(modelDirectory.getModality());
		instance.setMaterialDirectoryId(modelDirectory.getId());
		instance.setDirectoryName(modelDirectory.getDirectoryName());
		instance.setDirectoryType(modelDirectory.getDirectoryType());
		instance.setContained(true);
		instance.setContainnum(0);
		if(parentDirectoryInst!=null){
			instance.setParentid(parentDirectoryInst.getId());
			instance.setParent(parentDirectoryInst);
		}
		if(parentCategoryInst!=null){
			instance.setMaterialCategoryInstId(parentCategoryInst.getId());
			instance.setMaterialCategoryInst(parentCategoryInst);
		}
		// Reads the category instance back from the new instance, so this step depends on the link
		// set above from parentCategoryInst.
		instance.getMaterialCategoryInst().getMaterialDirectoryInsts().add(instance);
		return instance;
	}
}
