/*
 * Singleton service that bridges callers to a shared DirectPrintingContext. The constructor
 * installs a fresh context, and addPrinter registers a ZebraLocalPrinter built from the current
 * activity and a MAC. removePrinter and printingAsync then act on printers by the id that context
 * returned. printingAsync first converts the caller's JSON into a PrintContent through
 * parseContentJSON, hands it to the context's print call, and turns the resulting PrintStatus,
 * error or progress into PrintingCallback calls. Results go through the callback rather than
 * return values, though some bad inputs throw instead of reaching it. The first getInstance call
 * must pass a non-null activity, since that call builds the instance.
 */
package com.cydetia.view.other.component.zebraprinting;

import android.app.Activity;
import android.util.Log;

import com.clk.Action;
import com.clk.promises.Progress;
import com.drarenor.mobile.engine.directprinting.BarcodeContent;
import com.drarenor.mobile.engine.directprinting.Content;
import com.drarenor.mobile.engine.directprinting.DirectPrintingContext;
import com.drarenor.mobile.engine.directprinting.PrintContent;
import com.drarenor.mobile.engine.directprinting.PrintStatus;
import com.drarenor.mobile.engine.directprinting.QRcodeContent;
import com.drarenor.mobile.engine.directprinting.ScaleTextContent;
import com.drarenor.mobile.engine.directprinting.TextContent;
import com.drarenor.mobile.engine.directprinting.accesses.ZebraLocalPrinter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZebraPrintingService implements IZebraPrintingService {
    /**
     * Created on the first getInstance call and kept for the life of the process; later calls
     * reuse it.
     */
    private static ZebraPrintingService singleton = null;
    /**
     * Passed to each ZebraLocalPrinter created in addPrinter; getInstance may replace this
     * reference, which only affects printers added afterwards because earlier ones received the
     * old reference as a constructor argument.
     */
    private Activity _activity = null;
    /**
     * Id returned by the most recent successful addPrinter call; remove and print take their id as
     * a parameter instead.
     */
    private String _printerId = "";

    private ZebraPrintingService(Activity activity) {
        // A first getInstance(null) ends here with IllegalArgumentException, and no instance is
        // stored.
        if(activity == null){
            throw new IllegalArgumentException();
        }
        this._activity = activity;
        // Replaces any current context with an empty one; only the first getInstance call reaches
        // here, so this happens once.
        DirectPrintingContext.setCurrent(new DirectPrintingContext());
    }

    /**
     * The first call creates the instance; later calls return the existing instance and make a
     * non-null argument its current activity.
     */
    public static ZebraPrintingService getInstance(Activity activity){
        // e.g. getInstance(a) followed by getInstance(null) returns the same instance, still bound
        // to activity a.
        if(ZebraPrintingService.singleton == null) {
            singleton = new ZebraPrintingService(activity);
        } else if (activity != null) {
            singleton._activity = activity;
        }
        return singleton;
    }

    @Override
    public void addPrinter(String popPrinterMac, PrintingCallback callback) {

        // An empty MAC ends the call through onFail before any printer object is built.
        if(popPrinterMac.isEmpty()){
            callback.onFail("PrintMac is Null");
            return;
        }

        try
        {
            // Construction and registration share one try, so a failure in either reaches onError
            // and leaves _printerId unchanged.
            ZebraLocalPrinter _printer = new ZebraLocalPrinter(this._activity, popPrinterMac);

            // The context assigns the id; callers must keep the value passed to onSuccess to
            // remove or print to this printer later.
            this._printerId = DirectPrintingContext.getCurrent().add(_printer);
            callback.onSuccess(this._printerId);
        }
        catch (Exception e){
            e.printStackTrace();
            callback.onError(e);
        }

    }

    @Override
    public void removePrinter(String popPrinterId,PrintingCallback callback) {
        // An empty id fails fast through onFail without touching the context.
        if(popPrinterId.isEmpty()){
            callback.onFail("PrinterId is Null");
            return;
        }
        // With no current context, a new one is created, so remove then runs against an empty
        // context rather than on null.
        if(DirectPrintingContext.getCurrent() == null){
            DirectPrintingContext.setCurrent(new DirectPrintingContext());
        }

        try {
            // Any exception thrown by remove goes to onError instead of onSuccess.
            DirectPrintingContext.getCurrent().remove(popPrinterId);
            // onSuccess receives a fixed message here, not the removed printer's id.
            callback.onSuccess("succes!!!");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }

    @Override
    public void printingAsync(final String popPrinterId, JSONObject popPrintJson, final PrintingCallback callback) {

        // Parsing runs before any check, so an out-of-range code, an unknown Encode or a
        // non-object array element throws out of this method even for an unknown printer id, and
        // the callback is never called.
        PrintContent _content = parseContentJSON(popPrintJson);

        // An empty or unregistered id ends here with "Not Found PrinterId", because this lookup
        // comes before the content and empty-id checks.
        if (DirectPrintingContext.getCurrent().getPrinters().get(popPrinterId) == null){
            callback.onFail("Not Found PrinterId");
            return;
        }
        // A null result means a JSONException stopped parsing before the PrintContent was built,
        // e.g. a missing PrintContent or Content key.
        if(_content == null){
            callback.onFail("Print Content is Null");
            return;
        }
        if(popPrinterId.isEmpty()){
            callback.onFail("PrinterId is Null");
            return;
        }

        // print returns a promise; the three actions given to then handle the resolved
        // PrintStatus, a rejection Exception and progress updates, so print outcomes reach the
        // callback only through these handlers.
        DirectPrintingContext.getCurrent().print(_content,popPrinterId)
                .then(new Action.Type1<PrintStatus>() {
                    @Override public void raise(PrintStatus status) throws Exception {
                        JSONObject json = new JSONObject();
                        PrintStatus.State state = status.getStatus();
                        String statusMsg = status.getMessage();
                        String printerId = status.getPrinterId();

                        // Only Success maps to onSuccess; every other listed state, including
                        // Connecting, maps to onFail with a fixed text, e.g. ConnectFailed gives
                        // "Connect Failed". A state not listed here calls neither method.
                        switch (state){
                            case Success:
                                callback.onSuccess("Success");
                                break;
                            case ConnectFailed:
                                callback.onFail("Connect Failed");
                                break;
                            case Connecting:
                                callback.onFail("Connecting");
                                break;
                            case Disconnect:
                                callback.onFail("Disconnect");
                            break;

                            case CommandError:
                                callback.onFail("Command Error");
                                break;

                            case PrintFailed:
                                callback.onFail("Print Failed");
                                break;

                            case Undefined:
                                callback.onFail("Undefined");
                                break;
                        }
                    }
                }, new Action.Type1<Exception>() {
                    @Override public void raise(Exception args) throws Exception {
                        Log.e("AlexTest", "11111111");
                        // A rejected print reaches the caller as onError with the library's
                        // exception.
                        callback.onError(args);
                    }
                }, new Action.Type1<Progress>() {
                    @Override public void raise(Progress args) throws Exception {
                        // Progress updates are only logged; the callback hears nothing until the
                        // print settles.
                        Log.e("AlexTest", "222222");

                    }
                });

    }

    /**
     * Builds a PrintContent from JSON shaped as {"PrintContent": {"Content": [...], page keys}},
     * where each array element wraps one content kind under its key. Only JSONException is caught:
     * it yields null if thrown before the PrintContent exists, or a partly configured one if
     * thrown later. IllegalArgumentException for out-of-range codes and ClassCastException for
     * non-object elements propagate to the caller.
     */
    private PrintContent parseContentJSON(JSONObject json){
        List<Content> contents = new ArrayList<Content>();
        JSONObject jsonObj;
        PrintContent printContent = null;

        try {
            jsonObj = json.getJSONObject("PrintContent");
            JSONArray contentArray = jsonObj.getJSONArray("Content");

            for (int i = 0; i < contentArray.length(); i++)
            {
                JSONObject temp =(JSONObject) contentArray.get(i);
                // Keys are tried in the order TextContent, ScaleTextContent, BarcodeContent,
                // QRCodeContent; the first one present wins, and an element with none of them is
                // skipped without error.
                if(temp.has("TextContent")){
                    JSONObject tempTC = temp.getJSONObject("TextContent");
                    // Content is required: getString throws JSONException when it is absent, which
                    // aborts the whole parse and returns null.
                    TextContent tc = new TextContent(tempTC.getString("Content"));

                    if(tempTC.has("TextOrientation")){

                        // Codes map to rotations, e.g. 1 gives Counterclockwise90 and 3 gives
                        // Counterclockwise270; any other value, such as 4, throws and escapes the
                        // method.
                        switch (tempTC.getInt("TextOrientation")){
                            case 0:
                                tc.setOrientation(TextContent.TextOrientation.Default);
                                break;
                            case 1:
                                tc.setOrientation(TextContent.TextOrientation.Counterclockwise90);
                                break;
                            case 2:
                                tc.setOrientation(TextContent.TextOrientation.Counterclockwise180);
                                break;
                            case 3:
                                tc.setOrientation(TextContent.TextOrientation.Counterclockwise270);
                                break;
                            default:
                                throw new IllegalArgumentException("TextOrientation Error");
                        }
                    }
                    // Optional fields: an absent key leaves the content object's own default
                    // untouched.
                    if(tempTC.has("Font"))
                        tc.setFont(tempTC.getString("Font"));
                    if(tempTC.has("Size"))
                        tc.setSize(tempTC.getInt("Size"));
                    if(tempTC.has("X"))
                        tc.setX(tempTC.getInt("X"));
                    if(tempTC.has("Y"))
                        tc.setY(tempTC.getInt("Y"));
                    if(tempTC.has("Height"))
                        tc.setHeight(tempTC.getInt("Height"));
                    if(tempTC.has("Width"))
                        tc.setWidth(tempTC.getInt("Width"));
                    contents.add(tc);
                }

                else if(temp.has("ScaleTextContent")){
                    JSONObject tempSTC = temp.getJSONObject("ScaleTextContent");
                    // Same required Content and optional layout keys as TextContent, but with no
                    // orientation or Size.
                    ScaleTextContent stc = new ScaleTextContent(tempSTC.getString("Content"));
                    if(tempSTC.has("Font"))
                        stc.setFont(tempSTC.getString("Font"));
                    if(tempSTC.has("X"))
                        stc.setX(tempSTC.getInt("X"));
                    if(tempSTC.has("Y"))
                        stc.setY(tempSTC.getInt("Y"));
                    if(tempSTC.has("Height"))
                        stc.setHeight(tempSTC.getInt("Height"));
                    if(tempSTC.has("Width"))
                        stc.setWidth(tempSTC.getInt("Width"));
                    contents.add(stc);
                }
                else if(temp.has("BarcodeContent")){
                    JSONObject tempBC = temp.getJSONObject("BarcodeContent");
                    // BarcodeType and Content are both required; the type string is passed to
                    // BarcodeContent as given.
                    String type = tempBC.getString("BarcodeType");
                    String content = tempBC.getString("Content");
                    BarcodeContent bc = new BarcodeContent(type,content);

                    if(tempBC.has("BarcodeOrientation")){

                        // 0 selects Horizontal and 1 selects Vertical; anything else throws.
                        switch (tempBC.getInt("BarcodeOrientation")){
                            case 0:
                                bc.setOrientation(BarcodeContent.BarcodeOrientation.Horizontal);
                                break;
                            case 1:
                                bc.setOrientation(BarcodeContent.BarcodeOrientation.Vertical);
                                break;
                            default:
                                throw new IllegalArgumentException("BarcodeOrientation Error");
                        }
                    }
                    if(tempBC.has("Height"))
                        bc.setHeight(tempBC.getInt("Height"));
                    if(tempBC.has("Ratio"))
                        bc.setRatio(tempBC.getInt("Ratio"));
                    if(tempBC.has("Width"))
                        bc.setWidth(tempBC.getInt("Width"));
                    if(tempBC.has("X"))
                        bc.setX(tempBC.getInt("X"));
                    if(tempBC.has("Y"))
                        bc.setY(tempBC.getInt("Y"));
                    contents.add(bc);
                }
                else if(temp.has("QRCodeContent")){

                    JSONObject tempQRC = temp.getJSONObject("QRCodeContent");
                    QRcodeContent qrc = new QRcodeContent(tempQRC.getString("Content"));
                    // Uses the same 0/1 orientation codes as barcodes.
                    if(tempQRC.has("QRcodeOrientation")){
                        switch (tempQRC.getInt("QRcodeOrientation")){
                            case 0:
                                qrc.setOrientation(QRcodeContent.QRcodeOrientation.Horizontal);
                                break;
                            case 1:
                                qrc.setOrientation(QRcodeContent.QRcodeOrientation.Vertical);
                                break;
                            default:
                                throw new IllegalArgumentException("BarcodeOrientation Error");
                        }
                    }

                    if(tempQRC.has("ErrorCorrectionLevel")){
                        // Mapping: 0 UltraHighReliabilityLevel, 1 StandardLevel, 2
                        // HighReliabilityLevel, 3 HighDensityLevel; other values throw.
                        switch (tempQRC.getInt("ErrorCorrectionLevel")){
                            case 0:
                                qrc.setErrorCorrectionLevel(QRcodeContent.ErrorCorrectionLevel.UltraHighReliabilityLevel);
                                break;
                            case 1:
                                qrc.setErrorCorrectionLevel(QRcodeContent.ErrorCorrectionLevel.StandardLevel);
                                break;
                            case 2:
                                qrc.setErrorCorrectionLevel(QRcodeContent.ErrorCorrectionLevel.HighReliabilityLevel);
                                break;
                            case 3:
                                qrc.setErrorCorrectionLevel(QRcodeContent.ErrorCorrectionLevel.HighDensityLevel);
                                break;
                            default:
                                throw new IllegalArgumentException("ErrorCorrectionLevel Error");
                        }
                    }

                    if(tempQRC.has("X"))
                        qrc.setX(tempQRC.getInt("X"));
                    if(tempQRC.has("Y"))
                        qrc.setY(tempQRC.getInt("Y"));
                    // This element-level Unit is an integer passed straight to setUnit, separate
                    // from the page-level Unit key parsed later.
                    if(tempQRC.has("Unit"))
                        qrc.setUnit(tempQRC.getInt("Unit"));
                    if(tempQRC.has("MaskNumber"))
                        qrc.setMaskNumber(tempQRC.getInt("MaskNumber"));

                    contents.add(qrc);
                }
            }

            // Created only after every element is parsed; from here on, a JSONException returns
            // this object with whatever page settings were applied before the failure.
            printContent = new PrintContent(contents);

            if(jsonObj.has("PaperType")){
                // 0 is plain paper, any other value is label paper
                switch (jsonObj.getInt("PaperType")){
                    case 0:
                        printContent.setPaperType(PrintContent.PaperType.Default);
                        break;
                    default:
                        printContent.setPaperType(PrintContent.PaperType.Label);
                        break;
                }
            }

            // Page-level X sets the offset, not an element position.
            if(jsonObj.has("X"))
                printContent.setOffset(jsonObj.getInt("X"));
            if(jsonObj.has("Height"))
                printContent.setHeight(jsonObj.getInt("Height"));
            if(jsonObj.has("Quantity"))
                printContent.setQuantity(jsonObj.getInt("Quantity"));

            if(jsonObj.has("Encode")){
                String code = jsonObj.getString("Encode");

                // Matching ignores case and stores the canonical name, e.g. "Big5" becomes "BIG5";
                // any other encoding throws.
                if (code.toLowerCase().equals("big5"))
                    printContent.setEncode("BIG5");
                else if(code.toLowerCase().equals("utf-8"))
                    printContent.setEncode("UTF-8");
                else if (code.toLowerCase().equals("gb2312"))
                    printContent.setEncode("GB2312");
                else throw new IllegalArgumentException("Encode Error");
            }
            if(jsonObj.has("Unit"))
            {
                PrintContent.Unit printUnit = PrintContent.Unit.Dots;
                // Codes 0 to 3 give Dots, Inches, Centimeter and Millimeter; every case that does
                // not throw assigns the unit, e.g. 2 gives Centimeter.
                switch (jsonObj.getInt("Unit")){
                    case 0:
                        printUnit = PrintContent.Unit.Dots;
                        break;
                    case 1:
                        printUnit = PrintContent.Unit.Inches;
                        break;
                    case 2:
                        printUnit = PrintContent.Unit.Centimeter;
                        break;
                    case 3:
                        printUnit = PrintContent.Unit.Millimeter;
                        break;
                    default:
                        throw new IllegalArgumentException("Unit Error");

                }

                printContent.setUnit(printUnit);
            }

        } catch (JSONException e) {
            // The exception is swallowed after its trace is printed; the caller learns of it only
            // through a null or partial result.
            e.printStackTrace();
        }

        return printContent;
    }
}
