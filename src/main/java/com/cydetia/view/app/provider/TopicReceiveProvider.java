/*
 * Contract for the local store of received application menus (PresetMenu): listing, single save,
 * bulk replace, deletion, unread-count and unread-time updates, and lookup by menu ID. Every
 * method is scoped to one community ID.
 */
package com.cydetia.view.app.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.view.app.model.PresetMenu;

import java.util.List;

/**
 * 当前用户已接收的应用菜单（本地库）
 */
public interface TopicReceiveProvider {

    public List<PresetMenu> list(String communityId) throws AppException;

    /**
     * Stores one menu under the given community.
     */
    public boolean save(String communityId, PresetMenu model) throws AppException;

    /**
     * 删除该社区下的全部菜单后重新保存
     */
    public Integer deleteAndSave(String communityId, List<PresetMenu> PresetMenu) throws AppException;

    /**
     * mID为空时删除该社区下的全部菜单
     */
    public Integer delete(String communityId, String mID) throws AppException;

    public Integer update(String communityId, List<PresetMenu> PresetMenu) throws AppException;

    /**
     * 更新菜单的isNew
     */
    public boolean update(String communityId, PresetMenu model) throws AppException;

    /**
     * Sets the unread count and its update time for the single menu identified by mID.
     */
    public boolean updateUnreadCount(String communityId, String mID, Integer unReadCount, String unReadUpdateTime) throws AppException;

    public boolean updateUnreadTime(String communityId, String time) throws AppException;

    /**
     * Looks up one menu by mID within the given community.
     */
    public PresetMenu loadPresetMenuByID(String communityId, String mID) throws AppException;
}
