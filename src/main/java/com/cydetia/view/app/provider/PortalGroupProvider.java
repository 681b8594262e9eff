package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.MPortalGroup;

import java.util.List;

/**
 * 首页常用群组（本地库）
 */
public interface PortalGroupProvider {

    /**
     * 按条件（用户、社区）查询缓存的群组
     */
    public List<MPortalGroup> list(MPortalGroup condition) throws AppException;

    /**
     * 删除条件下的群组后保存新的群组列表
     */
    public void saveGroup(MPortalGroup condition, List<MPortalGroup> groups) throws AppException;

    /**
     * 更新群组的最新动态：时间、未读数（null不更新）、作者、内容
     */
    public boolean updateGroup(String communityID, String groupID, String time, Integer unreadCount, String authorName, String content) throws AppException;
}
