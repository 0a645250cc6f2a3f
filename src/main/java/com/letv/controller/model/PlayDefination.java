/*
 * Holds one video definition (id, name, level) and turns a map of definition ids to names into a
 * list of these entries.
 */
package com.letv.controller.model;

import com.lecloud.leutils.LeLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 视频清晰度实体
 * 
 */
public class PlayDefination implements Serializable {
	private static final long serialVersionUID = 8516275753563294847L;
	private static final String TAG = "PlayDefination";
	/** 清晰度id **/
	public String id;
	/** 清晰度名称 **/
	public String name;
	/** 清晰度等级 **/
	public int level;

	public static ArrayList<PlayDefination> coverDefination(Map<String, String> defs) {
		ArrayList<PlayDefination> rates = new ArrayList<PlayDefination>();
		// Levels count up from 251 in the map's iteration order, so a three-entry map gives 251,
		// 252 and 253. Which id gets which level depends on the Map implementation passed in.
		int index = 251;
		for (Iterator<Map.Entry<String, String>> iterator = defs.entrySet().iterator(); iterator.hasNext();) {
			PlayDefination rate = new PlayDefination();
			Map.Entry<String, String> item = iterator.next();
			rate.id = item.getKey();
			rate.name = item.getValue();
			rate.level = index++;
			LeLog.d(TAG, "id:" + rate.id + ",name:" + rate.name + ",level:" + rate.level);
			rates.add(rate);
		}
		return rates;
	}
}
