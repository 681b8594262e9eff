package com.drarenor.mobile.engine.directprinting;

import com.clk.StringHelper;

/**
 * Text printed with a named font file, scaled by separate width and height factors.
 */
public class ScaleTextContent implements Content {
	
	//使用字体<br>
	//默认字体 "CTUNMK24.CPF"
	private String _font = "CTUNMK24.CPF";
	
	//使用字体时的左侧位置在点
	private int _x = 0;
	
	//使用字体时的顶部位置是点
	private int _y = 0;
	
	//使用字体时的宽度比例
	/**
	 * [0,16]
	 */
	private int _width = 1;
	
	//使用字体时的高度比例
	/**
	 * [0,16]
	 */
	private int _height = 1;
	
	//使用字体打印内容
	private String _content = "";
	
	/**
	 * 
	 * @return 打印的字体
	 */
	public String getFont() {
		return _font;
	}
	
	/**
	 * 
	 * @param font 使用字体
	 * @throws java.lang.IllegalArgumentException: 字体长度为0或为null
	 */
	public void setFont(String font) {
		if (StringHelper.isNullOrEmpty(font)) {
			throw new IllegalArgumentException();
		}
		_font = font;
	}
	/**
	 * 
	 * @return 字体位置x坐标
	 */
	public int getX() {
		return _x;
	}
	
	/**
	 * 
	 * @param x
	 */
	public void setX(int x) {
		this._x = x;
	}
	
	/**
	 * 
	 * @return 字体位置y坐标
	 */
	public int getY() {
		return _y;
	}
	
	/**
	 * 
	 * @param y
	 */
	public void setY(int y) {
		this._y = y;
	}
	
	/**
	 * 
	 * @return 字体显示的宽度
	 */
	public int getWidth() {
		return _width;
	}
	
	/**
	 * 
	 * @param width [0,16]
	 * @throws java.lang.IllegalArgumentException:  if the parameter beyond scope
	 */
	public void setWidth(int width) {
		// The width factor is limited to 0 to 16 inclusive. Invalid values throw and leave the
		// field unchanged.
		if (width < 0 || width > 16) {
			throw new IllegalArgumentException();
		}
		else {
			_width = width;
		}
	}
	
	/**
	 * 
	 * @return 字体显示的高度
	 */
	public int getHeight() {
		return _height;
	}
	
	/**
	 * 
	 * @param height [0,16]
	 * @throws java.lang.IllegalArgumentException: if the parameter beyond scope
	 */
	public void setHeight(int height) {
		// Same inclusive range of 0 to 16 as the width factor.
		if (height < 0 || height > 16) {
			throw new IllegalArgumentException();
		}
		else {
			_height = height;
		}
	}
	
	/**
	 * 
	 * @return 打印的文字
	 */
	public String getContent() {
		return _content;
	}
	
	/**
	 * 
	 * @param content
	 * @throws java.lang.IllegalArgumentException: 打印内容为null
	 */
	public ScaleTextContent(String content) {
		// An empty string is allowed; only null is rejected.
		if (content == null) {
			throw new IllegalArgumentException();
		}
		_content = content;
	}
}
