package com.melnelor.pcc.approve.service;

import com.melnelor.pcc.approve.entity.instance.Practice;
import com.melnelor.pcc.query.vo.QueryResultDTO;
import com.melnelor.vo.business.PracticeVO;

import java.util.List;

/**
 * 常用语服务
 */
public interface PracticeService {

	/** 用户在业务下的常用语 */
	List<PracticeVO> getPractice(int userId, int businessId);

	/** 用户的常用语 */
	List<PracticeVO> getPracticeByUserLoginId(String userLoginName);

	/** 用户在业务资源下的个人常用语 */
	List<PracticeVO> getPersonPractice(String userLoginName, String businessResourceId);

	/** 新增个人常用语 */
	PracticeVO addPractice(String content, String userLoginName, String businessResourceId);

	/** 删除常用语 */
	void deletePractice(Integer... practiceId);

	/** 修改常用语 */
	void editPractice(PracticeVO practiceVO);

	/** 业务的常用语 */
	List<PracticeVO> getBusinessPractice(int businessId);

	/** 业务下角色的常用语 */
	List<PracticeVO> getRolePractice(int businessId, int roleType);

	/** 删除常用语 */
	void delPractice(Integer... pID);

	/** 保存常用语 */
	Practice save(Practice p);

	/** 查找常用语 */
	Practice get(Integer id);

	/** 分页查找用户的常用语 */
	QueryResultDTO searchPersonPractice(Integer userId, String content, Integer pageSize, Integer pageIndex);
}
