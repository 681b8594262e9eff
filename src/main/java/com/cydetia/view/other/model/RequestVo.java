package com.cydetia.view.other.model;

/**
 * 网络请求参数
 */
public class RequestVo {
}
