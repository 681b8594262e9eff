/*
 * Empty marker type letting PrintContent list barcode, QR code and text elements.
 */
package com.drarenor.mobile.engine.directprinting;

public interface Content {
}
