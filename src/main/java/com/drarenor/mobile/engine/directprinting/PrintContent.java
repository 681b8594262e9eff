package com.drarenor.mobile.engine.directprinting;

import com.clk.StringHelper;

import java.util.List;

/**
 * One print job: the list of elements plus page settings that apply to all of them.
 */
public class PrintContent implements Content {

	/**
	 * Gets or sets the paper type used while printing the content. 默认default
	 */
	private PaperType _paperType = PaperType.Default;
	
	public enum PaperType {
		
		/**
		 * The default paper type at the printer.
		 */
		Default,
		
		/**
		 * 标签 print to the "black mark" position(Label Print Mode)
		 */
		Label
	}

	public void setPaperType(PaperType paperType) {
			_paperType = paperType;
	}
	
	public PaperType getPaperType() {
		return _paperType;
	}

	/**
	 * Gets or sets the horizontal starting position in points(72 DPI)
	 */
	private int  _x = 0;
	
	/**
	 * Stored in the same field that the class comments describe as the horizontal start position.
	 */
	public void setOffset(int _x) {
		this._x = _x;
	}

	public int getOffset() {
		return _x;
	}

	/**
	 * Gets or sets Maximum height of the label in dots
	 */
	private int  _height = 200;
	
	public void setHeight(int height) {
		// Zero is accepted; only negative heights throw.
		if (height < 0) {
			throw new IllegalArgumentException();
		}
		_height = height;
	}

	public int getHeight() {
		return _height;
	}
	
	/**
	 * Gets or sets the amounts of labels to print 打印数量
	 */
	private int  _quantity = 1;
	
	public void setQuantity(int quantity) {
		// The quantity must be between 0 and 1024 inclusive, so zero copies is accepted.
		if (quantity < 0 || quantity > 1024) {
			throw new IllegalArgumentException();
		}
		_quantity = quantity;
	}

	public int getQuantity() {
		return _quantity;
	}
	
	
	/**
	 * Gets or sets Specify the Units of the values
	 */
	private Unit  _unit = Unit.Dots;

	
	public enum Unit {
		
		/**
		 * dots
		 */
		Dots,
		
		/**
		 * Inches
		 */
		Inches,
		
		/**
		 *Centimeter 
		 */
		Centimeter,
		
		/**
		 * Millimeter
		 */
		Millimeter,
		
		/**
		 * None
		 */
		None
		
	}
	
	public void setUnit(Unit unit) {
		_unit = unit;
	}
	
	
	public Unit getUnit() {
		return _unit;
	}
	
	/**
	 * Starts empty and cannot be reset to empty through setEncode, which rejects null and empty
	 * values.
	 */
	private String _encode = "";
	

	
	public void setEncode(String encode) {
		
		if (StringHelper.isNullOrEmpty(encode)) {
			throw new IllegalArgumentException();
		}
		_encode = encode;
	}
	
	public String getEncode() {
		return _encode;
	}
	
	
	/**
	 * Gets or sets a list of content
	 */
	private List<Content> _contents = null;
	
	/**
	 * @param contents
	 */
	public PrintContent(List<Content> contents){
		// The list is stored as given. It may be null, and later changes to it by the caller are
		// visible here.
		_contents = contents;
	}
	
	/**
	 * @return return a list of content
	 * @see Content
	 */
	public List<Content> getContent() {
		return _contents;
	}
}
