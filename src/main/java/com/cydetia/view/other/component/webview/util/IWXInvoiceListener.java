/*
 * Receives an operation's outcome: failure, success, cancellation, or not installed.
 */
package com.cydetia.view.other.component.webview.util;

public interface IWXInvoiceListener {

    void onFail(String reason);

    void onSuccess(String successMsg);

    void onCancle();

    void onNotInstall(String notInstallMsg);
}
