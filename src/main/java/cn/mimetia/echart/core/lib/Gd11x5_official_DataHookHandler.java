/*
 * Scrapes two trend tables over HTTP for one draw update and attaches per-period chart data to a
 * shared context. handle shares one HttpClient, with 15-second connect and read timeouts, between
 * handle1 and handle2, skips handle2 when handle1 cancels, and shuts the connections down in a
 * finally block. handle1 reads the rows of the first table with class zstTable, builds Periods
 * with an "rx" chart, and checks the last row's code against the current period definition.
 * handle2 finds each row's Period by code in the map handle1 built, adds three charts, keeps the
 * last 100 periods and sorts them.
 */
package cn.mimetia.echart.core.lib;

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
import cn.mimetia.echart.core.utils.HttpClientUtils;
import cn.mimetia.echart.core.utils.PeriodAscComparator;
import cn.mimetia.echart.core.utils.PeriodUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 广东11选5官网
 */
public class Gd11x5_official_DataHookHandler implements DataHookHandler{
	/**
	 * Applied as both connect timeout and socket read timeout, in milliseconds.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;// 超时时间,毫秒
	
	/**
	 * Success becomes true only at the end of handle2. A cancel leaves it false, with the reason
	 * in getMsg.
	 */
	@Override
	public DataHookHandlerContext handle(BeanFactory beanFactory,
			Lottery lottery, DataHook dataHook,UpdatePeriodData updatePeriodData) throws Exception {
		System.out.println("广东11选5，开始从官网获取数据");
		DataHookHandlerContext context=new DataHookHandlerContext();
		BasicHttpParams params = new BasicHttpParams();
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,DEFAULT_TIMEOUT);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT,DEFAULT_TIMEOUT);
		HttpClient httpClient=new DefaultHttpClient(params);
		try{
			handle1(beanFactory, lottery, dataHook,updatePeriodData, context, httpClient);
			
			if(context.isCancel()){
				System.out.println("广东11选5，从官网获取数据被取消,原因："+context.getMsg());
			}else{
				handle2(beanFactory, lottery, dataHook,updatePeriodData, context, httpClient);
				System.out.println("广东11选5，从官网获取数据完成，结果:"+context.isSuccess());
			}
		}finally{
			httpClient.getConnectionManager().shutdown();//释放连接
		}
		return context;
	}
	
	/**
	 * Here the newest period is taken to be the last row. The PeriodDef check therefore runs only
	 * after all rows are parsed, and a mismatch discards the whole list without storing it.
	 */
	private void handle1(BeanFactory beanFactory,Lottery lottery, DataHook dataHook,UpdatePeriodData updatePeriodData,DataHookHandlerContext context,HttpClient httpClient) throws Exception{
		PeriodInfo result=context.getPeriodInfo();
		
		String url="http://bbs.gdlottery.cn/anyFxAction.do?method=anyylzst&t=0&max=3&queryType=0&r=5";
		HttpGet httpGet=new HttpGet(url);
		
		String html=HttpClientUtils.toString(httpClient,httpGet);
		Document doc=Jsoup.parse(html);
		Element el=doc.select("table.zstTable").first();
		// Only rows with class tdfc are read. A row that also has class trback3 ends the loop
		// before it is parsed.
		Elements els=el.select("tr.tdfc");
		
		List<ChartTypeItem> sum_cs_rx=new ArrayList<>();
		// Stored before it is filled; the first row creates the 11 counters, and later rows
		// increment them in place.
		result.getAttrs().put("sum_cs_rx", sum_cs_rx);
		
		Iterator<Element> iter=els.iterator();
		
		Element trEl;
		String code;
		Period period;
		List<String> openCodes;
		Period lastPeriod=null;
		
		ChartType chart;
		List<ChartTypeItem> chartItems;
		ChartTypeItem item;
		ChartTypeItem sum_cs;
		int colIndex;
		String eltext;
		List<Period> periodList=new ArrayList<>();
		while(iter.hasNext()){
			trEl=iter.next();
			if(trEl.hasClass("trback3")){
				break;
			}else{
				// The code is not format-checked here, so every tdfc row before trback3 becomes a
				// Period. Cell 1 is the code and cells 2 to 6 are the open codes.
				code=trEl.child(1).text();
				period=new Period();
				period.setPcode(code);
				openCodes=new ArrayList<>();
				for(int i=0;i<5;i++){//5个开奖号码
					openCodes.add(trEl.child(i+2).text());
				}
				period.setOpenCodes(openCodes);
				
				//处理基本统计字段
				PeriodUtils.baseHande(period);
				//处理0,1,长龙统计
				PeriodUtils.lchHande(lastPeriod, period);
				
				chart=new ChartType("rx");
				period.addChart(chart);
				chartItems=new ArrayList<>();
				
				// Cells 7 to 17 map to counters 0..10 through colIndex = i + 7. A cell with class
				// blue_boll is a hit with qty 0. Any other cell's text must parse as an integer.
				for(int i=0;i<11;i++){
					colIndex=i+7;
					item=new ChartTypeItem();
					if(i<sum_cs_rx.size()){
						sum_cs=sum_cs_rx.get(i);
					}else{
						sum_cs=new ChartTypeItem();
						sum_cs.setQty(0);
						sum_cs_rx.add(sum_cs);
					}
					el=trEl.child(colIndex);
					eltext=el.text();
					if(el.hasClass("blue_boll")){
						item.setHasValue(true);
						item.setValue(eltext);
						item.setQty(0);
						//统计当前期任选次数
						sum_cs.setQty(sum_cs.getQty()+1);
					}else{
						item.setHasValue(false);
						item.setQty(Integer.valueOf(eltext));
					}
					chartItems.add(item);
				}
				
				chart.setItems(chartItems);
				
				periodList.add(period);
				// The next row passes this Period to lchHande as its predecessor. The first row
				// got null.
				lastPeriod=period;
			}
		}
		// With no rows this cancels, as handle2 needs the period list and map set below.
		if(periodList==null || periodList.isEmpty()){
			context.setCancel(true);
			context.setMsg("没获取到数据");
			return;
		}
		String newlyPeriodCode=periodList.get(periodList.size()-1).getPcode();//取抓取的最新期号码
		
		//校验是否有新期号
		int tmp_lastPnum=PeriodUtils.lastStrToInt(newlyPeriodCode, 2);
		PeriodDef currentPeriodDef=updatePeriodData.getCurrentPeriodDef();
		// On a mismatch nothing is stored in the result: the period list, the map and the period
		// code stay unset, and handle skips handle2.
		if(tmp_lastPnum!=currentPeriodDef.getNum()){
			context.setCancel(true);
			context.setSuccess(false);
			context.setMsg("没获取到新数据");
			return;
		}
		
		// Gives the last row a null successor. This runs only after the check passes.
		PeriodUtils.lchHande(lastPeriod, null);
		
		result.setPeriodList(periodList);
		result.periodListToMap();
		result.setPeriodCode(newlyPeriodCode);
	}

	/**
	 * Adds loc_1, loc_2 and loc_3 charts from cells 7..17, 20..30 and 33..43, all using blue_boll
	 * for hits. Non-hit text is stripped of non-digits before parsing, so a text like "5a" gives
	 * qty 5. Text with no digits at all throws NumberFormatException.
	 */
	private void handle2(BeanFactory beanFactory, Lottery lottery,DataHook dataHook, UpdatePeriodData updatePeriodData,DataHookHandlerContext context,HttpClient httpClient) throws Exception {
		String url="http://bbs.gdlottery.cn/fxAction.do?method=bef3ylzst&t=0&max=3&queryType=0&r=0";
		HttpGet httpGet=new HttpGet(url);
		
		String html=HttpClientUtils.toString(httpClient,httpGet);
		PeriodInfo result=context.getPeriodInfo();
		
		Document doc=Jsoup.parse(html);
		Element el=doc.select("table.zstTable").first();
		Elements els=el.select("tr.tdfc");
		
		List<ChartTypeItem> sum_cs_loc_1=new ArrayList<>();
		result.getAttrs().put("sum_cs_loc_1", sum_cs_loc_1);
		
		List<ChartTypeItem> sum_cs_loc_2=new ArrayList<>();
		result.getAttrs().put("sum_cs_loc_2", sum_cs_loc_2);
		
		List<ChartTypeItem> sum_cs_loc_3=new ArrayList<>();
		result.getAttrs().put("sum_cs_loc_3", sum_cs_loc_3);
		
		Iterator<Element> iter=els.iterator();
		Element trEl;
		String code;
		Period period;
		ChartType chart;
		List<ChartTypeItem> chartItems;
		int colIndex;
		ChartTypeItem item;
		ChartTypeItem sum_cs;
		String eltext;
		while(iter.hasNext()){
			trEl=iter.next();
			if(trEl.hasClass("trback3")){
				break;
			}else{
				code=trEl.child(1).text();
				// Every code on this page must be in handle1's map, because a missing code gives
				// null and addChart is called on it directly.
				period=result.getPeriodMap().get(code);
				
				
				chart=new ChartType("loc_1");
				period.addChart(chart);
				chartItems=new ArrayList<>();
				for(int i=0;i<11;i++){
					colIndex=i+7;
					item=new ChartTypeItem();
					if(i<sum_cs_loc_1.size()){
						sum_cs=sum_cs_loc_1.get(i);
					}else{
						sum_cs=new ChartTypeItem();
						sum_cs.setQty(0);
						sum_cs_loc_1.add(sum_cs);
					}
					el=trEl.child(colIndex);
					eltext=el.text();
					if(el.hasClass("blue_boll")){
						item.setHasValue(true);
						item.setValue(eltext);
						item.setQty(0);
						//统计当前期号码出现次数
						sum_cs.setQty(sum_cs.getQty()+1);
					}else{
						item.setHasValue(false);
						item.setQty(Integer.valueOf(eltext.replaceAll("[^\\d]+", "")));
					}
					chartItems.add(item);
				}
				chart.setItems(chartItems);
				
				
				
				chart=new ChartType("loc_2");
				period.addChart(chart);
				chartItems=new ArrayList<>();
				for(int i=0;i<11;i++){
					colIndex=i+20;
					item=new ChartTypeItem();
					if(i<sum_cs_loc_2.size()){
						sum_cs=sum_cs_loc_2.get(i);
					}else{
						sum_cs=new ChartTypeItem();
						sum_cs.setQty(0);
						sum_cs_loc_2.add(sum_cs);
					}
					el=trEl.child(colIndex);
					eltext=el.text();
					if(el.hasClass("blue_boll")){
						item.setHasValue(true);
						item.setValue(eltext);
						item.setQty(0);
						//统计当前期号码出现次数
						sum_cs.setQty(sum_cs.getQty()+1);
					}else{
						item.setHasValue(false);
						item.setQty(Integer.valueOf(eltext.replaceAll("[^\\d]+", "")));
					}
					chartItems.add(item);
				}
				chart.setItems(chartItems);
				
				
				chart=new ChartType("loc_3");
				period.addChart(chart);
				chartItems=new ArrayList<>();
				for(int i=0;i<11;i++){
					colIndex=i+33;
					item=new ChartTypeItem();
					if(i<sum_cs_loc_3.size()){
						sum_cs=sum_cs_loc_3.get(i);
					}else{
						sum_cs=new ChartTypeItem();
						sum_cs.setQty(0);
						sum_cs_loc_3.add(sum_cs);
					}
					el=trEl.child(colIndex);
					eltext=el.text();
					if(el.hasClass("blue_boll")){
						item.setHasValue(true);
						item.setValue(eltext);
						item.setQty(0);
						//统计当前期号码出现次数
						sum_cs.setQty(sum_cs.getQty()+1);
					}else{
						item.setHasValue(false);
						item.setQty(Integer.valueOf(eltext.replaceAll("[^\\d]+", "")));
					}
					chartItems.add(item);
				}
				chart.setItems(chartItems);
			}
		}
		
		// Needs at least 100 periods, or subList throws IndexOutOfBoundsException. It keeps the
		// newest 100 entries, the last one included; with 120 periods it keeps indexes 20..119. subList
		// returns a view, not a copy, so the sort below reorders that range of the backing list.
		List<Period> subList=result.getPeriodList().subList(result.getPeriodList().size()-100, result.getPeriodList().size());
		result.setPeriodList(subList);
		Collections.sort(result.getPeriodList(), new PeriodAscComparator());
		
		// Reached only when every row of both pages parsed and the list held at least 100 periods.
		context.setSuccess(true);
	}

}
