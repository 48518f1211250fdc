package com.melnelor.dcc.form.pubService;

import com.melnelor.dcc.form.dto.FormDTO;
import com.melnelor.dcc.form.dto.FormDataBindingDTO;
import com.melnelor.dcc.form.dto.FormDataBindingDetailDTO;
import com.melnelor.dcc.form.dto.FormRevisionDTO;
import com.melnelor.dcc.form.entity.model.FormDataBindingDetailEntity;
import com.melnelor.dcc.form.entity.model.FormDataBindingEntity;
import com.melnelor.dcc.form.entity.model.FormEntity;
import com.melnelor.dcc.form.entity.model.FormRevisionEntity;
import com.melnelor.dcc.form.helper.UIControl;
import com.melnelor.dcc.form.helper.UIView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the platform's public form service: reads the DCC_FORM* tables. A revision's layout is
 * JSON: {"controls":[{"id":..,"objectName":..,"objectField":..,"requiredTip":..,"children":[..]}]}.
 */
@Service("formPubService")
@Transactional
public class FormPubServiceImpl implements FormPubService {

	@Resource(name = "sessionFactory")
	private SessionFactory sessionFactory;

	@Override
	public FormDTO getFormDTO(Integer formId) {
		return toDTO(formId == null ? null : session().get(FormEntity.class, formId));
	}

	@Override
	public List<FormDTO> listFormDTO(Integer... formIds) {
		List<FormDTO> result = new ArrayList<FormDTO>();
		if (formIds == null) {
			return result;
		}
		for (Integer formId : formIds) {
			FormDTO form = getFormDTO(formId);
			if (form != null) {
				result.add(form);
			}
		}
		return result;
	}

	@Override
	public FormRevisionDTO getFormRevisionDTO(Integer formRevisionId) {
		FormRevisionEntity entity = formRevisionId == null ? null : session().get(FormRevisionEntity.class, formRevisionId);
		if (entity == null) {
			return null;
		}
		FormRevisionDTO dto = new FormRevisionDTO();
		dto.setId(entity.getId());
		dto.setFormId(entity.getFormId());
		dto.setRevisionNo(entity.getRevisionNo());
		dto.setLayoutContent(entity.getLayoutContent());
		return dto;
	}

	@Override
	public UIView getUIView(FormRevisionDTO formRevision) {
		UIView view = new UIView();
		if (formRevision == null || formRevision.getLayoutContent() == null || formRevision.getLayoutContent().trim().isEmpty()) {
			return view;
		}
		JSONObject layout = new JSONObject(formRevision.getLayoutContent());
		view.getTopControlList().addAll(parseControls(layout.optJSONArray("controls"), null, view));
		return view;
	}

	/** Parses a list of controls and their children, registering the bound ones in the view's data control map. */
	private List<UIControl> parseControls(JSONArray array, String parentId, UIView view) {
		List<UIControl> result = new ArrayList<UIControl>();
		if (array == null) {
			return result;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			UIControl control = new UIControl();
			control.setId(json.optString("id", null));
			control.setParentId(parentId);
			control.setObjectName(json.optString("objectName", null));
			control.setObjectField(json.optString("objectField", null));
			control.setRequiredTip(json.optString("requiredTip", null));
			control.setChildren(parseControls(json.optJSONArray("children"), control.getId(), view));
			if (control.getObjectName() != null && control.getObjectField() != null) {
				view.getDataControlMap().put(control.getId(), control);
			}
			result.add(control);
		}
		return result;
	}

	@Override
	public List<FormDataBindingDTO> listFormDataBinding(Integer formId, Integer revisionId) {
		List<FormDataBindingDTO> result = new ArrayList<FormDataBindingDTO>();
		for (FormDataBindingEntity entity : session()
				.createQuery("from FormDataBindingEntity where formId = :formId and revisionId = :revisionId order by sortNo, id",
						FormDataBindingEntity.class)
				.setParameter("formId", formId).setParameter("revisionId", revisionId).list()) {
			FormDataBindingDTO dto = new FormDataBindingDTO();
			dto.setId(entity.getId());
			dto.setFormId(entity.getFormId());
			dto.setRevisionId(entity.getRevisionId());
			dto.setControlId(entity.getControlId());
			dto.setDataObject(entity.getDataObject());
			dto.setDataObjectDetail(entity.getDataObjectDetail());
			dto.setControlDataSource(entity.getControlDataSource());
			dto.setSortNo(entity.getSortNo());
			result.add(dto);
		}
		return result;
	}

	@Override
	public List<FormDataBindingDetailDTO> listFormDataBindingDetail(Integer formDataBindingId) {
		List<FormDataBindingDetailDTO> result = new ArrayList<FormDataBindingDetailDTO>();
		for (FormDataBindingDetailEntity entity : session()
				.createQuery("from FormDataBindingDetailEntity where formDataBindingId = :bindingId order by sortNo, id",
						FormDataBindingDetailEntity.class)
				.setParameter("bindingId", formDataBindingId).list()) {
			FormDataBindingDetailDTO dto = new FormDataBindingDetailDTO();
			dto.setId(entity.getId());
			dto.setFormDataBindingId(entity.getFormDataBindingId());
			dto.setControlId(entity.getControlId());
			dto.setBusinessDataObjectDetail(entity.getBusinessDataObjectDetail());
			result.add(dto);
		}
		return result;
	}

	private Session session() {
		return sessionFactory.getCurrentSession();
	}

	private static FormDTO toDTO(FormEntity entity) {
		if (entity == null) {
			return null;
		}
		FormDTO dto = new FormDTO();
		dto.setId(entity.getId());
		dto.setFormname(entity.getFormname());
		dto.setFormtype(entity.getFormtype());
		dto.setDataModelId(entity.getDataModelId());
		dto.setActiverevisionId(entity.getActiverevisionId());
		return dto;
	}
}
