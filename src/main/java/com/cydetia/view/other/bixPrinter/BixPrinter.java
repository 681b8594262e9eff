/*
 * Bridges a JavaScript layer to a Bixolon printer through static state. connectBixPrinter builds
 * the printer around mHandler and starts a connection; printer events later reach mHandler, which
 * reports them through reutrnJs as message 9 on jshandler, tagged with the stored callbackId.
 * bixPrint walks a list of content maps, sends each to printText, printQrcode, printBarcode or
 * printImage, and ends with a form feed. bixPrint and disconnect dereference bxlPrinter, so
 * connectBixPrinter must run first. Every entry point overwrites callbackId and jshandler, so any
 * later asynchronous result goes to whichever caller set them last.
 */
package com.cydetia.view.other.bixPrinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.component.webview.model.js.JSReturnParam;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

public class BixPrinter {

    /**
     * Replaced by each connectBixPrinter call; it stays null until the first connect.
     */
    private static BixolonPrinter bxlPrinter;
    /**
     * Shared by all entry points. mHandler results are delivered under the most recently stored
     * id, not necessarily the one that started the connection.
     */
    private static String callbackId;
    private static Handler jshandler;
    private static Context context;
    /**
     * Set by bixPrint from pageMode.mode. The value 1 makes every print helper set an absolute
     * position before printing.
     */
    private static int mode;
    /**
     * Returns at once; the outcome arrives later through mHandler. It reads the keys "deviceID"
     * and "callbackId" from param. The context is kept so mHandler can show toasts.
     */
    public static void connectBixPrinter(Context context, Map param, Handler jshandler){
        BixPrinter.context =context;
        BixPrinter.bxlPrinter = new BixolonPrinter(context,mHandler,null);
        String deviceId = (String) param.get("deviceID");
        BixPrinter.callbackId =(String)param.get("callbackId");
        BixPrinter.jshandler =jshandler;
        BixPrinter.bxlPrinter.connect(deviceId);
    }

