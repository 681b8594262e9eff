package com.drarenor.mobile.engine.directprinting;

import com.clk.StringHelper;

/**
 * QRcode
 */
public class QRcodeContent implements Content {
	
	/**
	 * Rotation applied when printing the QR code.
	 */
	public enum QRcodeOrientation {
		
		/**
		 * 水平默认(default)
		 */
		Horizontal,
		
		/**
		 * 垂直
		 */
		Vertical
		
	}
	
	//QR码旋转数值
	private QRcodeOrientation _orientation = QRcodeOrientation.Horizontal;
	/**
	 * @param orientation
	 */
	public void setOrientation(QRcodeOrientation orientation) {
		_orientation = orientation;
	}
	/**
	 * @return orientation
	 */
	public QRcodeOrientation getOrientation() {
		return _orientation;
	}
	
	
	//X坐标位置是在打印标签的按点筛选
	private int _x = 0;
	
	/**
	 * @param x
	 */
	public void setX(int _x) {
		this._x = _x;
	}
	/**
	 * @return x
	 */
	public int getX() {
		return _x;
	}
	
	
	//Y坐标位置是在打印标签的按点筛选
	private int _y = 0;
	
	/**
	 * @param y
	 */
	public void setY(int _y) {
		this._y = _y;
	}
	/**
	 * @return y
	 */
	public int getY() {
		return _y;
	}
	
	
	//以点为单位块规模
	/**
	 * default 6 
	 */
	private int _unit = 6;
	
	/**
	 * @param unit [1,32]
	 */
	public void setUnit(int unit) {
		// The module size must be between 1 and 32. Out-of-range values throw and keep the
		// previous value.
		if (unit < 1 || unit > 32) {
			throw new IllegalArgumentException();
		}
		else {
			this._unit = unit;
		}	
	}
	/**
	 * @return unit
	 */
	public int getUnit() {
		return _unit;
	}
	
	/**
	 * Error correction levels offered to the printer. StandardLevel is the default.
	 */
	public enum ErrorCorrectionLevel {
		
		/**
		 * 30％校正召回率最高，但密度最低的代码
		 */
		UltraHighReliabilityLevel,
		
		/**
		 *  中的高修复校正能力和密度
		 */
		HighReliabilityLevel,
		
		/**
		 * 比H级校正能力强，但密度更低(default)
		 */
		StandardLevel,
		
		/**
		 * 校正能力低，但密度更高
		 */
		HighDensityLevel
		
	}
	
	//错误校正水平
	private ErrorCorrectionLevel _errorCorrectionLevel = ErrorCorrectionLevel.StandardLevel;
	
	/**
	 * @param errorCorrectionLevel see Enum ErrorCorrectionLevel
	 */
	public void setErrorCorrectionLevel(ErrorCorrectionLevel errorCorrectionLevel) {
		this._errorCorrectionLevel = errorCorrectionLevel;
	}
	/**
	 * @return error correct level
	 */
	public ErrorCorrectionLevel getErrorCorrectionLevel() {
		return _errorCorrectionLevel;
	}
	
	//掩码号码（可选项）
	/**
	 * default 8
	 */
	private int _maskNumber = 8;
	
	/**
	 * Values outside [0,8] are ignored.
	 * @param mask
	 */
	public void setMaskNumber(int mask) {
		// Unlike the other setters, this one ignores values outside [0,8] silently instead of
		// throwing.
		if (mask >= 0 && mask <= 8)
		{
			_maskNumber = mask;
		}
	}
	/**
	 * @return mask
	 */
	public int getMaskNumber() {
		return _maskNumber;
	}
	
	//QR码内容
	private String _content = null;
	
	/**
	 * @param content
	 * @throws java.lang.IllegalArgumentException: content null or length eq 0
	 */
	public QRcodeContent(String content) {
		// QR content must be non-empty, while the text element classes allow an empty string.
		if (StringHelper.isNullOrEmpty(content)) {
			throw new IllegalArgumentException();
		}
		_content = content;
	}
	/**
	 * @return content
	 */
	public String getContent() {
		return _content;
	}
}
