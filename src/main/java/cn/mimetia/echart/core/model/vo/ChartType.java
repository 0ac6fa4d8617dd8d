/*
 * One named chart row of a period, such as rx or loc_1, holding one ChartTypeItem per number;
 * items stays null until setItems is called.
 */
package cn.mimetia.echart.core.model.vo;

import java.util.List;

/**
 * 单期走势图，type如rx、loc_1
 */
public class ChartType{
	private String type;
	private List<ChartTypeItem> items;

	public ChartType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public List<ChartTypeItem> getItems(){
		return items;
	}

	public void setItems(List<ChartTypeItem> items){
		this.items = items;
	}
}
