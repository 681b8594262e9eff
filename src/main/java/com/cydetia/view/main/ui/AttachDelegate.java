/*
 * The contract a child fragment uses to reach its host: it can show or hide and enable the host's
 * top-right button, and it inherits the start-for-result calls.
 */
package com.cydetia.view.main.ui;

import com.cydetia.view.other.listener.StartActivityForResultDelegate;

/**
 * The host (activity or parent fragment) of a child fragment; lets the child drive the host's
 * top-right button, and starts screens for a result on its behalf (share, pickers).
 */
public interface AttachDelegate extends StartActivityForResultDelegate {

	public void setAttachRightVisiable(int visiable);

	public void setAttachRightEnable(boolean enable);

}