    /**
     * Translates printer messages into JavaScript results. Codes 4 and 8 report success and code 5
     * reports failure, each through reutrnJs. Code 7 only shows a toast when msg.obj is null and
     * is otherwise consumed silently. Any other code returns false and is left unhandled.
     */
    private final static Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // connected device name
                    reutrnJs(true,msg.getData().getString("device_name"));
                    return true;
                case 8:
                    // print complete
                    reutrnJs(true,"列印結束");
                    return true;
                case 5:
                    // unable to connect
                    reutrnJs(false,msg.getData().getString("toast"));
                    return true;
                case 7:
                    if(msg.obj==null){
                        Toast.makeText(context, "No paired device", Toast.LENGTH_SHORT).show();
                    }
                    return true;
            }

            return false;

        }

    });

    /**
     * Runs synchronously and returns true whenever it completes. A missing pageMode map or a
     * non-numeric mode throws. mode goes through String.valueOf before parsing, so a number and a
     * numeric string both work, for example 1 and "1".
     */
    public static boolean bixPrint(Map param,Handler jshandler){
        BixPrinter.callbackId =(String)param.get("callbackId");
        BixPrinter.jshandler =jshandler;
        Map<String, Object> pageMode =(Map <String, Object>) param.get("pageMode");
        //初始化
        bxlPrinter.initialize();
        //判斷是否為自體行模式
        mode =Integer.valueOf(String.valueOf(pageMode.get("mode")));
        //自體行模式
        if(mode==1){
            //自體模式設定
            bxlPrinter.setPageMode();
            // In page mode the print area starts at the origin with a fixed width of 999 and a
            // height taken from pagemode_height.
            bxlPrinter.setPrintArea(0,0,999, Integer.valueOf(String.valueOf(pageMode.get("pagemode_height"))));
            bxlPrinter.setPrintDirection(0);
        }
        ArrayList<Map<String, Object>> printContent= (ArrayList<Map<String, Object>>) param.get("printContent");

        for(int i=0;i<printContent.size();i++){
            Map<String, Object> o = printContent.get(i);
            // type is normalised through String.valueOf, so an Integer 2 and the string "2" both
            // select a barcode. Any other value leaves type at -1, and the item is skipped.
            int type = -1;
            switch (String.valueOf(o.get("type"))) {
                case "0": type = 0; break;
                case "1": type = 1; break;
                case "2": type = 2; break;
                case "3": type = 3; break;
            }
            switch (type) {
                case 0:
                    // Alignment values outside 0 to 2 are passed to the printer unchanged as raw
                    // integers.
                    int textAlign =Integer.valueOf(String.valueOf(o.get("alignment")));
                    switch (textAlign) {
                        case 0: textAlign=BixolonPrinter.ALIGNMENT_LEFT; break; //置左
                        case 1: textAlign=BixolonPrinter.ALIGNMENT_CENTER; break; //置中
                        case 2: textAlign=BixolonPrinter.ALIGNMENT_RIGHT; break; //置右
                    }
                    // font stays 0 unless "font" is A, B or C. width and height below likewise
                    // stay 0 unless their keys are "1" to "8".
                    int font =0;
                    //字體
                    font:switch (String.valueOf(o.get("font"))) {
                        case "A" : font=BixolonPrinter.FONT_A; break font;
                        case "B" : font=BixolonPrinter.FONT_B; break font;
                        case "C" : font=BixolonPrinter.FONT_C; break font;
                    }
                    int width =0;
                    //水平放大
                    widthSwitch:switch (String.valueOf(o.get("horizontal"))) {
                        case "1" : width=BixolonPrinter.TEXT_SIZE_HORIZONTAL1; break widthSwitch;
                        case "2" : width=BixolonPrinter.TEXT_SIZE_HORIZONTAL2; break widthSwitch;
                        case "3" : width=BixolonPrinter.TEXT_SIZE_HORIZONTAL3; break widthSwitch;
                        case "4" : width=BixolonPrinter.TEXT_SIZE_HORIZONTAL4; break widthSwitch;
                        case "5" : width=BixolonPrinter.TEXT_SIZE_HORIZONTAL5; break widthSwitch;
                        case "6" : width=BixolonPrinter.TEXT_SIZE_HORIZONTAL6; break widthSwitch;
                        case "7" : width=BixolonPrinter.TEXT_SIZE_HORIZONTAL7; break widthSwitch;
                        case "8" : width=BixolonPrinter.TEXT_SIZE_HORIZONTAL8; break widthSwitch;
                    }
                    int height =0;
                    //垂直放大
                    heightSwitch: switch (String.valueOf(o.get("vertical"))) {
                        case "1" : height=BixolonPrinter.TEXT_SIZE_VERTICAL1; break heightSwitch;
                        case "2" : height=BixolonPrinter.TEXT_SIZE_VERTICAL2; break heightSwitch;
                        case "3" : height=BixolonPrinter.TEXT_SIZE_VERTICAL3; break heightSwitch;
                        case "4" : height=BixolonPrinter.TEXT_SIZE_VERTICAL4; break heightSwitch;
                        case "5" : height=BixolonPrinter.TEXT_SIZE_VERTICAL5; break heightSwitch;
                        case "6" : height=BixolonPrinter.TEXT_SIZE_VERTICAL6; break heightSwitch;
                        case "7" : height=BixolonPrinter.TEXT_SIZE_VERTICAL7; break heightSwitch;
                        case "8" : height=BixolonPrinter.TEXT_SIZE_VERTICAL8; break heightSwitch;
                    }
                    int x =0;
                    int y =0;
                    // x and y are read together only when x is present and non-empty, so a caller
                    // supplying x must also supply a numeric y. Otherwise both default to 0.
                    if(o.get("x")!=null && StringUtil.isNotEmpty(String.valueOf(o.get("x")))){
                        x = Integer.valueOf(String.valueOf(o.get("x")));
                        y = Integer.valueOf(String.valueOf(o.get("y")));
                    }

                    // printText combines the horizontal and vertical scale values with a bitwise
                    // OR into one size argument.
                    printText(String.valueOf(o.get("content")),x,y,textAlign,font, width, height);
                    break;
                case 1:
                    int qrCodeAlign =Integer.valueOf(String.valueOf(o.get("alignment")));
                    //對其
                    switch (qrCodeAlign) {
                        case 0: qrCodeAlign=BixolonPrinter.ALIGNMENT_LEFT; break;
                        case 1: qrCodeAlign=BixolonPrinter.ALIGNMENT_CENTER; break;
                        case 2: qrCodeAlign=BixolonPrinter.ALIGNMENT_RIGHT; break;
                    }
                    int x_qr =0;
                    int y_qr =0;
                    if(o.get("x")!=null && StringUtil.isNotEmpty(String.valueOf(o.get("x")))){
                        x_qr = Integer.valueOf(String.valueOf(o.get("x")));
                        y_qr = Integer.valueOf(String.valueOf(o.get("y")));
                    }
                    // size must be numeric; an absent or non-numeric size throws and aborts the
                    // remaining items.
                    printQrcode(String.valueOf(o.get("content")),x_qr,y_qr,qrCodeAlign, Integer.valueOf(String.valueOf(o.get("size"))));
                    break;

                case 2:

                    //對其
                    int barcodeAlign =Integer.valueOf(String.valueOf(o.get("alignment")));
                    switch (barcodeAlign) {
                        case 0: barcodeAlign=BixolonPrinter.ALIGNMENT_LEFT; break;
                        case 1: barcodeAlign=BixolonPrinter.ALIGNMENT_CENTER; break;
                        case 2: barcodeAlign=BixolonPrinter.ALIGNMENT_RIGHT; break;
                    }
                    //文字位置
                    int textPosition =Integer.valueOf(String.valueOf(o.get("textPosition")));
                    switch (textPosition) {
                        case 0: textPosition=BixolonPrinter.BAR_CODE_TEXT_POSITION_NONE; break;
                        case 1: textPosition=BixolonPrinter.BAR_CODE_TEXT_POSITION_ABOVE; break;
                        case 2: textPosition=BixolonPrinter.BAR_CODE_TEXT_POSITION_BELOW; break;
                    }
                    int x_bc=0;
                    int y_bc=0;
                    if(o.get("x")!=null && StringUtil.isNotEmpty(String.valueOf(o.get("x")))){
                        x_bc = Integer.valueOf(String.valueOf(o.get("x")));
                        y_bc = Integer.valueOf(String.valueOf(o.get("y")));
                    }

                    printBarcode(String.valueOf(o.get("content")),x_bc,y_bc,barcodeAlign, Integer.valueOf(String.valueOf(o.get("width"))), Integer.valueOf(String.valueOf(o.get("height"))),textPosition);

                    break;
                case 3:
                    int imgAlign =Integer.valueOf(String.valueOf(o.get("alignment")));
                    //對其
                    switch (imgAlign) {
                        case 0: imgAlign=BixolonPrinter.ALIGNMENT_LEFT; break;
                        case 1: imgAlign=BixolonPrinter.ALIGNMENT_CENTER; break;
                        case 2: imgAlign=BixolonPrinter.ALIGNMENT_RIGHT; break;
                    }
                    int x_i=0;
                    int y_i=0;
                    if(o.get("x")!=null && StringUtil.isNotEmpty(String.valueOf(o.get("x")))){
                        x_i = Integer.valueOf(String.valueOf(o.get("x")));
                        y_i = Integer.valueOf(String.valueOf(o.get("y")));
                    }
                    // A null bitmap reaches printImage when content is not a decodable Base64
                    // image.
                    Bitmap bitmap = stringToBitmap(String.valueOf(o.get("content")));
                    printImage(bitmap,x_i,y_i,imgAlign, Integer.valueOf(String.valueOf(o.get("width"))));
                    break;
            }

        }

        // Issued once after all items, so the whole job is fed out together.
        bxlPrinter.formFeed(true);
        return true;
    }

    /**
     * Reports success after shutDown returns and failure if it throws. In both branches callbackId
     * and jshandler are taken from this call first, so the result goes to this caller.
     */
    public static void disconnect(Map param,Handler jshandler){
        try{
            bxlPrinter.shutDown();
            BixPrinter.callbackId =(String)param.get("callbackId");
            BixPrinter.jshandler =jshandler;
            reutrnJs(true,"");
        }catch (Exception e){
            BixPrinter.callbackId =(String)param.get("callbackId");
            BixPrinter.jshandler =jshandler;
            reutrnJs(false,"");
        }
    }

    /**
     * Positions are applied only in page mode, so x and y are ignored in other modes. A newline is
     * appended so each item ends its own line. The double-byte encoding is set again before every
     * text item.
     */
    public static void printText(String content,int x,int y,int alignment,int font,int horizontal,int vertical){

        if(BixPrinter.mode==1){
            //設置位置
            BixPrinter.bxlPrinter.setAbsolutePrintPosition(x);
            BixPrinter.bxlPrinter.setAbsoluteVerticalPrintPosition(y);
        }

        BixPrinter.bxlPrinter.setDoubleByteEncodeing(0x7D);
        BixPrinter.bxlPrinter.printText(content+"\n", alignment, font, horizontal | vertical, true);
    }

    /**
     * The bitmap, alignment and width are passed through with a fixed level argument of 13.
     */
    public static void printImage(Bitmap bitmap,int x,int y,int alignment,int width){
        if(BixPrinter.mode==1){
            //設置位置
            BixPrinter.bxlPrinter.setAbsolutePrintPosition(x);
            BixPrinter.bxlPrinter.setAbsoluteVerticalPrintPosition(y);
        }
        BixPrinter.bxlPrinter.printBitmap(bitmap, alignment, width, 13, true);
    }
    public static void printBarcode(String content,int x,int y,int alignment,int width,int height,int position){
        if(BixPrinter.mode==1){
            //設置位置
            BixPrinter.bxlPrinter.setAbsolutePrintPosition(x);
            BixPrinter.bxlPrinter.setAbsoluteVerticalPrintPosition(y);
        }
        // The barcode symbology is fixed at 69 for every barcode item.
        BixPrinter.bxlPrinter.print1dBarcode(content, 69, alignment, width, height, position, true);
    }
    public static void printQrcode(String content,int x,int y,int alignment,int size){
        if(BixPrinter.mode==1){
            //設置位置
            BixPrinter.bxlPrinter.setAbsolutePrintPosition(x);
            BixPrinter.bxlPrinter.setAbsoluteVerticalPrintPosition(y);
        }
        // padRight pads the content with trailing spaces to at least 180 characters, and longer
        // content is left as is. For example, "ABC" becomes ABC followed by 177 spaces, so short
        // inputs give a QR code of fixed data length.
        content =toUtf8(padRight(content,180));
        BixPrinter.bxlPrinter.printQrCode(content,alignment,50,size,true);
    }

    /**
     * Returns null when the Base64 text is malformed, since the decode exception is caught here.
     * It also returns null when the decoded bytes are not an image BitmapFactory can read.
     */
    private static Bitmap stringToBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray,
                    0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Whenever StringUtil.isNotEmpty rejects text, an empty string is sent instead. Both branches
     * post message 9 to jshandler, with a success or a fail JSReturnParam for the stored
     * callbackId, so jshandler must already be set.
     */
    public static void reutrnJs(boolean status,String text){
        if(!StringUtil.isNotEmpty(text)){
            text="";
        }
        if(status){
            JSReturnParam success = JSReturnParam.success(BixPrinter.callbackId, text);
            Message message = jshandler.obtainMessage(9);
            message.obj = success;
            jshandler.sendMessage(message);
        }else{
            JSReturnParam success = JSReturnParam.fail(BixPrinter.callbackId, text);
            Message message = jshandler.obtainMessage(9);
            message.obj = success;
            jshandler.sendMessage(message);
        }

    }


    /**
     * Encodes to UTF-8 and decodes it again, returning the input unchanged if the charset is
     * reported as unsupported.
     */
    private static String  toUtf8(String str) {
        String out = str;
        try {
            out = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return out;
    }
    /**
     * Left-justifies s in a field of n characters using the format "%1$-ns". For example, s = "ab"
     * with n = 4 gives "ab" followed by two spaces.
     */
    private static String padRight(String s, int n) {
        return String.format("%1$-" + n + "s", s);
    }


}
