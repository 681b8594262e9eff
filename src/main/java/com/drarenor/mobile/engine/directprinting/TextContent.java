package com.drarenor.mobile.engine.directprinting;

import com.clk.StringHelper;

/**
 * Text printed with a built-in font number or a named font, with rotation in steps of 90 degrees
 * counterclockwise.
 */
public class TextContent implements Content {
	
	/**
	 * Gets or sets the values with which the text can be rotated when printing
	 * 打印文字旋转默认
	 */
	private TextOrientation _orientation = TextOrientation.Default;
	
	public enum TextOrientation {
		
		/**
		 * 默认(default)
		 */
		Default,
		
		/**
		 * 逆转的90度
		 */
		Counterclockwise90,
		
		/**
		 * 逆转180度
		 */
		Counterclockwise180,
		
		/**
		 * 逆转的270度
		 */
		Counterclockwise270
		
	}
	
	public void setOrientation(TextOrientation orientation) {
		_orientation = orientation;
	}
	
	public TextOrientation getOrientation() {
		return _orientation;
	}
	
	/**
	 * 使用字体字体编号
	 * 单纯的默认"0";
 	 */
	private String _font = "0";
	
	/**
	 * Internal Zebra and Datamax printer fonts(recommended)<br>
	 * Use like: Datamax printers  = read part number on printer label<br>
	 * Use like: Zebra(fixed based) = 1, 2, 3, 4, 5, 6 or 7, if font is 0 see font size option<br>
	 * Use like: Zebra(scalable/bitmap) = see PrinterSetting<br>
	 * Use like: Intermec PD4 family = 1
	 * @param font [0,7]
	 * @throws java.lang.IllegalArgumentException : parameter beyond scope
	 */
	public void setFont(int font) {
		// Built-in fonts are 0 to 7. The number is stored as its decimal string, so 3 becomes "3"
		// and shares the field with named fonts.
		if (font < 0 || font > 7) {
			throw new IllegalArgumentException();
		}
		// The size is left as it is here. Only the string overload resets it.
		this._font = String.valueOf(font);
	}
	
	/**
	 * Overridden<br>
	 * Additionally uses set internal Zebra and Datamax printer fonts like the built-in(recommended)
	 * 自定义字体字体名称
	 * @param font
	 * @throws java.lang.IllegalArgumentException : font length eq 0 or is null
	 */
	public void setFont(String font) {
		if (StringHelper.isNullOrEmpty(font)) {
			throw new IllegalArgumentException();
		}
		_font = font;
		// Selecting a font by name resets the size to 0, because the size applies only to font 0.
		// Setting a size afterwards overrides this reset.
		setSize(0);
	}
	
	/**
	 * @return 打印字体名称
	 */
	public String getFont() {
		return _font;
	}
	
	/**
	 * Gets or sets the size for the nested class "PrinterFont" fonts.<br>
	 * If the font size is changed by external fonts, this value becomes obsolete<br>
	 * applied only if Font is 0
	 */
	private int _size = 2;
	
	/**
	 * @param size
	 */
	public void setSize(int size) {
		// The size is not range-checked.
		_size = size;
	}
	/**
	 * @return size
	 */
	public int getSize() {
		return _size;
	}
	

	private int _x = 0;
	
	/**
	 * left text position edge in points
	 * (non-rotated, i.e. the top left corner which normally needs information of text height)
	 * font text x displays 
	 */
	public void setX(int x) {
		_x = x;
	}
	
	/**
	 * @return _x
	 * @see _x 
	 */
	public int getX() {
		return _x;
	}
	
	private int _y = 0;
	
	/**
	 * top text position edge in points
	 * (non-rotated, i.e. the top left corner)
	 * font text y displays 
	 */
	public void setY(int y) {
		_y = y;
	}
	
	/**
	 * @return _y 
	 * @see _y
	 */
	public int getY() {
		return _y;
	}


	/**horizontal text normal width in points(72 DPI)
	 * default 1, 最大 16
	 */
	private int _width = 1;
	
	/**
	 * @param width
	 */
	public void setWidth(int width) {
		// The width must be between 0 and 16 inclusive. Out-of-range values throw and leave the
		// field unchanged.
		if (width < 0 || width > 16) {
			throw new IllegalArgumentException();
		}
		else {
			_width = width;
		}
	}
	
	/**
	 * @return _width
	 * @see _width
	 */
	public int getWidth() {
		return _width;
	}
	
	/**
	 * text normal height in points(72 DPI)
	 * default 1， 最大16
	 */
	private int _height = 1;
	
	/**
	 * @param height
	 */
	public void setHeight(int height) {
		// Same inclusive range of 0 to 16 as the width.
		if (height < 0 || height > 16) {
			throw new IllegalArgumentException();
		}
		else {
			_height = height;
		}
	}
	/**
	 * @return _height
	 * @see _height
	 */
	public int getHeight() {
		return _height;
	}
	

	/**
	 * text content
	 */
	private String _content = "";
	
	/**
	 * @param content
	 * @throws java.lang.IllegalArgumentException: content is null
	 */
	public TextContent(String content) {
		// Null is rejected but an empty string is allowed, so blank text elements can exist.
		if (content == null) {
			throw new IllegalArgumentException();
		}
		_content = content;
	}
	
	/**
	 * @return _content
	 * @see _content
	 */
	public String getContent() {
		return _content;
	}
}
