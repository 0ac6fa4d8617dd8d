package cn.mimetia.echart.core.factory;

/**
 * 由调用方传入，处理器不调用其成员
 */
public class BeanFactory{
}
