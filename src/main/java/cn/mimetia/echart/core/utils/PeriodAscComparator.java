/*
 * Orders periods by comparing pcode strings, which matches numeric order only while the codes have
 * equal length.
 */
package cn.mimetia.echart.core.utils;

import cn.mimetia.echart.core.model.vo.Period;

import java.util.Comparator;

/**
 * 按期号升序
 */
public class PeriodAscComparator implements Comparator<Period>{
	@Override
	public int compare(Period o1, Period o2){
		return o1.getPcode().compareTo(o2.getPcode());
	}
}
