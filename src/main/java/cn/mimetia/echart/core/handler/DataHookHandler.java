/*
 * Contract for a fetcher: it reads the current period from updatePeriodData and returns a context
 * holding either the fetched periods or a cancelled outcome.
 */
package cn.mimetia.echart.core.handler;

import cn.mimetia.echart.core.factory.BeanFactory;
import cn.mimetia.echart.core.model.vo.DataHook;
import cn.mimetia.echart.core.model.vo.DataHookHandlerContext;
import cn.mimetia.echart.core.model.vo.Lottery;
import cn.mimetia.echart.core.model.vo.UpdatePeriodData;

/**
 * 数据抓取处理器
 */
public interface DataHookHandler{
	DataHookHandlerContext handle(BeanFactory beanFactory,
			Lottery lottery, DataHook dataHook,UpdatePeriodData updatePeriodData) throws Exception;
}
