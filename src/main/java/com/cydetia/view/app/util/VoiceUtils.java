/*
 * Empty public class with no fields, methods or behaviour.
 */
package com.cydetia.view.app.util;

public class VoiceUtils {

}
