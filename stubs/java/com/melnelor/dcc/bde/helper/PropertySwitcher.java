package com.melnelor.dcc.bde.helper;

/**
 * Stand-in for the platform's property switcher: sets one property of a data object to a value;
 * DataEngine.saveData(PropertySwitcher...) applies them and saves only the objects they touch.
 */
public interface PropertySwitcher {

	String getObjectName();

	String getPropertyName();

	Object getValue();
}
