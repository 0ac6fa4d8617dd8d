/*
 * One chart cell: when hasValue is true, value holds the two-digit number drawn; otherwise qty
 * holds how many periods have passed since that number was last drawn.
 */
package cn.mimetia.echart.core.model.vo;

/**
 * 走势图单元格：命中时为号码，否则为遗漏次数
 */
public class ChartTypeItem{
	private boolean hasValue;
	private String value;
	private int qty;

	public boolean isHasValue(){
		return hasValue;
	}

	public void setHasValue(boolean hasValue){
		this.hasValue = hasValue;
	}

	public String getValue(){
		return value;
	}

	public void setValue(String value){
		this.value = value;
	}

	public int getQty(){
		return qty;
	}

	public void setQty(int qty){
		this.qty = qty;
	}
}
