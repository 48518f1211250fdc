package com.melnelor.bdf.base.data;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the platform's data-source marker: names the database an entity lives in
 * ("instances"). Here every name maps to the one database behind the sessionFactory bean.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataBase {

	/** Database name, e.g. "instances". */
	String value();
}
