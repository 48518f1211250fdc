package com.melnelor.interfaces.jaxws.approve;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Stand-in for the platform's SOAP contract to read and save the data of a custom data model as XML.
 * keyData holds the key values as XML (&lt;Name/&gt;&lt;Key/&gt;&lt;Value/&gt; per element).
 */
@WebService(targetNamespace = "http://www.melnelor.com.cn/dap")
public interface ICustomDataWebService {

	String saveCustomData(@WebParam(name = "dataModelId") int dataModelId, @WebParam(name = "dataModelName") String dataModelName,
			@WebParam(name = "keyData") String keyData, @WebParam(name = "data") String data,
			@WebParam(name = "returnTempalte") String returnTempalte, @WebParam(name = "standardDateString") String standardDateString);

	/** saveCustomData, with a data log written for the given user when enableLog is set */
	String save(@WebParam(name = "dataModelId") int dataModelId, @WebParam(name = "dataModelName") String dataModelName,
			@WebParam(name = "keyData") String keyData, @WebParam(name = "data") String data,
			@WebParam(name = "returnTempalte") String returnTempalte, @WebParam(name = "standardDateString") String standardDateString,
			@WebParam(name = "logKeyData") String logKeyData, @WebParam(name = "enableLog") boolean enableLog,
			@WebParam(name = "userLoginName") String userLoginName);

	String getCustomData(@WebParam(name = "dataModelId") int dataModelId, @WebParam(name = "dataModelName") String dataModelName,
			@WebParam(name = "keyData") String keyData, @WebParam(name = "returnTempalte") String returnTempalte,
			@WebParam(name = "standardDateString") String standardDateString);
}
