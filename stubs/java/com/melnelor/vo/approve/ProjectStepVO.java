package com.melnelor.vo.approve;

/**
 * Stand-in for the platform's project step view object, the parameter of
 * IProjectDataWebService.saveProjectStep. The service ignores it, so it carries no member.
 */
public class ProjectStepVO {
}
