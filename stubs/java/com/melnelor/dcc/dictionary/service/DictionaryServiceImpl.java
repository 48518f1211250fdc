package com.melnelor.dcc.dictionary.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.dictionary.DataDictionary;
import com.melnelor.dcc.dictionary.DictionaryItem;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's dictionary service: dictionaries (DCC_DICT_DICTIONARY) with their
 * items (DCC_DICT_ITEM, in sort order).
 */
@Service("dictionaryService")
@SuppressWarnings("unchecked")
public class DictionaryServiceImpl implements DictionaryService {

	@Resource
	private HibernateDao baseDao;

	@Override
	public DataDictionary getDataDictionary(String name) {
		List<DataDictionary> list = baseDao.criteria(DataDictionary.class, Restrictions.eq("name", name));
		return list.isEmpty() ? null : withItems(list.get(0));
	}

	@Override
	public DataDictionary getDataDictionary(int id) {
		DataDictionary dictionary = baseDao.get(DataDictionary.class, id);
		return dictionary == null ? null : withItems(dictionary);
	}

	private DataDictionary withItems(DataDictionary dictionary) {
		List<DictionaryItem> items = baseDao.criteria(DictionaryItem.class, Restrictions.eq("dictionaryId", dictionary.getId()));
		items.sort(Comparator.comparing((DictionaryItem i) -> i.getSortNo() == null ? Integer.MAX_VALUE : i.getSortNo())
				.thenComparing(DictionaryItem::getId));
		dictionary.setItems(items);
		return dictionary;
	}
}
