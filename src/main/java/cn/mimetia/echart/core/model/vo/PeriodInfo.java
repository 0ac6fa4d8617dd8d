/*
 * Holds the fetched periods, the newest period code, and free-form attrs that handlers fill with
 * per-column totals under keys such as sum_cs_rx.
 */
package cn.mimetia.echart.core.model.vo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 抓取的期号列表及统计
 */
public class PeriodInfo{
	private String periodCode;
	private List<Period> periodList;
	private Map<String,Period> periodMap;
	private Map<String,Object> attrs=new HashMap<>();

	/**
	 * 按期号建立periodMap
	 */
	public void periodListToMap(){
		// Rebuilds the map from scratch; a repeated pcode keeps the later period, and a null
		// periodList throws NullPointerException.
		periodMap=new HashMap<>();
		for(Period period:periodList){
			periodMap.put(period.getPcode(), period);
		}
	}

	public String getPeriodCode(){
		return periodCode;
	}

	public void setPeriodCode(String periodCode){
		this.periodCode = periodCode;
	}

	public List<Period> getPeriodList(){
		return periodList;
	}

	public void setPeriodList(List<Period> periodList){
		this.periodList = periodList;
	}

	public Map<String,Period> getPeriodMap(){
		return periodMap;
	}

	public Map<String,Object> getAttrs(){
		return attrs;
	}
}
