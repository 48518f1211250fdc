/*
 * Reads, adds, edits, reorders and deletes practice records, and maps them to PracticeVO view
 * objects through PracticeAssembler. Records are split by appType: 1 for a person's own practice,
 * 2 for practice shared across a business, and 3 for practice tied to a role type within a
 * business. The public methods resolve login names through the user adapter and business resource
 * ids through the business service. They then query the Hibernate DAO with results sorted by
 * sortNo. Several read methods catch errors, log or print them and return an empty or partial
 * list, while the entity-list helpers return null on failure.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.log.Loggers;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.dap.business.dto.BusinessDTO;
import com.melnelor.dap.business.pubService.BusinessPubService;
import com.melnelor.dcc.orup.adapter.ORUPAdapter;
import com.melnelor.dcc.security.api.account.UserDTO;
import com.melnelor.pcc.approve.assembler.PracticeAssembler;
import com.melnelor.pcc.approve.entity.instance.Practice;
import com.melnelor.pcc.approve.entity.instance.PracticeEntity;
import com.melnelor.pcc.query.vo.QueryResultDTO;
import com.melnelor.vo.business.PracticeVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.jws.WebParam;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component("practiceService")
public class PracticeServiceImpl implements PracticeService {

	@Resource
	private BusinessPubService	businessPubService;
	@Resource
	private ORUPAdapter	orupAdapter;
	@Resource
	private HibernateDao	baseDao;
	
	
	public PracticeServiceImpl()
	{
	}

	
	/**
	 * A businessId of 0 or less lists the user's personal practice across all businesses, because
	 * getPersonPracticeList then drops the business filter. If that helper fails it returns null,
	 * and the exception the loop then throws is caught here, leaving an empty list.
	 */
	@Override
	public List<PracticeVO> getPractice(int userId, int businessId) {
		List<PracticeVO> practiceList = new ArrayList<PracticeVO>();
		PracticeVO pVO = null;
		try{
			for(Practice practice : this.getPersonPracticeList(userId, businessId)){
				pVO = PracticeAssembler.po2voAssembler(practice);
				practiceList.add(pVO);
			}
		}
		catch(RuntimeException e){
			Loggers.error(this, e);
		}
		return practiceList;
    }	
	
	@Override
	public List<PracticeVO> getPracticeByUserLoginId(String userLoginName)
	{
		List<PracticeVO> practiceList = new ArrayList<PracticeVO>();
		try
		{
			// An unknown login name is not an error: a warning is logged and the empty list is
			// returned.
			UserDTO user = orupAdapter.getUser(userLoginName);
			if (user == null)
			{
				Loggers.warn(this, "没有找到用户："+userLoginName);
				return practiceList;
			}
			// getPractices has no business filter, so every personal practice of the user is
			// returned.
			for (Practice practice : this.getPractices(user.getId()))
			{
				PracticeVO pVO = PracticeAssembler.po2voAssembler(practice);
				practiceList.add(pVO);
			}
		}
		catch (RuntimeException e)
		{
			Loggers.error(this, e);
		}
		return practiceList;
	}
	
	@Override
	public List<PracticeVO> getPersonPractice(String userLoginName, String businessResourceId)
	{
		List<PracticeVO> practiceList = new ArrayList<PracticeVO>();
		
		try
		{
			// The business is checked before the user, so when both are unknown only the business
			// warning is logged.
			BusinessDTO business = businessPubService.getBusinessDTOByResourceId(businessResourceId);
			if (business == null)
			{
				Loggers.warn(this, "没有找到业务："+businessResourceId);
				return practiceList;
			}
			UserDTO user = orupAdapter.getUser(userLoginName);
			if (user == null)
			{
				Loggers.warn(this, "没有找到用户："+userLoginName);
				return practiceList;
			}
			for (Practice practice : this.getPersonPracticeList(user.getId(), business.getId()))
			{
				PracticeVO pVO = PracticeAssembler.po2voAssembler(practice);
				practiceList.add(pVO);
			}
		}
		catch (RuntimeException e)
		{
			Loggers.error(this, e);
		}
		
		return practiceList;
	}
	
	@Override
	public PracticeVO addPractice(String content, String userLoginName, String businessResourceId)
	{
		Practice p = new PracticeEntity();
		p.setContent(content);
		
		// A missing business only logs a warning, and the practice is still saved without a
		// business id. A missing user stops the method before anything is saved and makes it
		// return null.
		BusinessDTO business = this.businessPubService.getBusinessDTOByResourceId(businessResourceId);
		if (business == null)
		{
			Loggers.warn(this, "没有找到业务："+businessResourceId);
		}
		else
		{
			p.setBusinessId(business.getId());
		}
		
		UserDTO user = orupAdapter.getUser(userLoginName);
		if (user == null)
		{
			Loggers.warn(this, "没有找到用户："+userLoginName);
			return null;
		}
		else
		{
			p.setUserId(user.getId());
		}
		
		// appType 1 marks the new record as personal, which is the value the person queries filter
		// on.
		p.setAppType(1);
		// save returns the object actually stored, and that object is what gets mapped to the
		// returned view.
		p = this.save(p);
		
		return PracticeAssembler.po2voAssembler(p);
		
	}
	
	@Override
	public void deletePractice(Integer... practiceId)
	{
		// Delegates to delPractice, which ignores a null or empty id array.
		this.delPractice(practiceId);
	}
	
	@Override
	@Transactional
	public void editPractice(@WebParam(name="practiceVO") PracticeVO practiceVO)
	{
        try {
        	// Only the content is updated; a missing id is ignored. An error is passed on, so the
        	// edit rolls back and the caller sees it failed.
        	Practice p = this.get(practiceVO.Id);
        	if(p != null){
        		p.setContent(practiceVO.Content);
        		this.save(p);
        	}
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
	}
	
	
	
	
	@Override
	public List<PracticeVO> getBusinessPractice(int businessId) {
		List<PracticeVO> practiceList = new ArrayList<PracticeVO>();
		PracticeVO pVO = null;
		try{
			// Only business-wide records (appType 2) are read. Errors are printed rather than
			// logged, and the list gathered so far is returned.
			for(Practice practice : this.getBusinessPracticeList(businessId)){
				pVO = PracticeAssembler.po2voAssembler(practice);
				practiceList.add(pVO);
			}
		}
		catch(RuntimeException e){
			e.printStackTrace();
		}
		return practiceList;
	}
	
	@Override
	public List<PracticeVO> getRolePractice(int businessId, int roleType) {
		List<PracticeVO> practiceList = new ArrayList<PracticeVO>();
		PracticeVO pVO = null;

		// No exception is caught here, so failures from the lookup or the assembler reach the
		// caller.
		for(Practice practice : this.getRolePracticeList(businessId, roleType)){
			pVO = PracticeAssembler.po2voAssembler(practice);
			practiceList.add(pVO);
		}
		return practiceList;
	}
	
	/**
	 * 获取个人实操列表
	 * @param userId 用户Id
	 * @param businessId 业务Id
	 * @return
	 */
	protected List<Practice> getPersonPracticeList(int userId, int businessId){
		List<Practice> listPractice = new ArrayList<Practice>();
		try{
			List<Criterion> list = new ArrayList<Criterion>();
			//个人实操
			list.add(Restrictions.eq("userId", userId));
			// An id of 0 or less leaves the business filter out. For example, userId 7 with
			// businessId 0 matches all of user 7's personal practice.
			if(businessId > 0){
				list.add(Restrictions.eq("businessId", businessId));
			}
			list.add(Restrictions.eq("appType", 1));
			listPractice =   baseDao.criteria(PracticeEntity.class,list,Order.asc("sortNo"));
		}catch(Exception e){
			e.printStackTrace();
			// On any failure null is returned instead of the empty list, so callers must handle
			// null.
			return null;			
		}
		return listPractice;
	}
	
	/**
	 * 删除实操
	 * @param pID 实操Id 数组
	 */
	@Override
	@Transactional
	public void delPractice(Integer... pID){
		// Null or empty input returns without touching the database.
		if(pID == null || pID.length == 0) return;
		String hql = "delete from PracticeEntity where id in (:id)";
		Map<String, Object> args = new HashMap<String,Object>();
		// The whole id array is bound to the single :id parameter, which fills the in list, so one
		// HQL delete removes all the given ids.
		args.put("id", pID);
		
		baseDao.executeHql(PracticeEntity.class, hql, args);
	}
		
	
	/**
	 * 实操向上/下移动
	 * @param selectID 选中实操的Id
	 * @param swapID 要被交换的实操的Id
	 */
	public void swapSortID(int selectID, int swapID){
		try{
			Practice p1 = (Practice)baseDao.get(PracticeEntity.class,selectID);
			Practice p2 =(Practice)baseDao.get(PracticeEntity.class,swapID);
			// Nothing happens unless both ids exist. For example, sortNo values 3 and 5 become 5
			// and 3, and both rows are saved. Errors are printed and not rethrown.
			if(p1!=null&&p2!=null){
				//交换实操里的顺序ID
				int tempID = p2.getSortNo();
				p2.setSortNo(p1.getSortNo());
				p1.setSortNo(tempID);
				baseDao.saveOrUpdate(p1);
				baseDao.saveOrUpdate(p2);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取角色实操列表
	 * @param businessId 业务Id
	 * @param roleId 角色Id
	 * @return
	 */
	public List<Practice> getRolePracticeList(int businessId, int roleId){
		List<Practice> listPractice = new ArrayList<Practice>();
		try{
			List<Criterion> list = new ArrayList<Criterion>();
			//角色实操
			list.add(Restrictions.eq("businessId", businessId));
			// appType 3 plus a matching roleType selects role practice, and the roleId argument is
			// compared with the roleType property.
			list.add(Restrictions.eq("appType", 3));
			list.add(Restrictions.eq("roleType", roleId));
			listPractice =   baseDao.criteria(PracticeEntity.class,list,Order.asc("sortNo"));
		}catch(Exception e){
			e.printStackTrace();
			return null;			
		}
		return listPractice;
	}
	
	
	/**
	 * 获取指定业务的全局的实操
	 * @param businessId
	 * @return
	 */
	public List<Practice> getBusinessPracticeList(int businessId){
		List<Practice> listPractice = new ArrayList<Practice>();
		try{
			List<Criterion> list = new ArrayList<Criterion>();
			//业务全局实操
			list.add(Restrictions.eq("businessId", businessId));
			list.add(Restrictions.eq("appType", 2));
			listPractice =   baseDao.criteria(PracticeEntity.class,list,Order.asc("sortNo"));
		}catch(Exception e){
			e.printStackTrace();
			return null;			
		}
		return listPractice;
	}
	

    //保存实操
    @Override
    public Practice save(Practice p) {
        Practice target = null;
        // A null id saves p as a new record. With an id, the stored record is loaded and all seven
        // copied fields are overwritten with p's values as they stand, so a field left unset on p
        // replaces the stored value. If no record has that id, p itself is saved.
        if (p.getId() == null) {
            target = p;
        } else {
            target = get(p.getId());
            if (target == null) {
                target = p;
            } else {
                target.setAppType(p.getAppType());
                target.setBusinessId(p.getBusinessId());
                target.setContent(p.getContent());
                target.setOther(p.getOther());
                target.setRoleType(p.getRoleType());
                target.setSortNo(p.getSortNo());
                target.setUserId(p.getUserId());
            }
        }
        this.baseDao.save(target);
        return target;
    }

    //查找实操
    public Practice get(Integer id) {
        // save and editPractice treat a null result as meaning no record has this id.
        return (Practice) this.baseDao.get(PracticeEntity.class,id);
    }
    
    /**
	 * 获取用户个人实操
	 * @param userId 用户Id
	 * @return
	 */
	public List<Practice> getPractices(Integer userId){
		List<Practice> listPractice = null;
		try{
			listPractice = new ArrayList<Practice>();
			List<Criterion> list = new ArrayList<Criterion>();
			//个人实操
			list.add(Restrictions.eq("userId", userId));
			list.add(Restrictions.eq("appType", 1));
			// Same personal filter as getPersonPracticeList but without any business condition.
			listPractice =   baseDao.criteria(PracticeEntity.class,list,Order.asc("sortNo"));
		}catch(Exception e){
			e.printStackTrace();
			return null;			
		}
		return listPractice;
	}

    @Override
    public QueryResultDTO searchPersonPractice(Integer userId,String content, Integer pageSize,Integer pageIndex) {
        QueryResultDTO queryResultDTO = new QueryResultDTO();
        try {
            queryResultDTO.setPageSize(pageSize);
            queryResultDTO.setPageIndex(pageIndex);
            List<Criterion> criterions = new ArrayList<Criterion>();
            criterions.add(Restrictions.eq("userId", userId));
            criterions.add(Restrictions.eq("appType", 1));
            // A null or empty content skips this filter. Otherwise the text may appear anywhere in
            // the practice content.
            if (!StringUtil.isEmpty(content)) {
                criterions.add(Restrictions.like("content", content, MatchMode.ANYWHERE));
            }
            List<Practice> practiceList = null;

            // A pageSize of 0 or more fetches one page and then runs the query again unpaged just
            // to count rows. For example, 25 matches with pageSize 10 give up to 10 rows and a
            // totalCount of 25. A null or negative pageSize returns every match and counts those.
            if (pageSize!=null&&pageSize>=0) {
                practiceList = baseDao.criteria(PracticeEntity.class, criterions, Order.asc("sortNo"), pageIndex, pageSize);
                List<Practice> total = baseDao.criteria(PracticeEntity.class, criterions, Order.asc("sortNo"));
                queryResultDTO.setTotalCount(total.size());
            } else {
                practiceList = baseDao.criteria(PracticeEntity.class, criterions, Order.asc("sortNo"));
                queryResultDTO.setTotalCount(practiceList.size());
            }
            List<PracticeVO> practiceVOList = new ArrayList<PracticeVO>();
            for (Practice practice : practiceList) {
                practiceVOList.add(PracticeAssembler.po2voAssembler(practice));
            }
            queryResultDTO.setList(practiceVOList);
            return queryResultDTO;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
