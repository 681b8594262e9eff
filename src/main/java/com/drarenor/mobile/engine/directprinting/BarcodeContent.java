package com.drarenor.mobile.engine.directprinting;

import com.clk.StringHelper;

/**
 * Describes one barcode element on a label. Type and content are required through the constructor;
 * the type can be changed later but never set to null or empty.
 */
public class BarcodeContent implements Content {
	
	/**
	 * Gets or sets the bar code rotation value
	 */
	private BarcodeOrientation _orientation = BarcodeOrientation.Horizontal;
	
	
	public enum BarcodeOrientation {
		
		/**
		 * 水平打印（默认）
		 */
		Horizontal,
		
		/**
		 * 垂直打印
		 */
		Vertical
	}
	
	
	public void setOrientation(BarcodeOrientation orientation){
		_orientation = orientation;
	}
	
	public BarcodeOrientation getOrientation(){
		return _orientation;
	}
	
	
    /// <summary>
    /// Gets or sets the bar code type
    /// </summary>
    private String _barcodeType = "CODE 128";

	public void setBarcodeType(String type) {
		// An empty or null type is rejected, so getBarcodeType never returns an empty value.
		if (StringHelper.isNullOrEmpty(type)) {
			throw new java.lang.IllegalArgumentException();
		}
		_barcodeType = type;
	}

	public String getBarcodeType() {
		return _barcodeType;
	}


    /// <summary>
    /// Gets or sets the module width
    /// </summary>
    private int _width = 1;

	public void setWidth(int width) {
		// Zero is accepted as a width; only negative values are rejected.
		if (width < 0) {
			throw new java.lang.IllegalArgumentException();
		}
		_width = width;
	}

	public int getWidth() {
		return _width;
	}


    /// <summary>
    /// Ratio of wide to narrow elements (0-4, 20-30) PRINTER DEPENDENT
    /// </summary>
    private int _ratio = 1;
	
	public void setRatio(int ratio) {
		// Only 0 to 4 and 20 to 30 are accepted. For example, 3 and 25 pass, while 5, 19 and 31
		// throw. A rejected value leaves the previous ratio in place.
		if (ratio < 0 || (ratio > 4 && !(ratio >= 20 && ratio <= 30))) {
			throw new java.lang.IllegalArgumentException();
		}
		else {
		_ratio = ratio;
		}
	}

	/**
	 * @see #setRatio(int)
	 */
	public int getRatio() {
		return _ratio;
	}


    /// <summary>
    /// bar code height
    /// </summary>
    private int _height = 50;

	public void setHeight(int height) {
		// Zero height is allowed; only negative heights throw.
		if(height < 0){
			throw new java.lang.IllegalArgumentException();
		}
		_height = height;
	}

	/**
	 * @see #setHeight(int)
	 */
	public int getHeight() {
		return _height;
	}


    private int _x = 0;
	/**
	 * left barcode position edge in points
	 * (non-rotated, i.e. the top left corner which normally needs information of barcode height)
	 */
	public void setX(int x) {
		_x = x;
	}

	public int getX() {
		return _x;
	}


	private int _y = 0;
	/**
	 * top barcode position edge in points
	 * (non-rotated, i.e. the top left corner)
	 */
	public void setY(int y) {
		_y = y;
	}

	public int getY() {
		return _y;
	}


    /// <summary>
    /// bar code content
    /// </summary>
    private String _content = null;

	/**
	 * @param barcodeType see setBarcodeType
	 * @param content bar code content
	 * @throws java.lang.IllegalArgumentException if content length is 0 or null
	 * @throws java.lang.IllegalArgumentException if barcodeType length is 0 or null
	 */
	public BarcodeContent(String barcodeType, String content) {
		// Content is checked before the type, so when both are empty the exception comes from the
		// content check.
		if (StringHelper.isNullOrEmpty(content)) {
			throw new IllegalArgumentException();
		}
		if (StringHelper.isNullOrEmpty(barcodeType)){
			throw new IllegalArgumentException();
		}

		_barcodeType = barcodeType;
		_content = content;
	}


	public String getContent() {
		return _content;
	}
}
