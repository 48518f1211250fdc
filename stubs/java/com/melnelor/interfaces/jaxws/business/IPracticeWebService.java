package com.melnelor.interfaces.jaxws.business;

import com.melnelor.vo.business.PracticeVO;

import java.util.ArrayList;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Stand-in for the platform's SOAP contract for common opinions ("practice" texts): add, edit, delete
 * and list them by user, business and role.
 */
@WebService(targetNamespace = "http://ws.example/dap")
public interface IPracticeWebService {

	ArrayList<PracticeVO> getPractice(@WebParam(name = "userID") int userID, @WebParam(name = "businssID") int businssID);

	ArrayList<PracticeVO> getPracticeByUserLoginId(@WebParam(name = "userLoginId") String userLoginId);

	ArrayList<PracticeVO> getPersonPractice(@WebParam(name = "userLoginId") String userLoginId,
			@WebParam(name = "businssResoureID") String businssResoureID);

	PracticeVO addPractice(@WebParam(name = "content") String content, @WebParam(name = "userLoginName") String userLoginName,
			@WebParam(name = "businssResoureID") String businssResoureID);

	void deletePractice(@WebParam(name = "practiceId") Integer practiceId);

	void editPractice(@WebParam(name = "practiceVO") PracticeVO practiceVO);

	ArrayList<PracticeVO> getBusinessPractice(@WebParam(name = "businessID") int businessID);

	ArrayList<PracticeVO> getRolePractice(@WebParam(name = "businessID") int businessID, @WebParam(name = "roleType") int roleType);
}
