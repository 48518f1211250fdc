/*
 * Links a material id and type to an outside record's guid and type; only materialId can be read
 * back.
 */
package com.melnelor.pcc.approve.entity.instance;

/**
 * 外部材料关联：材料与外部记录（refGuid、refType）的对应
 */
public interface ExternalMaterialRelation {

	void setRefGuid(String refGuid);

	void setRefType(Integer refType);

	Integer getMaterialId();
	void setMaterialId(Integer materialId);

	void setMaterialType(Integer materialType);
}
