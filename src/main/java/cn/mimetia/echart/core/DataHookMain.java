/*
 * Runs one fetch from the command line: args[0] names a handler class in the lib package, and
 * args[1] gives the current period's number within the day. It wraps that number in PeriodDef and
 * UpdatePeriodData and calls handle with otherwise empty arguments. It then prints the context
 * flags, each fetched period with its statistics and chart cells, and finally the column totals
 * kept in attrs.
 */
package cn.mimetia.echart.core;

import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.DataHookHandler;
import cn.mimetia.echart.core.model.vo.ChartType;
import cn.mimetia.echart.core.model.vo.ChartTypeItem;
import cn.mimetia.echart.core.model.vo.DataHook;
import cn.mimetia.echart.core.model.vo.DataHookHandlerContext;
import cn.mimetia.echart.core.model.vo.Lottery;
import cn.mimetia.echart.core.model.vo.Period;
import cn.mimetia.echart.core.model.vo.PeriodDef;
import cn.mimetia.echart.core.model.vo.PeriodInfo;
import cn.mimetia.echart.core.model.vo.UpdatePeriodData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 启动：按名称创建处理器并抓取，如 Gd11x5_168kai_DataHookHandler 36（36为当前期在当天的期数）
 */
public class DataHookMain{
	public static void main(String[] args) throws Exception{
		PeriodDef currentPeriodDef=new PeriodDef();
		currentPeriodDef.setNum(Integer.parseInt(args[1]));
		UpdatePeriodData updatePeriodData=new UpdatePeriodData();
		updatePeriodData.setCurrentPeriodDef(currentPeriodDef);
		// Reflection needs a public no-argument constructor; an unknown name throws
		// ClassNotFoundException before anything is printed.
		DataHookHandler handler=(DataHookHandler) Class.forName("cn.mimetia.echart.core.lib."+args[0]).getDeclaredConstructor().newInstance();
		DataHookHandlerContext context=handler.handle(new BeanFactory(), new Lottery(), new DataHook(), updatePeriodData);

		System.out.println("cancel="+context.isCancel()+" success="+context.isSuccess()+" msg="+context.getMsg());
		PeriodInfo periodInfo=context.getPeriodInfo();
		System.out.println("periodCode="+periodInfo.getPeriodCode());
		// A cancelled fetch leaves periodList null, as the tests expect, so only the header lines
		// print.
		if(periodInfo.getPeriodList()!=null){
			for(Period period:periodInfo.getPeriodList()){
				StringBuilder line=new StringBuilder(period.getPcode()+" "+period.getOpenCodes()+" sum="+period.getSum()+" span="+period.getSpan()
						+" odd="+period.getOddQty()+" big="+period.getBigQty()+" lch="+Arrays.toString(period.getLch()));
				for(ChartType chart:period.getCharts()){
					line.append(" "+chart.getType()+"=[");
					for(ChartTypeItem item:chart.getItems()){
						line.append(item.isHasValue() ? item.getValue() : String.valueOf(item.getQty())).append(' ');
					}
					// Overwrites the space left after the last cell with the closing bracket, so
					// "rx=[02 3 " becomes "rx=[02 3]".
					line.setCharAt(line.length()-1, ']');
				}
				System.out.println(line);
			}
		}
		for(Map.Entry<String,Object> entry:periodInfo.getAttrs().entrySet()){
			StringBuilder line=new StringBuilder(entry.getKey()+"=");
			// Each attrs value is cast to a list of ChartTypeItem, and only their qty is printed.
			for(Object item:(List<?>) entry.getValue()){
				line.append(((ChartTypeItem) item).getQty()).append(' ');
			}
			System.out.println(line);
		}
	}
}
