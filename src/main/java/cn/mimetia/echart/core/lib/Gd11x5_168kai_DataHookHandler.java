/*
 * Scrapes two trend pages over HTTP for one draw update and builds per-period chart data in a
 * shared context. handle opens one HttpClient with 15-second connect and read timeouts, runs
 * handle1 and then, unless handle1 cancelled, handle2, and shuts the client's connections down in
 * a finally block. handle1 reads the first table of the first page, checks the first period row
 * against the current period definition, builds a Period with five open codes and an "rx" chart
 * for every 8-digit period row, and indexes the list by code. handle2 reads the second page, finds
 * each row's Period in that map, adds three more charts, then sorts the list.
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
 * 广东11选5，168kai.com
 */
public class Gd11x5_168kai_DataHookHandler implements DataHookHandler{
	/**
	 * Used for both the connection timeout and the socket read timeout, so a request can wait up
	 * to 15 s to connect and up to 15 s between reads.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;// 超时时间,毫秒
	

	/**
	 * Returns the context even when cancelled. Only the end of handle2 sets success to true. An
	 * exception from either step still shuts the connection manager down before it propagates.
	 */
	@Override
	public DataHookHandlerContext handle(BeanFactory beanFactory,
			Lottery lottery, DataHook dataHook,UpdatePeriodData updatePeriodData) throws Exception {
		System.out.println("广东11选5，168kai.com 抓取数据");
		DataHookHandlerContext context=new DataHookHandlerContext();
		BasicHttpParams params = new BasicHttpParams();
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,DEFAULT_TIMEOUT);
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT,DEFAULT_TIMEOUT);
		HttpClient httpClient=new DefaultHttpClient(params);
		try{
			handle1(beanFactory, lottery, dataHook,updatePeriodData, context, httpClient);
			
			// A cancel means the newest code on the page did not match the current period definition,
			// or the page had no period. Success stays false in both cases.
			if(context.isCancel()){
				System.out.println("广东11选5，168kai.com 抓取数据被取消，原因："+context.getMsg());
			}else{
				handle2(beanFactory, lottery, dataHook,updatePeriodData, context, httpClient);
				System.out.println("广东11选5，168kai.com 抓取数据完成，结果:"+context.isSuccess());
			}
		}finally{
			httpClient.getConnectionManager().shutdown();//释放连接
		}
		return context;
	}
	
	/**
	 * Rows are read top to bottom. Rows with fewer than two cells are skipped, as are other rows
	 * until the first 8-digit code appears. Once period rows have started, the first non-period
	 * row ends the loop. Only the first period row is checked, so the page's top row is the one
	 * taken as the newest period.
	 */
	private void handle1(BeanFactory beanFactory,Lottery lottery, DataHook dataHook,UpdatePeriodData updatePeriodData,DataHookHandlerContext context,HttpClient httpClient) throws Exception{
		PeriodInfo result=context.getPeriodInfo();
		String url="http://trend.168kai.com/1001/5x_jb.aspx?gy=1007&maxsize=100";
		HttpGet httpGet=new HttpGet(url);
		
		String html=HttpClientUtils.toString(httpClient,httpGet);
		boolean currentCheck=false;//是否校验杀交过当前期号
		
		Document doc=Jsoup.parse(html);
		// Only the first table on the page is read. Its header and trailer rows are filtered out
		// by the cell count and the 8-digit code test below.
		Element el=doc.getElementsByTag("table").first();
		Elements els=el.getElementsByTag("tr");
		Iterator<Element> iter=els.iterator();
		int count;
		boolean isData=false;
		String code;
		Period period;
		
		List<Period> periodList=new ArrayList<>();
		Period lastPeriod=null;
		int tmp_lastPnum;
		

		//总记录表
		//任选
		List<ChartTypeItem> sum_cs_rx=new ArrayList<>();
		// The list is stored under "sum_cs_rx" before it is filled, so the same object is filled
		// in place. The first period row creates its 11 counters, and each later row increments
		// them.
		result.getAttrs().put("sum_cs_rx", sum_cs_rx);
		
		//单期记录表
		ChartType chart;
		//任选
		List<ChartTypeItem> chartItems;
		ChartTypeItem sum_cs;
		String eltext;
		ChartTypeItem item;
		int tmp_i;
		while(iter.hasNext()){
			Element trEl=iter.next();
			Elements colEls=trEl.children();
			count=colEls.size();
			if(count<2){//没数据，非一期
				continue;
			}
			code=trEl.child(1).text();
			if(code.matches("\\d{8}")){//期号，8位数
				isData=true;
				
				if(!currentCheck){
					currentCheck=true;//第一次已校验过当前期号
					//校验是否有新期号,首期号码校验
					tmp_lastPnum=PeriodUtils.lastStrToInt(code, 2);
					PeriodDef currentPeriodDef=updatePeriodData.getCurrentPeriodDef();
					// The value is the int that PeriodUtils.lastStrToInt(code, 2) returns for the
					// code, compared with the current PeriodDef num. A mismatch breaks out before
					// any period is added, so periodList stays empty. The check after the loop
					// then keeps this cancel message.
					if(tmp_lastPnum!=currentPeriodDef.getNum()){
						context.setCancel(true);
						context.setSuccess(false);
						context.setMsg("没获取到新数据");
						break;
					}
				}
				
				period=new Period();
				period.setPcode(code);
				List<String> openCodes=new ArrayList<>();
				// Open codes are the texts of cells 2 to 6 (zero-based), right after the code cell
				// at index 1.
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
				//处理任选，第8列开始，第18列结束
				chartItems=new ArrayList<>();
				// Cells 7 to 17 give 11 items. tmp_i = i - 7 maps them to counters 0..10; for
				// example, cell 9 updates sum_cs_rx[2].
				for(int i=7;i<18;i++){
					item=new ChartTypeItem();
						
					tmp_i=i-7;
					if(tmp_i<sum_cs_rx.size()){
						sum_cs= sum_cs_rx.get(tmp_i);
					}else{
						sum_cs=new ChartTypeItem();
						sum_cs.setQty(0);
						sum_cs_rx.add(sum_cs);
					}
						
					el=trEl.child(i);
					
					eltext=el.text();
					// A cell with class hot11 counts as a hit: its text becomes the value, qty is
					// 0, and that column's counter rises by one. Any other cell must hold an
					// integer that is parsed as qty; non-numeric text throws
					// NumberFormatException.
					if(el.hasClass("hot11")){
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
				// The next period row passes this Period to lchHande as its predecessor. The first
				// row got null.
				lastPeriod=period;
			}else if(isData){//第一次数据之后的非期号、和尾部数据，则跳出循环
				break;
			}
		}
		if(periodList!=null && !periodList.isEmpty()){
			// Closes the chain built in the loop: the first row had a null predecessor, and this
			// call gives the last row a null successor.
			PeriodUtils.lchHande(lastPeriod, null);
			result.setPeriodList(periodList);
			// The map built here is what handle2 uses to find each Period by its code.
			result.periodListToMap();
			// The period code is the first row's, the same row that passed the PeriodDef check.
			result.setPeriodCode(periodList.get(0).getPcode());
		}else if(!context.isCancel()){//没有一期数据
			context.setCancel(true);
			context.setMsg("没获取到数据");
		}
		
	}

	/**
	 * Adds charts loc_1, loc_2 and loc_3 from three blocks of 11 cells: 5..15, 16..26 and 27..37.
	 * Every period code on this page must be among those handle1 read, because the map lookup
	 * result is used directly. Row filtering follows the same rules as handle1, but there is no
	 * PeriodDef check here.
	 */
	private void handle2(BeanFactory beanFactory, Lottery lottery,
			DataHook dataHook, UpdatePeriodData updatePeriodData,DataHookHandlerContext context,
			HttpClient httpClient) throws Exception
			{
		String url="http://trend.168kai.com/1001/3x_jb.aspx?gy=1007&maxsize=100";
		HttpGet httpGet=new HttpGet(url);

		String html=HttpClientUtils.toString(httpClient,httpGet);
		PeriodInfo result=context.getPeriodInfo();
		
		Document doc=Jsoup.parse(html);
		Element el=doc.getElementsByTag("table").first();
		Elements els=el.getElementsByTag("tr");
		Iterator<Element> iter=els.iterator();
		int count;
		boolean isData=false;
		String code;
		Period period;
		
		String eltext;
		int tmp_i;
		
		//总记录表
		//号码出现次数1
		ChartType chart;
		List<ChartTypeItem> sum_cs_loc_1=new ArrayList<>();
		// These three counter lists are filled in place after storing, one counter per cell
		// position, as with sum_cs_rx.
		result.getAttrs().put("sum_cs_loc_1", sum_cs_loc_1);
		List<ChartTypeItem> sum_cs_loc_2=new ArrayList<>();
		result.getAttrs().put("sum_cs_loc_2", sum_cs_loc_2);
		List<ChartTypeItem> sum_cs_loc_3=new ArrayList<>();
		result.getAttrs().put("sum_cs_loc_3", sum_cs_loc_3);
		
		//单期记录表
		ChartType chart2;
		List<ChartTypeItem> chartItems;
		ChartTypeItem sum_cs;
		ChartTypeItem item;
		while(iter.hasNext()){
			Element trEl=iter.next();
			Elements colEls=trEl.children();
			count=colEls.size();
			if(count<2){//没数据，非一期
				continue;
			}
			code=trEl.child(1).text();
			if(code.matches("\\d{8}")){//期号，8位数
				isData=true;
				
				period=result.getPeriodMap().get(code);
				
				chart=new ChartType("loc_1");
				period.addChart(chart);
				//处理号码走势1，第6列开始，第16列结束
				chartItems=new ArrayList<>();
				for(int i=5;i<16;i++){
					item=new ChartTypeItem();
						
					tmp_i=i-5;
					if(tmp_i<sum_cs_loc_1.size()){
						sum_cs= sum_cs_loc_1.get(tmp_i);
					}else{
						sum_cs=new ChartTypeItem();
						sum_cs.setQty(0);
						sum_cs_loc_1.add(sum_cs);
					}
					
					el=trEl.child(i);
					eltext=el.text();
					// Each block marks hits with its own class: hot03 here, hot01 for loc_2 and
					// hot02 for loc_3. A non-hit cell must parse as an integer.
					if(el.hasClass("hot03")){
						item.setHasValue(true);
						item.setValue(eltext);
						item.setQty(0);
						//统计当前期号码出现次数
						sum_cs.setQty(sum_cs.getQty()+1);
					}else{
						item.setHasValue(false);
						item.setQty(Integer.valueOf(eltext));
					}
					chartItems.add(item);
				}
				chart.setItems(chartItems);
				
				
				
				chart2=new ChartType("loc_2");
				period.addChart(chart2);
				//处理号码走势2，第17列开始，第27列结束
				chartItems=new ArrayList<>();
				for(int i=16;i<27;i++){
					item=new ChartTypeItem();
					
					tmp_i=i-16;
					if(tmp_i<sum_cs_loc_2.size()){
						sum_cs= sum_cs_loc_2.get(tmp_i);
					}else{
						sum_cs=new ChartTypeItem();
						sum_cs.setQty(0);
						sum_cs_loc_2.add(sum_cs);
					}
					
					el=trEl.child(i);
					eltext=el.text();
					if(el.hasClass("hot01")){
						item.setHasValue(true);
						item.setValue(eltext);
						item.setQty(0);
						//统计当前期号码出现次数
						sum_cs.setQty(sum_cs.getQty()+1);
					}else{
						item.setHasValue(false);
						item.setQty(Integer.valueOf(eltext));
					}
					chartItems.add(item);
				}
				chart2.setItems(chartItems);

				
				chart2=new ChartType("loc_3");
				period.addChart(chart2);
				//处理号码走势3，第28列开始，第38列结束
				chartItems=new ArrayList<>();
				for(int i=27;i<38;i++){
					item=new ChartTypeItem();
					
					tmp_i=i-27;
					if(tmp_i<sum_cs_loc_3.size()){
						sum_cs= sum_cs_loc_3.get(tmp_i);
					}else{
						sum_cs=new ChartTypeItem();
						sum_cs.setQty(0);
						sum_cs_loc_3.add(sum_cs);
					}
					
					el=trEl.child(i);
					eltext=el.text();
					if(el.hasClass("hot02")){
						item.setHasValue(true);
						item.setValue(eltext);
						item.setQty(0);
						//统计当前期号码出现次数
						sum_cs.setQty(sum_cs.getQty()+1);
					}else{
						item.setHasValue(false);
						item.setQty(Integer.valueOf(eltext));
					}
					chartItems.add(item);
				}
				chart2.setItems(chartItems);
				
			}else if(isData){//第一次数据之后的非期号、和尾部数据，则跳出循环
				break;
			}
			
		}
		
		// Sorting happens only after every chart is attached. The result keeps the
		// PeriodAscComparator order, not the page order. periodCode was already set from the
		// page's first row.
		Collections.sort(result.getPeriodList(), new PeriodAscComparator());
		
		// Success is set only when both pages were parsed without an exception.
		context.setSuccess(true);
	}

}
