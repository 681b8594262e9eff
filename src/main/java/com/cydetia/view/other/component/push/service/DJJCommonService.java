/*
 * Subclasses the JPush JCommonService without adding any behaviour.
 */
package com.cydetia.view.other.component.push.service;

import cn.jpush.android.service.JCommonService;

public class DJJCommonService extends JCommonService {

}
