/*
 * Stand-in for the two trend-chart websites that the handlers read (trend.168kai.com and
 * bbs.gdlottery.cn), which can't be reached here. It renders each chart page from a draws file
 * (one draw a line, oldest first: code and five numbers), JDK only, on 127.0.0.1.
 * The handlers reach it as an HTTP proxy: java stubs/TrendSite.java stubs/draws.txt PORT
 */

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class TrendSite{
	static List<String[]> draws=new ArrayList<>();//期号和5个开奖号码

	public static void main(String[] args) throws Exception{
		for(String line:Files.readAllLines(Path.of(args[0]))){
			if(!line.isBlank()){
				draws.add(line.trim().split("\\s+"));
			}
		}
		HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
		server.createContext("/", exchange -> {
			String path=exchange.getRequestURI().getPath();
			String query=exchange.getRequestURI().getQuery();
			String html=null;
			if(path.equals("/1001/5x_jb.aspx")){
				html=table("", newest(query), "", "", "#5", "*hot11");
			}else if(path.equals("/1001/3x_jb.aspx")){
				html=table("", newest(query), "", "", "#3", "0hot03", "1hot01", "2hot02");
			}else if(path.equals("/anyFxAction.do")){
				html=table(" class=\"zstTable\"", all(), " class=\"tdfc\"", " class=\"tdfc trback3\"", "#5", "*blue_boll");
			}else if(path.equals("/fxAction.do")){
				html=table(" class=\"zstTable\"", all(), " class=\"tdfc\"", " class=\"tdfc trback3\"", "#5", "0blue_boll", "_2", "1blue_boll", "_2", "2blue_boll");
			}
			byte[] body=(html==null ? "not found" : html).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(html==null ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("TrendSite on 127.0.0.1:"+args[1]+", "+draws.size()+" draws");
	}

	//最新的maxsize期，新的在前
	static List<Integer> newest(String query){
		int maxsize=draws.size();
		for(String param:query==null ? new String[0] : query.split("&")){
			if(param.startsWith("maxsize=")){
				maxsize=Integer.parseInt(param.substring(8));
			}
		}
		List<Integer> rows=new ArrayList<>();
		for(int d=draws.size()-1;d>=Math.max(0, draws.size()-maxsize);d--){
			rows.add(d);
		}
		return rows;
	}

	//全部，旧的在前
	static List<Integer> all(){
		List<Integer> rows=new ArrayList<>();
		for(int d=0;d<draws.size();d++){
			rows.add(d);
		}
		return rows;
	}

	/**
	 * Cell 0 is the row number and cell 1 the code; then, by layout, "#N" the first N numbers,
	 * "_N" N blank cells, and "*class" or "Pclass" the numbers 01-11 anywhere in the draw or at
	 * position P (0-2): a hit holds the number with that class, any other cell the miss count.
	 * The closing row counts the hits in each number column.
	 */
	static String table(String tableAttr,List<Integer> rows,String trAttr,String endAttr,String... layout){
		StringBuilder sb=new StringBuilder("<html><body><table"+tableAttr+"><tr><th>序号</th><th>期号</th><th>开奖号码</th><th>走势</th></tr>");
		Integer[] totals=new Integer[64];
		int cells=2;
		for(int d:rows){
			String[] draw=draws.get(d);
			sb.append("<tr"+trAttr+"><td>"+(d+1)+"</td><td>"+draw[0]+"</td>");
			int c=2;
			for(String group:layout){
				char kind=group.charAt(0);
				if(kind=='#' || kind=='_'){
					for(int i=1;i<=group.charAt(1)-'0';i++,c++){
						sb.append("<td>"+(kind=='#' ? draw[i] : "")+"</td>");
					}
					continue;
				}
				for(int n=1;n<=11;n++,c++){
					int miss=miss(d, n, kind);
					totals[c]=(totals[c]==null ? 0 : totals[c])+(miss==0 ? 1 : 0);
					sb.append(miss==0 ? "<td class=\""+group.substring(1)+"\">"+String.format("%02d", n)+"</td>" : "<td>"+miss+"</td>");
				}
			}
			sb.append("</tr>");
			cells=c;
		}
		sb.append("<tr"+endAttr+"><td></td><td>出现次数</td>");
		for(int c=2;c<cells;c++){
			sb.append("<td>"+(totals[c]==null ? "" : totals[c])+"</td>");
		}
		return sb.append("</tr></table></body></html>").toString();
	}

	//与该号码上次出现（在该位置）相隔的期数，0为本期开出；从未开出则从文件开头算起
	static int miss(int d,int n,char kind){
		int last=d;
		while(last>=0 && !hit(draws.get(last), n, kind)){
			last--;
		}
		return d-last;
	}

	static boolean hit(String[] draw,int n,char kind){
		for(int i=1;i<=5;i++){
			if((kind=='*' || kind-'0'+1==i) && Integer.parseInt(draw[i])==n){
				return true;
			}
		}
		return false;
	}
}
