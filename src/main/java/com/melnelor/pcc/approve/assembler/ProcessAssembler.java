/*
 * Builds ActivityInfoDTO nodes for a process selection tree: activity nodes typed with
 * ActivityInfoType.activity and user nodes typed "user". Activity nodes carry step, grouping,
 * instance and selection settings, plus a children list that is never null. User nodes carry
 * contact fields and two computed flags. hasDeal is true when the login name is among the deal
 * users. selected is true when the login name is among the selected users or selected login names.
 * The public builders are static, so callers use them without an instance.
 */
package com.melnelor.pcc.approve.assembler;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.pcc.approve.constant.ActivityInfoType;
import com.melnelor.pcc.approve.dto.ActivityInfoDTO;
import com.melnelor.pcc.approve.dto.DealUserInfo;
import com.melnelor.vo.orup.UserVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

public class ProcessAssembler {

    @Resource
    private HibernateDao baseDao;

    public static ActivityInfoDTO assemblerActivityDTO(Integer id, String name, Boolean selected, Integer sortNo,
                                                       String stepId, String groupName, Boolean groupByDept, Boolean multiInstance,
                                                       Boolean subActivity, String selectionType, Boolean aggregationNode, List<ActivityInfoDTO> children) {
        // Shorter overload that passes startActivity as null and keeps every other argument in the
        // same order.
        return ProcessAssembler.assemblerActivityDTO(id, name, selected, sortNo, stepId, groupName,
                null,
                groupByDept, multiInstance, subActivity, selectionType, aggregationNode, children);
    }

    public static ActivityInfoDTO assemblerActivityDTO(
            Integer id,
            String name,
            Boolean selected,
            Integer sortNo,
            String stepId,
            String groupName,
            Integer startActivity,
            Boolean groupByDept,
            Boolean multiInstance,
            Boolean subActivity,
            String selectionType,
            Boolean aggregationNode,
            List<ActivityInfoDTO> children) {
        ActivityInfoDTO infoDTO = new ActivityInfoDTO();
        infoDTO.setId(id);
        infoDTO.setName(name);
        // The type is fixed to the activity constant, which separates these nodes from the "user"
        // nodes built below.
        infoDTO.setType(ActivityInfoType.activity.toString());
        infoDTO.setSelected(selected);
        infoDTO.setSortNo(sortNo);
        infoDTO.setStepId(stepId);
        infoDTO.setGroupName(groupName);
        infoDTO.setStartActivity(startActivity);
        infoDTO.setMultiInstance(multiInstance);
        infoDTO.setAggregationNode(aggregationNode);
        infoDTO.setGroupByDept(groupByDept);
        infoDTO.setSelectionType(selectionType);
        infoDTO.setSubActivity(subActivity);
        // A null children list becomes an empty ArrayList, so a leaf activity still gets a list
        // that can be iterated.
        if (children == null) {
            infoDTO.setChildren(new ArrayList<>());
        } else {
            infoDTO.setChildren(children);
        }
        return infoDTO;
    }

    public static ActivityInfoDTO assemblerActivityUserInfoDTO(Integer userId, String name, String loginName, String mobilephone, String email,
                                                               List<UserVO> selectedUsers, List<String> selectedLoginNames, List<DealUserInfo> dealUsers) {
        ActivityInfoDTO result = new ActivityInfoDTO();
        result.setId(userId);
        result.setName(name);
        result.setLoginName(loginName);
        result.setMobilephone(mobilephone);
        result.setEmail(email);
        result.setType("user");
        // hasDeal calls loginName.equals, so loginName must be non-null whenever dealUsers has
        // entries.
        result.setHasDeal(hasDeal(dealUsers, loginName));
        result.setSelected(hasDefaultSelected(loginName, selectedUsers, selectedLoginNames));
        return result;
    }

    /**
     * Returns false for a null or empty list and true at the first match. For example, loginName
     * "a" against deal users "b" then "a" returns true on the second entry.
     */
    private static Boolean hasDeal(List<DealUserInfo> dealUsers, String loginName) {
        if (dealUsers == null) {
            return false;
        }
        for (DealUserInfo dealUserInfo : dealUsers) {
            if (loginName.equals(dealUserInfo.getUserLoginName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks selectedUsers with Objects.equals, so a null login name on either side doesn't throw.
     * Then checks selectedLoginNames with contains. A match in either list gives true, and a null
     * list counts as no match.
     */
    private static Boolean hasDefaultSelected(String loginName, List<UserVO> selectedUsers, List<String> selectedLoginNames) {
        if (selectedUsers != null) {
            for (UserVO user : selectedUsers) {
                if (Objects.equals(user.getLoginname(), loginName)) {
                    return true;
                }
            }
        }
        if (selectedLoginNames != null && selectedLoginNames.contains(loginName)) {
            return true;
        }
        return false;
    }
}
