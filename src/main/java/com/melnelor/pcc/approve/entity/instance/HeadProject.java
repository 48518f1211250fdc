/*
 * Minimal contract for a head project that exposes only its Integer id.
 */
package com.melnelor.pcc.approve.entity.instance;

/**
 * 头项目：关联事项的头
 */
public interface HeadProject {

	Integer getId();
}
