package com.melnelor.dcc.form.pubService;

import com.melnelor.dcc.form.dto.FormDTO;
import com.melnelor.dcc.form.dto.FormDataBindingDTO;
import com.melnelor.dcc.form.dto.FormDataBindingDetailDTO;
import com.melnelor.dcc.form.dto.FormRevisionDTO;
import com.melnelor.dcc.form.helper.UIView;

import java.util.List;

/**
 * Stand-in for the platform's public form service (bean formPubService): read access to the form
 * definitions (tables DCC_FORM*): forms, their revisions, parsed layouts and data bindings. Lookups that
 * find nothing give null.
 */
public interface FormPubService {

	FormDTO getFormDTO(Integer formId);

	/** The forms with these ids, in the order of the ids; unknown ids are left out. */
	List<FormDTO> listFormDTO(Integer... formIds);

	FormRevisionDTO getFormRevisionDTO(Integer formRevisionId);

	/** The revision's layout parsed into controls; an empty view when the revision has no layout. */
	UIView getUIView(FormRevisionDTO formRevision);

	/** The data bindings of a form revision. */
	List<FormDataBindingDTO> listFormDataBinding(Integer formId, Integer revisionId);

	/** The columns of a table binding. */
	List<FormDataBindingDetailDTO> listFormDataBindingDetail(Integer formDataBindingId);
}
