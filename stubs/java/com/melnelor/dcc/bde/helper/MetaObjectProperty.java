package com.melnelor.dcc.bde.helper;

import com.melnelor.dcc.bde.entity.model.DataObjectDetail;

/**
 * Stand-in for the platform's meta property: one field of a data object with its Java type.
 */
public class MetaObjectProperty {

	private final String javaName;

	private final String javaType;

	private final String description;

	private final String dataType;

	public MetaObjectProperty(DataObjectDetail detail) {
		this.javaName = detail.getMetadataobjectitem();
		this.description = detail.getObjdetailname();
		this.dataType = detail.getFielddatatype();
		this.javaType = toJavaType(detail.getFielddatatype());
	}

	/** The Java class name for a model data type (string when unknown). */
	public static String toJavaType(String dataType) {
		String type = dataType == null ? "" : dataType.trim().toLowerCase();
		switch (type) {
		case "int":
		case "integer":
			return "java.lang.Integer";
		case "short":
			return "java.lang.Short";
		case "long":
			return "java.lang.Long";
		case "decimal":
		case "number":
		case "numeric":
			return "java.math.BigDecimal";
		case "double":
		case "float":
			return "java.lang.Double";
		case "date":
		case "datetime":
		case "timestamp":
			return "java.util.Date";
		case "boolean":
		case "bool":
			return "java.lang.Boolean";
		default:
			return "java.lang.String";
		}
	}

	public String getJavaName() {
		return javaName;
	}

	public String getJavaType() {
		return javaType;
	}

	public String getDescription() {
		return description;
	}

	public String getDataType() {
		return dataType;
	}
}
