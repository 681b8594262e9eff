/*
 * Callback base whose handlers do nothing unless overridden; the nested PrintingType enum declares
 * no constants.
 */
package com.cydetia.view.other.component.zebraprinting;

public abstract class PrintingCallback {

    public enum PrintingType{


    }

    public void onSuccess(String printerId) {
    }

    public void onFail(String message) {
    }

    public void onError(Exception error) { }
}
