/*
 * Runs both handlers against a local server that renders chart pages from stubs/draws.txt, and
 * checks their output against values recomputed from the same file. The server starts once for the
 * class, and the draws list it returns is shared by every test. Each test obtains a context for a
 * given period number through handle and asserts on flags, codes, chart cells and totals.
 */
package cn.mimetia.echart.core.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.handler.DataHookHandler;
import cn.mimetia.echart.core.model.vo.ChartType;
import cn.mimetia.echart.core.model.vo.ChartTypeItem;
import cn.mimetia.echart.core.model.vo.DataHook;
import cn.mimetia.echart.core.model.vo.DataHookHandlerContext;
import cn.mimetia.echart.core.model.vo.Lottery;
import cn.mimetia.echart.core.model.vo.Period;
import cn.mimetia.echart.core.model.vo.PeriodDef;
import cn.mimetia.echart.core.model.vo.UpdatePeriodData;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 两个处理器经替身网站抓取，期望值取自stubs/draws.txt
 */
public class Gd11x5_DataHookHandlerTest{
	private static List<String[]> draws;

	@BeforeClass
	public static void startSite() throws Exception{
		draws=TrendSiteProcess.start();
	}

	@AfterClass
	public static void stopSite(){
		TrendSiteProcess.stop();
	}

	/**
	 * Builds the same inputs that main builds from its arguments.
	 */
	private static DataHookHandlerContext handle(DataHookHandler handler,int num) throws Exception{
		PeriodDef periodDef=new PeriodDef();
		periodDef.setNum(num);
		UpdatePeriodData updatePeriodData=new UpdatePeriodData();
		updatePeriodData.setCurrentPeriodDef(periodDef);
		return handler.handle(new BeanFactory(), new Lottery(), new DataHook(), updatePeriodData);
	}

	@Test
	public void kai168FetchesNewestHundred() throws Exception{
		// This handler's page totals cover the 100 rows it lists, so pageRows is 100.
		assertNewestHundred(handle(new Gd11x5_168kai_DataHookHandler(), 36), 100);
	}

	@Test
	public void officialFetchesNewestHundred() throws Exception{
		// 官网页面列出文件中全部期数，合计按页面行数
		assertNewestHundred(handle(new Gd11x5_official_DataHookHandler(), 36), draws.size());
	}

	@Test
	public void cancelsWhenNewestIsNotExpected() throws Exception{
		for(DataHookHandler handler:new DataHookHandler[]{new Gd11x5_168kai_DataHookHandler(), new Gd11x5_official_DataHookHandler()}){
			// Period 35 is not the newest on the page, so each handler must cancel with that
			// message and leave periodList null.
			DataHookHandlerContext context=handle(handler, 35);
			assertTrue(context.isCancel());
			assertFalse(context.isSuccess());
			assertEquals("没获取到新数据", context.getMsg());
			assertNull(context.getPeriodInfo().getPeriodList());
		}
	}

	@Test
	public void periodStatistics() throws Exception{
		// periods.get(98) is the second-newest draw, because the list holds the newest 100 with
		// the oldest first.
		List<Period> periods=handle(new Gd11x5_official_DataHookHandler(), 36).getPeriodInfo().getPeriodList();
		// 26121735: 11 02 06 01 05
		Period period=periods.get(98);
		assertEquals("26121735", period.getPcode());
		assertEquals(25, period.getSum());
		assertEquals(10, period.getSpan());
		assertEquals(3, period.getOddQty());
		assertEquals(2, period.getBigQty());
		// 26121736: 02 04 03 06 05; 06 开于34、35、36期，02、05开于35、36期
		assertArrayEquals(new int[]{0, 2, 1, 1, 2, 3, 0, 0, 0, 0, 0}, periods.get(99).getLch());
	}

	private static void assertNewestHundred(DataHookHandlerContext context,int pageRows){
		assertFalse(context.isCancel());
		assertTrue(context.isSuccess());
		assertEquals("26121736", context.getPeriodInfo().getPeriodCode());
		List<Period> periods=context.getPeriodInfo().getPeriodList();
		assertEquals(100, periods.size());
		for(int i=0;i<100;i++){
			// The list must hold the last 100 codes of the file, oldest first.
			assertEquals(draws.get(draws.size()-100+i)[0], periods.get(i).getPcode());
		}

		// d indexes the same draw in the file as periods.get(98).
		int d=draws.size()-2;
		Period period=periods.get(98);
		String[] draw=draws.get(d);
		assertEquals(Arrays.asList(draw).subList(1, 6), period.getOpenCodes());
		String[] types={"rx", "loc_1", "loc_2", "loc_3"};
		for(int c=0;c<4;c++){
			ChartType chart=period.getCharts().get(c);
			assertEquals(types[c], chart.getType());
			for(int n=1;n<=11;n++){
				ChartTypeItem item=chart.getItems().get(n-1);
				int miss=0;
				// Walks back from draw d until n appears in chart c; for example, miss 3 means the
				// last hit was three draws earlier.
				while(!hit(draws.get(d-miss), n, c)){
					miss++;
				}
				assertEquals(miss==0, item.isHasValue());
				if(miss==0){
					assertEquals(String.format("%02d", n), item.getValue());
				}else{
					assertEquals(miss, item.getQty());
				}
			}
		}

		for(String key:types){
			int sum=0;
			for(Object item:(List<?>) context.getPeriodInfo().getAttrs().get("sum_cs_"+key)){
				sum+=((ChartTypeItem) item).getQty();
			}
			// rx totals count all five numbers in every row, while each position chart counts one
			// per row; with 100 rows, rx sums to 500 and each loc chart to 100.
			assertEquals(key, (key.equals("rx") ? 5 : 1)*pageRows, sum);
		}
	}

	// chart 0 任选：5个号码中任一；chart 1..3：第1..3位
	private static boolean hit(String[] draw,int n,int chart){
		// Positions 1 to 5 of a draw hold the numbers; chart 0 accepts any position, while chart c
		// accepts only position c.
		for(int i=1;i<=5;i++){
			if((chart==0 || chart==i) && Integer.parseInt(draw[i])==n){
				return true;
			}
		}
		return false;
	}
}
