/*
 * Result callback whose three handlers are empty, so subclasses override only the outcomes they
 * need.
 */
package com.cydetia.view.other.component.finishJdajia;

public abstract class JdajiaCallback {

    public void onSuccess(String msg) {

    }

    public void onFail(String msg) {

    }

    public void onError(Exception e) {

    }

}
