/*
 * Builds a CPCL command string for a Zebra printer from a PrintContent. toCommand writes a header
 * line and the unit and encoding lines, then one command per content item chosen by its type, and
 * ends the job with PRINT, preceded by FORM for labels. A text item can set a magnification; an
 * instance flag records this so toCommand appends a reset before the end. The barcode and QR
 * builders map the content's enum values or names to CPCL tokens.
 */
package com.drarenor.mobile.engine.directprinting.accesses;

import com.drarenor.mobile.engine.directprinting.BarcodeContent;
import com.drarenor.mobile.engine.directprinting.Content;
import com.drarenor.mobile.engine.directprinting.PrintContent;
import com.drarenor.mobile.engine.directprinting.QRcodeContent;
import com.drarenor.mobile.engine.directprinting.ScaleTextContent;
import com.drarenor.mobile.engine.directprinting.TextContent;

public class ZebraPrintContent {
	private PrintContent _contents = null;

	/**
	 * Set by toTextCommand when any text has a nonzero width and height. It is never cleared, so a
	 * reused instance keeps adding the reset to later commands.
	 */
	private boolean _SETMAGBool = false;

	public ZebraPrintContent(PrintContent contents) {
		if (null == contents) {
			throw new IllegalArgumentException();
		}
		this._contents = contents;
	}

	public String toCommand() throws Exception {
		// Header line with two fixed 200 fields; offset 0, height 400 and quantity 1 give "! 0 200
		// 200 400 1 \r\n".
		String commond = String.format("! %s 200 200 %s %s \r\n", _contents
				.getOffset(), _contents.getHeight(), _contents
				.getQuantity());

		// A unit other than the four listed adds no unit line.
		switch (_contents.getUnit()) {
		case Dots:
			commond = String.format("%sIN-DOTS \n", commond);
			break;
		case Inches:
			commond = String.format("%sIN-INCHES \n", commond);
			break;
		case Centimeter:
			commond = String.format("%sIN-CENTIMETERS \n", commond);
			break;
		case Millimeter:
			commond = String.format("%sIN-MILLIMETERS \n", commond);
			break;
		default:
			break;
		}
		String encode = _contents.getEncode();

		// Only a non-empty encoding writes an ENCODING line.
		if (!"".equals(encode)) {
			commond = String.format("%sENCODING %s \n", commond, encode);
		}

		// Items are emitted in list order; an item of any type other than the four checked adds
		// nothing.
		for (Content content : _contents.getContent()) {
			if (content instanceof TextContent) {
				TextContent textContent = (TextContent) content;
				commond = String.format("%s%s", commond,
						toTextCommand(textContent));
			} else if (content instanceof BarcodeContent) {
				BarcodeContent barcodeContent = (BarcodeContent) content;
				commond = String.format("%s%s", commond,
						toBarcodeCommand(barcodeContent));
			} else if (content instanceof QRcodeContent) {
				QRcodeContent qrcodeContent = (QRcodeContent) content;
				commond = String.format("%s%s", commond,
						toQRcodeCommand(qrcodeContent));
			} else if (content instanceof ScaleTextContent) {
				ScaleTextContent scaletexContent = (ScaleTextContent) content;
				commond = String.format("%s%s", commond,
						toScaleTextCommand(scaletexContent));
			}
		}
		// Reset the magnification if any text changed it
		if (_SETMAGBool == true) {
			// Appends "SETMAG 0 0" once, however many texts were magnified.
			commond += String.format("SETMAG %s %s\r\n", 0, 0);
		}
		// Label paper gets FORM before PRINT; every other paper type ends with PRINT alone.
		switch (_contents.getPaperType()) {
		case Label:
			commond += "FORM \r\nPRINT \r\n";
			break;
		default:
			commond += "PRINT \r\n";
			break;
		}

		return commond;
	}

	/**
	 * Picks TEXT, TEXT90, TEXT180 or TEXT270 by orientation and adds a SETMAG line first when
	 * width and height are both nonzero. Example: width 2, height 3, font "4", size 0, x 10, y 20,
	 * content "AB", no rotation gives "SETMAG 2 3\r\nTEXT 4 0 10 20 AB\r\n".
	 */
	private String toTextCommand(TextContent textContent) {
		String commond = null;
		String magnifyScale = "";
		switch (textContent.getOrientation()) {
		case Counterclockwise90:
			commond = "TEXT90";
			break;
		case Counterclockwise180:
			commond = "TEXT180";
			break;
		case Counterclockwise270:
			commond = "TEXT270";
			break;
		default:
			commond = "TEXT";
			break;
		}
		// A zero in either dimension skips magnification and leaves the flag as it was.
		if (textContent.getWidth() != 0 && textContent.getHeight() != 0) {
			magnifyScale = String.format("SETMAG %s %s\r\n",
					textContent.getWidth(), textContent.getHeight());
			_SETMAGBool = true;
		}

		String textContentString = String.format("%s%s %s %s %s %s %s\r\n",
				magnifyScale, commond, textContent.getFont(),
				String.valueOf(textContent.getSize()),
				String.valueOf(textContent.getX()),
				String.valueOf(textContent.getY()), textContent.getContent());
		return textContentString;
	}

