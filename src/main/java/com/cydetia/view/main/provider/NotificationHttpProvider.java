package com.cydetia.view.main.provider;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.notification.MInviteNotification;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;

import java.util.Map;

/**
 * 消息相关提供者接口定义.
 *
 */
public interface NotificationHttpProvider {
    /**
     * 得到与我相关的未读消息数量.
     *
     * @param personId
     * @return
     * @throws AppException
     */
    Map getNotificationPoint(String personId, String start, String version) throws AppException;

    /**
     * 用户与我相关通知列表.
     *
     * @param page
     * @param personId
     * @return
     * @throws AppException
     */
    MPageObject<MNotification> getAtMeNotifications(Integer page, String personId,Integer pageSize,Integer tenantId)
            throws AppException;

    /**
     * 用户系统通知列表.
     *
     * @param page
     * @param personId
     * @return
     * @throws AppException
     */
    MPageObject<MNotification> getSystemNotifications(Integer page, String personId,Integer pageSize,Integer tenantId)
            throws AppException;

    /**
     * 用户通知列表.
     *
     * @param page
     * @param personId
     * @return
     * @throws AppException
     */
    MPageObject<MInviteNotification> getOperationNotifications(Integer page, String
            personId, Integer
            notificationType,Integer tenantId) throws AppException;

    /**
     * .得到所有的消息数目.
     *
     * @param personId
     * @return
     */
    MNotificationAll getAllNotifications(String personId) throws AppException;

    /**
     * 处理邀请通知.
     *
     * @param inviteId
     * @param personId
     * @param flag
     * @param remark
     */
    void handleInviteNotification(String inviteId, String personId, Integer flag, String remark)
            throws AppException;

}
