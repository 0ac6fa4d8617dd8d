/*
 * Executes a GET and returns its body as text, routing through an HTTP proxy named by system
 * properties; the tests set these properties to reach a local server.
 */
package cn.mimetia.echart.core.utils;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils{
	/**
	 * 执行请求，返回内容（按响应的字符集，否则UTF-8）。
	 * 设置了http.proxyHost/http.proxyPort时经该代理请求
	 */
	public static String toString(HttpClient httpClient,HttpGet httpGet) throws Exception{
		String proxyHost=System.getProperty("http.proxyHost");
		if(proxyHost!=null){
			// The port defaults to 80 when http.proxyPort is unset or is not a number.
			httpGet.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, Integer.getInteger("http.proxyPort", 80)));
		}
		return EntityUtils.toString(httpClient.execute(httpGet).getEntity(), "UTF-8");
	}
}
