package com.melnelor.dcc.dictionary;

import com.melnelor.bdf.base.data.DataBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Stand-in for the platform's data dictionary (code list): a named list of items (name, value),
 * table DCC_DICT_DICTIONARY; DictionaryService fills the items.
 */
@Entity
@Table(name = "DCC_DICT_DICTIONARY")
@DataBase("instances")
public class DataDictionary implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;

	/** 字典名称 */
	private String name;

	private String notes;

	private List<DictionaryItem> items;

	public DataDictionary() {
	}

	public DataDictionary(String name) {
		this.name = name;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "generator")
	@SequenceGenerator(name = "generator", sequenceName = "S_DCC_DICT_DICTIONARY", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	@Column(name = "DICTNAME", length = 100, nullable = false, unique = true)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "NOTES", length = 500)
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	@Transient
	public List<DictionaryItem> getItems() {
		if (items == null) {
			items = new ArrayList<DictionaryItem>();
		}
		return items;
	}

	public void setItems(List<DictionaryItem> items) {
		this.items = items;
	}

	/** The first item whose value (code) is the given one, or null. */
	public DictionaryItem getDictionaryItem(String value) {
		for (DictionaryItem item : getItems()) {
			if (item.getValue() != null && item.getValue().equals(value)) {
				return item;
			}
		}
		return null;
	}

	/** The first item with this name, or null. */
	public DictionaryItem getDictionaryItemByName(String name) {
		for (DictionaryItem item : getItems()) {
			if (item.getName() != null && item.getName().equals(name)) {
				return item;
			}
		}
		return null;
	}
}
