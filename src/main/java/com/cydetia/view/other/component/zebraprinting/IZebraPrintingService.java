/*
 * Operations to register a printer by MAC, unregister it by id, and print JSON content, reporting
 * through PrintingCallback.
 */
package com.cydetia.view.other.component.zebraprinting;

import org.json.JSONObject;

public interface IZebraPrintingService {
    void addPrinter(String printMAC,PrintingCallback callback);
    void removePrinter(String printerId,PrintingCallback callback);
    void printingAsync(String printerId, JSONObject printJson, PrintingCallback callback);
}
