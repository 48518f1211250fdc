/*
 * Looks up or builds material category instances for a referenced record, and renames stored
 * material files. The overload that takes a string type turns that type into a use type and a set
 * of category ids through the project service, then hands off to the varargs overload. For each
 * category, that overload first asks the instance service for an existing instance. If none comes
 * back, it asks for a category instance list and fills it with directory instances built from the
 * category's template directories.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.dcc.material.entity.model.MaterialCategory;
import com.melnelor.dcc.material.entity.model.MaterialDirectory;
import com.melnelor.dcc.material.service.MaterialService;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.dto.MisProjectParamDTO;
import com.melnelor.pcc.approve.entity.instance.MaterialCategoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialDirectoryInst;
import com.melnelor.pcc.approve.entity.instance.MaterialFile;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("misProjectMaterialService")
public class MisMaterialServiceImpl implements MisMaterialService {

    @Resource
    private HibernateDao baseDao;
    @Resource
    private MaterialInstanceService materialInstanceService;
    @Resource
    private MaterialService materialService;
    @Resource
    private MisProjectService misProjectService;

    @Override
    public List<MaterialCategoryInst> getMaterialCategoryInst(Integer refId, String type,
                                                              UserDTO userDTO) {
        // The type only serves to pick the use type and category ids, and the returned param is
        // used straight away, so it must not be null.
        MisProjectParamDTO param = misProjectService.getMisParam(type);
        return getMaterialCategoryInst(refId, param.getUseType(), userDTO,
                param.getCategoryIds());
    }

    @Override
    public List<MaterialCategoryInst> getMaterialCategoryInst(Integer refId,
                                                              Integer useType, UserDTO userDTO,
                                                              Integer... categoryIds) {
        List<MaterialCategoryInst> result = new ArrayList<>();
        // Results keep the order of categoryIds, and with no ids the list comes back empty. A
        // category whose list lookup returns nothing is left out, so the result can be shorter
        // than the input.
        for (Integer categoryId : categoryIds) {
            MaterialCategoryInst categoryInst = materialInstanceService.getCategoryInst(refId, useType,
                    categoryId, true);
            if (categoryInst == null) {
                //创建材料实例
                MaterialCategory materialCategory = materialService
                        .getMaterialCategoryWithChildren(categoryId);
                // Reached only after the plain lookup returned null, and only the first element of
                // the returned list is used.
                List<MaterialCategoryInst> categoryInstList = materialInstanceService
                        .getCategoryInst(refId, useType, categoryId, true, false,
                                userDTO);
                if (categoryInstList.size() == 0) {
                    continue;
                }
                categoryInst = categoryInstList.get(0);
                // The template directories come from the category loaded with its children, and
                // the new directory instances are attached to the category instance before it is
                // added to the result.
                List<MaterialDirectory> mdList = materialCategory
                        .getMaterialDirectories();
                List<MaterialDirectoryInst> mdInstList = materialInstanceService
                        .createDirInst(categoryInst, mdList, userDTO);
                categoryInst.setChildren(mdInstList);
            }
            result.add(categoryInst);
        }
        return result;
    }

    @Override
    public MaterialFile updateMaterialFile(Integer id, String fileName, UserDTO userDTO) {
        // Only the file name changes: the file is fetched by id, saved back through the instance
        // service, and the same object is returned.
        MaterialFile materialFile = materialInstanceService.getMaterialFile(id);
        materialFile.setFileName(fileName);
        materialInstanceService.save(materialFile);
        return materialFile;
    }

}
