/*
 * Hook through which a scan screen hands a decoded MCommand to whatever can act on it; the boolean
 * tells the scanner whether the command was consumed.
 */
package com.cydetia.view.other.component.qrcode.listener;

import com.cydetia.mobile.esn.model.command.MCommand;

/**
 * 处理扫描到的指令，返回是否已处理
 */
public interface IProcessScanListener {
	boolean processScanResult(MCommand command);
}
