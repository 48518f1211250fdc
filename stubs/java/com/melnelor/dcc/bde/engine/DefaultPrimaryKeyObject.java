package com.melnelor.dcc.bde.engine;

/**
 * Stand-in for the platform's default primary-key object.
 */
public class DefaultPrimaryKeyObject implements PrimaryKeyObject {

	private final Integer id;

	private final String objectName;

	private final Object object;

	public DefaultPrimaryKeyObject(int id, String objectName) {
		this(id, objectName, null);
	}

	public DefaultPrimaryKeyObject(int id, String objectName, Object object) {
		this.id = id;
		this.objectName = objectName;
		this.object = object;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getObjectName() {
		return objectName;
	}

	@Override
	public Object getObject() {
		return object;
	}
}
