package com.letv.universal.iplay;

import android.os.Bundle;

import java.util.Observer;

/**
 * 准备播放代理接口
 * 负责数据准备，例如根据条件模式去解析播放链接，例如去网络抓取数据，数据可能是个链接可能是个字节流，可能是两者的结合，最后返回给播放器（需求方）
 * 代理根据需求方的需求，去处理业务之间的交互关系！
 * 
 */
public interface IPlayProxy<T> {
	/**
	 * The result is delivered through the Observers added with addCallback, not returned.
	 */
	void requestAsync();

	/**
	 * T is whatever parameter type the implementation exposes.
	 */
	T getParameter();

	void setParameter(Bundle paramsBundle);

	/** 添加代理回调接口 ,设置业务方监听 **/
	void addCallback(Observer callback);

	/** 移除代理回调接口 ,设置业务方监听 **/
	void removeCallback(Observer callback);

	/** 停止代理，釋放資源 **/
	void stop();

	/** 釋放播放代理，釋放資源 **/
	void release();

	/** 重置播放代理，釋放資源 **/
	void reset();

	/**
	 * 选择清晰度
	 * 
	 * @param defination
	 */
	void requestByDefination(String defination);

}
