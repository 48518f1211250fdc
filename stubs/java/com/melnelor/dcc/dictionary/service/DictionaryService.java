package com.melnelor.dcc.dictionary.service;

import com.melnelor.dcc.dictionary.DataDictionary;

/**
 * Stand-in for the platform's dictionary service (bean dictionaryService): data dictionaries with
 * their items, by name or by id (DictionaryServiceImpl).
 */
public interface DictionaryService {

	/** The dictionary with this name and its items, or null. */
	DataDictionary getDataDictionary(String name);

	/** The dictionary with this id and its items, or null. */
	DataDictionary getDataDictionary(int id);
}
