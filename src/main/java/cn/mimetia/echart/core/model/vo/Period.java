/*
 * One draw: its code, the opened numbers, per-chart rows, and statistics that PeriodUtils fills
 * from openCodes.
 */
package cn.mimetia.echart.core.model.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一期开奖数据及统计
 */
public class Period{
	private String pcode;
	private List<String> openCodes;
	/**
	 * Starts empty so addChart can append directly; charts keep insertion order, which the test
	 * reads as rx, loc_1, loc_2, loc_3.
	 */
	private List<ChartType> charts=new ArrayList<>();
	private int sum;//和值
	private int span;//跨度
	private int oddQty;//奇数个数
	/**
	 * Counts numbers of 6 or more, as computed by PeriodUtils.baseHande.
	 */
	private int bigQty;//大号个数
	/**
	 * Set by PeriodUtils.lchHande with eleven slots for numbers 01 to 11; it is null until then.
	 */
	private int[] lch;//0,1,长龙，下标0为01

	public void addChart(ChartType chart){
		charts.add(chart);
	}

	public String getPcode(){
		return pcode;
	}

	public void setPcode(String pcode){
		this.pcode = pcode;
	}

	public List<String> getOpenCodes(){
		return openCodes;
	}

	public void setOpenCodes(List<String> openCodes){
		this.openCodes = openCodes;
	}

	public List<ChartType> getCharts(){
		return charts;
	}

	public int getSum(){
		return sum;
	}

	public void setSum(int sum){
		this.sum = sum;
	}

	public int getSpan(){
		return span;
	}

	public void setSpan(int span){
		this.span = span;
	}

	public int getOddQty(){
		return oddQty;
	}

	public void setOddQty(int oddQty){
		this.oddQty = oddQty;
	}

	public int getBigQty(){
		return bigQty;
	}

	public void setBigQty(int bigQty){
		this.bigQty = bigQty;
	}

	public int[] getLch(){
		return lch;
	}

	public void setLch(int[] lch){
		this.lch = lch;
	}
}
