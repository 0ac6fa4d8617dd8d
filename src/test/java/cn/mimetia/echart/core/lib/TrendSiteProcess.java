/*
 * Starts the chart-page server as a separate JVM on a free port, waits until it accepts
 * connections, then points the HTTP proxy system properties at it. start must run before any
 * fetch, and stop ends the process.
 */
package cn.mimetia.echart.core.lib;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * 测试用：启动stubs/TrendSite.java（两个网站的替身），并把http.proxyHost/http.proxyPort指向它
 */
public class TrendSiteProcess{
	private static Process process;

	/**
	 * 启动替身，返回stubs/draws.txt的开奖数据（期号和5个号码，旧的在前）
	 */
	public static List<String[]> start() throws Exception{
		int port;
		// Binding port 0 picks a free port, and the socket closes so the child process can bind
		// that port.
		try(ServerSocket socket=new ServerSocket(0)){
			port=socket.getLocalPort();
		}
		String java=Path.of(System.getProperty("java.home"), "bin", "java").toString();
		process=new ProcessBuilder(java, "stubs/TrendSite.java", "stubs/draws.txt", String.valueOf(port)).redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		for(int i=0;;i++){
			try(Socket socket=new Socket("127.0.0.1", port)){
				break;
			}catch(IOException e){
				// Gives up after about 300 retries 100 ms apart, roughly 30 seconds, or at once if
				// the child process has exited.
				if(i>=300 || !process.isAlive()){
					throw e;
				}
				Thread.sleep(100);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		List<String[]> draws=new ArrayList<>();
		for(String line:Files.readAllLines(Path.of("stubs/draws.txt"))){
			draws.add(line.trim().split("\\s+"));
		}
		return draws;
	}

	public static void stop(){
		process.destroy();
	}
}
