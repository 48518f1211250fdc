/*
 * Copies SendInfo entities into SendInfoVO objects, either one at a time or as a whole list.
 */
package com.melnelor.pcc.approve.assembler;

import com.melnelor.pcc.approve.entity.instance.SendInfo;
import com.melnelor.vo.approve.SendInfoVO;

import java.util.ArrayList;
import java.util.List;

public class SendInfoAssembler {

    /**
     * Keeps the input order. An empty list gives an empty result, and the list itself must not be
     * null.
     */
    public static List<SendInfoVO> po2Vo(List<SendInfo> list) {
        List<SendInfoVO> result = new ArrayList<>();
        for (SendInfo sendInfo : list) {
            result.add(po2Vo(sendInfo));
        }
        return result;
    }

    /**
     * The entity's selectUsers value goes into the VO's selectUser field.
     */
    public static SendInfoVO po2Vo(SendInfo sendInfo) {
        SendInfoVO result = new SendInfoVO();
        result.setActivityName(sendInfo.getActivityName());
        result.setId(sendInfo.getId());
        result.setProjectId(sendInfo.getProjectId());
        result.setSelectUser(sendInfo.getSelectUsers());
        result.setSendTime(sendInfo.getSendTime());
        return result;
    }

}
