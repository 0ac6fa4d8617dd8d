/*
 * Wraps the current PeriodDef passed to a handler; main and the tests set it before calling
 * handle.
 */
package cn.mimetia.echart.core.model.vo;

/**
 * 待更新的期号数据
 */
public class UpdatePeriodData{
	private PeriodDef currentPeriodDef;

	public PeriodDef getCurrentPeriodDef(){
		return currentPeriodDef;
	}

	public void setCurrentPeriodDef(PeriodDef currentPeriodDef){
		this.currentPeriodDef = currentPeriodDef;
	}
}
