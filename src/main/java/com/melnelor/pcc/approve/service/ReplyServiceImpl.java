/*
 * Stores and reads threaded replies on a topic. Each reply's text is kept as a Blob, with a plain
 * string copy for short messages that queries can match on. Listing returns only states 0 and 1
 * and builds nested threads by recursing on parentId. Deleting sets state to -1, which hides the
 * reply from listing.
 */
package com.melnelor.pcc.approve.service;

import com.melnelor.bdf.base.data.HibernateDao;
import com.melnelor.bdf.util.format.Parse;
import com.melnelor.bdf.util.string.StringUtil;
import com.melnelor.pcc.approve.entity.instance.Reply;
import com.melnelor.pcc.approve.entity.instance.ReplyEntity;

import java.sql.Blob;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Service;

@Service("replyService")
public class ReplyServiceImpl implements ReplyService {
    @Resource
    private HibernateDao baseDao;

    @Override
    public Reply saveReply(Integer id, Integer topicId, Integer topicType, Integer userId,
                           String userName, String message, Integer parentId,
                           Integer state) {
        Reply reply = null;
        if (id != null && id > 0) {
            reply = (Reply) baseDao.get(ReplyEntity.class, id);
        } else {
            reply = new ReplyEntity();
        }
        reply.setTopicId(topicId);
        reply.setTopicType(topicType);
        reply.setUserId(userId);
        reply.setUserName(userName);
        reply.setCreateTime(new Date());
        reply.setParentId(parentId == null ? 0 : parentId);
        Blob blob = baseDao.getSession(ReplyEntity.class).getLobHelper().createBlob(Parse.string2BlobByte(message));
        reply.setMessage(blob);
        reply.setState(state == null ? 0 : state);

        // Only messages under 2000 characters get messageStr, so getReplyList's message filter can
        // never match longer ones.
        if (message.length() < 2000) {
            reply.setMessageStr(message);
        }
        baseDao.save(reply);

        return reply;
    }


    @Override
    public List<Reply> getReplyList(Integer topicId, Integer topicType, Integer parentId, Integer userId, String message) {
        List<Reply> result = new ArrayList<Reply>();

        Criteria criteria = baseDao.getCriteria(ReplyEntity.class);
        criteria.add(Restrictions.eq("topicId", topicId));
        criteria.add(Restrictions.eq("topicType", topicType));
        criteria.add(Restrictions.in("state", new Integer[]{0, 1}));
        if (!StringUtil.isEmpty(message)) {
            criteria.add(Restrictions.eq("messageStr", message));
        }
        if (userId != null && userId > 0) {
            criteria.add(Restrictions.eq("userId", userId));
        }
        if (parentId != null) {
            criteria.add(Restrictions.eq("parentId", parentId));
        }

        criteria.addOrder(Order.asc("id"));
        List<Reply> items = criteria.list();
        for (Reply item : items) {
            item.setChildren(this.getReplyList(topicId, topicType, item.getId(), userId, message));
            result.add(item);
        }

        return result;
    }

    @Override
    public Reply getReply(Integer id) {
        Reply reply = (Reply) baseDao.get(ReplyEntity.class, id);
        reply.setChildren(this.getReplyList(reply.getTopicId(), reply.getTopicType(), reply.getId(), null, null));
        return reply;
    }

    @Override
    public Reply deleteReply(Integer id) {
        Reply reply = this.getReply(id);
        reply.setState(-1);
        baseDao.save(reply);
        return reply;
    }
}
