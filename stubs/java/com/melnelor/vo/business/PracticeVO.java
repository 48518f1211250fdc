package com.melnelor.vo.business;

/**
 * Stand-in for the platform's common-opinion ("practice") view object. Its members are public fields
 * with capitalised names, as PracticeAssembler, PracticeServiceImpl and the SOAP/REST callers use them.
 */
public class PracticeVO {

	public Integer Id;

	/** opinion text */
	public String Content;

	/** operation type */
	public Integer AppType;

	public Integer BusinessID;

	/** id of the user who wrote it */
	public Integer UserID;

	/** role of the user who wrote it */
	public Integer RoleType;

	public Integer SortID;
}
