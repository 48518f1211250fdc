/*
 * SOAP endpoint that passes each call straight to PracticeService, fetched from the Spring context
 * on every call. List results are cast to ArrayList to match the interface's return types, which
 * holds only when the service returns ArrayList instances.
 */
package com.melnelor.pcc.approve.webService;

import com.melnelor.bdf.util.spring.SpringContextUtil;
import com.melnelor.interfaces.jaxws.business.IPracticeWebService;
import com.melnelor.pcc.approve.service.PracticeService;
import com.melnelor.vo.business.PracticeVO;

import java.util.ArrayList;

import javax.jws.WebService;

@WebService(targetNamespace = "http://ws.example/dap")
public class PracticeWebService implements IPracticeWebService {

	/**
	 * No caching here, so the bean is looked up by name each time a method runs.
	 */
	private PracticeService getPracticeService() {
		return (PracticeService) SpringContextUtil.getBean("practiceService");
	}

	@Override
	public ArrayList<PracticeVO> getPractice(int userID, int businssID) {
		return (ArrayList<PracticeVO>) getPracticeService().getPractice(userID, businssID);
	}

	@Override
	public ArrayList<PracticeVO> getPracticeByUserLoginId(String userLoginId) {
		return (ArrayList<PracticeVO>) getPracticeService().getPracticeByUserLoginId(userLoginId);
	}

	@Override
	public ArrayList<PracticeVO> getPersonPractice(String userLoginId, String businssResoureID) {
		return (ArrayList<PracticeVO>) getPracticeService().getPersonPractice(userLoginId, businssResoureID);
	}

	@Override
	public PracticeVO addPractice(String content, String userLoginName, String businssResoureID) {
		return getPracticeService().addPractice(content, userLoginName, businssResoureID);
	}

	@Override
	public void deletePractice(Integer practiceId) {
		// The single id is wrapped in a one-element array because the service deletes by array of
		// ids.
		getPracticeService().deletePractice(new Integer[] { practiceId });
	}

	@Override
	public void editPractice(PracticeVO practiceVO) {
		// The view object is passed on as given, with no checks here.
		getPracticeService().editPractice(practiceVO);
	}

	@Override
	public ArrayList<PracticeVO> getBusinessPractice(int businessID) {
		return (ArrayList<PracticeVO>) getPracticeService().getBusinessPractice(businessID);
	}

	@Override
	public ArrayList<PracticeVO> getRolePractice(int businessID, int roleType) {
		return (ArrayList<PracticeVO>) getPracticeService().getRolePractice(businessID, roleType);
	}

}
