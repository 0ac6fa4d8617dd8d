/*
 * Helpers that derive a period's statistics from its open codes and parse the trailing digits of a
 * code.
 */
package cn.mimetia.echart.core.utils;

import cn.mimetia.echart.core.model.vo.Period;

public class PeriodUtils{
	/**
	 * 取最后len位转为整数，如lastStrToInt("26121736", 2)为36
	 */
	public static int lastStrToInt(String str,int len){
		return Integer.parseInt(str.substring(str.length()-len));
	}

	/**
	 * 处理基本统计字段：和值、跨度、奇数个数、大号个数(06-11)
	 */
	public static void baseHande(Period period){
		int sum=0,min=Integer.MAX_VALUE,max=0,oddQty=0,bigQty=0;
		for(String openCode:period.getOpenCodes()){
			int n=Integer.parseInt(openCode);
			sum+=n;
			min=Math.min(min, n);
			max=Math.max(max, n);
			if(n%2==1){
				oddQty++;
			}
			if(n>=6){
				bigQty++;
			}
		}
		period.setSum(sum);
		// For 11 02 06 01 05 this gives sum 25, span 11-1=10, three odd numbers and two numbers of
		// 6 or more.
		period.setSpan(max-min);
		period.setOddQty(oddQty);
		period.setBigQty(bigQty);
	}

	/**
	 * 处理0,1,长龙统计：号码01-11未开出为0，开出为连续开出的期数（上一行的值加1）。
	 * period为null时，lastPeriod之后再无数据
	 */
	public static void lchHande(Period lastPeriod,Period period){
		if(period==null){
			return;
		}
		int[] lch=new int[11];
		for(String openCode:period.getOpenCodes()){
			int i=Integer.parseInt(openCode)-1;
			// A drawn number extends the previous period's run by one, so lastPeriod must already
			// have lch set; numbers not drawn stay 0. For example, 06 drawn in three straight
			// periods gives 3.
			lch[i]=lastPeriod==null ? 1 : lastPeriod.getLch()[i]+1;
		}
		period.setLch(lch);
	}
}