	private String toScaleTextCommand(ScaleTextContent scaleTextContent) {

		// Writes one line of SCALE-TEXT, font, width, height, x, y and text; orientation and
		// magnification do not apply.
		String scaleText = String.format("%s %s %s %s %s %s %s\r\n",
				"SCALE-TEXT", scaleTextContent.getFont(),
				String.valueOf(scaleTextContent.getWidth()),
				String.valueOf(scaleTextContent.getHeight()),
				String.valueOf(scaleTextContent.getX()),
				String.valueOf(scaleTextContent.getY()),
				scaleTextContent.getContent());
		return scaleText;
	}

	private String toBarcodeCommand(BarcodeContent barcodeContent)
			throws Exception {

		String commond = null;

		// Only Vertical uses VBARCODE; every other orientation gives a horizontal BARCODE.
		switch (barcodeContent.getOrientation()) {
		case Vertical:
			commond = "VBARCODE";
			break;
		default:
			commond = "BARCODE";
			break;
		}

		String typeTemp = barcodeContent.getBarcodeType();

		// Parallel arrays: the name at each index of typeAttribute maps to the CPCL token at the
		// same index of type, so their order must stay in step.
		String[] typeAttribute = { "UPC-A", "UPC-E", "EAN/JAN-13", "EAN/JAN-8",
				"Code 39", "Code 93", "Interleaved 2 of 5",
				"Interleaved 2 of 5 with checksum", "German Post Code",
				"Code 128", "UCC EAN 128", "Codabar", "MSI/Plessy", "Postnet",
				"FIM" };

		String[] type = { "UPCA", "UPCE", "EAN13", "EAN8", "39", "93",
				"I2OF5", "I2OF5C", "I2OF5G", "128", "UCCEAN128", "CODABAR",
				"MSI", "POSTNET", "FIM" };

		// Map the display name to the CPCL barcode type
		for (int index = 0; index < typeAttribute.length; index++) {
			// For example "Code 128" matches index 9 and becomes "128"; the match is exact and
			// case sensitive.
			if (typeTemp.equals(typeAttribute[index])) {
				typeTemp = type[index];
				break;
			}
			if (index == typeAttribute.length) {
				throw new Exception("barcodeType is Wrong");
			}
		}

		// Fields in order: command, type, width, ratio, height, x, y and data, with a space before
		// the CRLF.
		String toBarcodeContentString = String.format(
				"%s %s %s %s %s %s %s %s \r\n", commond, typeTemp,
				String.valueOf(barcodeContent.getWidth()),
				String.valueOf(barcodeContent.getRatio()),
				String.valueOf(barcodeContent.getHeight()),
				String.valueOf(barcodeContent.getX()),
				String.valueOf(barcodeContent.getY()),
				barcodeContent.getContent());

		return toBarcodeContentString;
	}

	private String toQRcodeCommand(QRcodeContent qrcodeContent) {
		String commond = null;
		// QR codes take the BARCODE or VBARCODE keyword, chosen the same way as for linear
		// barcodes.
		switch (qrcodeContent.getOrientation()) {
		case Vertical:
			commond = "VBARCODE";
			break;
		default:
			commond = "BARCODE";
			break;
		}

		String method = "M";
		// The error correction levels map to H, Q and L, and any other level gives M.
		switch (qrcodeContent.getErrorCorrectionLevel()) {
		case UltraHighReliabilityLevel:
			method = "H";
			break;
		case HighReliabilityLevel:
			method = "Q";
			break;
		case HighDensityLevel:
			method = "L";
			break;
		default:
			method = "M";
			break;
		}
		
		String mask = "";
        // A mask number of 8 leaves the mask out; any other value is written right after the level
        // letter.
        if(qrcodeContent.getMaskNumber() != 8){
            mask = String.valueOf(qrcodeContent.getMaskNumber());
        }

		// Example: x 10, y 20, unit 4, HighReliabilityLevel, mask 3 and content "ABC" give
		// "BARCODE QR 10 20 M 2 U 4 \r\nQ3A,ABC\r\nENDQR\n".
		String qrcodeString = String.format(
				"%s QR %s %s M 2 U %s \r\n%s%sA,%s\r\nENDQR\n", commond,
				String.valueOf(qrcodeContent.getX()),
				String.valueOf(qrcodeContent.getY()),
				String.valueOf(qrcodeContent.getUnit()), method, mask,
				qrcodeContent.getContent());

		return qrcodeString;
	}
}
