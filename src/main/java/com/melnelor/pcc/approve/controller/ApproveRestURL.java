/*
 * Base path constants that the approve controllers map their endpoints under.
 */
package com.melnelor.pcc.approve.controller;

public class ApproveRestURL {

    public static final String V1 = "pcc/approve/v1";

    public static final String TEMPLATEQUERY_V1 = "pcc/approve/v2/templatequery";
}
