package com.melnelor.vo.material;

/**
 * Stand-in for the platform's material node for CAD clients: one found material file (name and real
 * id), serialised to JSON or XML by RSProjectMaterial.queryMaterial.
 */
public class MaterialNode4CadVO {

	/** node type of a material file */
	public static final String NodeType_CAD_Material = "cadMaterial";

	private String nodeType;

	private String name;

	/** id of the material file (PCC_MATERIALFILE.ID) */
	private Integer realId;

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getRealId() {
		return realId;
	}

	public void setRealId(Integer realId) {
		this.realId = realId;
	}
}
