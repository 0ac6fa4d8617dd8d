/*
 * Result of one handle call. periodInfo is created with the context and has no setter, so handlers
 * fill the instance returned by getPeriodInfo; cancel, success and msg report the outcome.
 */
package cn.mimetia.echart.core.model.vo;

/**
 * 抓取结果
 */
public class DataHookHandlerContext{
	private PeriodInfo periodInfo=new PeriodInfo();
	private boolean cancel;
	private boolean success;
	private String msg;

	public PeriodInfo getPeriodInfo(){
		return periodInfo;
	}

	public boolean isCancel(){
		return cancel;
	}

	public void setCancel(boolean cancel){
		this.cancel = cancel;
	}

	public boolean isSuccess(){
		return success;
	}

	public void setSuccess(boolean success){
		this.success = success;
	}

	public String getMsg(){
		return msg;
	}

	public void setMsg(String msg){
		this.msg = msg;
	}
}
