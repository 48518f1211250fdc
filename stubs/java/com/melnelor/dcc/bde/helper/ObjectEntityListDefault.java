package com.melnelor.dcc.bde.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's object entity list: the rows of one object in an incomplete object
 * package.
 */
public class ObjectEntityListDefault {

	private String name;

	private final List<ObjectEntityDefault> objectEntityList = new ArrayList<ObjectEntityDefault>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Marks the list as changed; nothing here reads the mark. */
	public void change() {
	}

	/** The live list. */
	public List<ObjectEntityDefault> getObjectEntityList() {
		return objectEntityList;
	}
}
