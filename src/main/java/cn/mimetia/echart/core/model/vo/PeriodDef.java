/*
 * Holds the period's number within the day, such as 36.
 */
package cn.mimetia.echart.core.model.vo;

/**
 * 期号定义，num为当天第几期
 */
public class PeriodDef{
	private int num;

	public int getNum(){
		return num;
	}

	public void setNum(int num){
		this.num = num;
	}
}
