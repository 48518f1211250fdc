package com.melnelor.dcc.bde.helper;

import com.melnelor.dcc.bde.entity.model.DataObject;
import com.melnelor.dcc.bde.entity.model.DataObjectDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's meta object: a data object's name, description and fields, as the
 * converters and services read them.
 */
public class MetaObject {

	private final String javaName;

	private final String description;

	private final List<MetaObjectProperty> propertyList = new ArrayList<MetaObjectProperty>();

	public MetaObject(DataObject dataObject) {
		this.javaName = dataObject.getMetadataobject();
		this.description = dataObject.getObjectname() != null ? dataObject.getObjectname() : dataObject.getDescription();
		if (dataObject.getDataObjectDetails() != null) {
			for (DataObjectDetail detail : dataObject.getDataObjectDetails()) {
				propertyList.add(new MetaObjectProperty(detail));
			}
		}
	}

	public String getJavaName() {
		return javaName;
	}

	public String getDescription() {
		return description;
	}

	public List<MetaObjectProperty> getPropertyList() {
		return propertyList;
	}

	/** The property of that name or description, ignoring case; null when there is none. */
	public MetaObjectProperty getProperty(String name) {
		if (name == null) {
			return null;
		}
		for (MetaObjectProperty property : propertyList) {
			if (name.equalsIgnoreCase(property.getJavaName())) {
				return property;
			}
		}
		for (MetaObjectProperty property : propertyList) {
			if (name.equals(property.getDescription())) {
				return property;
			}
		}
		return null;
	}
}
