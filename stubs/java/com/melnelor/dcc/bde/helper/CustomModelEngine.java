package com.melnelor.dcc.bde.helper;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.spring.SpringContextUtil;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * Stand-in for the platform's custom model store: reads a custom data model and its fields by
 * name from tables DCC_BDE_CUSTOMMODEL / DCC_BDE_CUSTOMFIELD.
 */
public class CustomModelEngine {

	/** The model of that name (in any case) with its fields, or null when there is none. */
	public static CustomDataModelDefault getCustomDataModel(String modelName) {
		HibernateDao baseDao = (HibernateDao) SpringContextUtil.getBean("baseDao");
		List<?> models = baseDao.criteria(CustomDataModelDefault.class, Restrictions.eq("name", modelName).ignoreCase());
		if (models.isEmpty()) {
			return null;
		}
		CustomDataModelDefault model = (CustomDataModelDefault) models.get(0);
		List<Criterion> criterions = new ArrayList<Criterion>();
		criterions.add(Restrictions.eq("modelId", model.getId()));
		List<CustomDataField> fields = new ArrayList<CustomDataField>();
		for (Object field : baseDao.criteria(CustomDataField.class, criterions, Order.asc("sortNo"))) {
			fields.add((CustomDataField) field);
		}
		model.setCustionDataFields(fields);
		return model;
	}
}
