/*
 * Serializable description of an activity that holds its list of LiveInfo entries, error fields
 * and cover configuration. Besides plain accessors, its lookup methods search that list by index,
 * by id and by playability. getCanPlayLiveInfos decides which entries count as playable, and
 * getFirstCanPlayLiveInfo and currentIsLiveToVod build on its result. Playability reads the global
 * LeCloudPlayerConfig, so the same data gives different answers when the live-to-VOD setting
 * changes.
 */
package com.lecloud.entity;

import android.text.TextUtils;

import com.lecloud.config.LeCloudPlayerConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionInfo implements Serializable {
	private static final long serialVersionUID = 3275024694823553537L;
	private String activityId;
	private String businessline;
	private String activityName;
	private String ark;
	private int liveNum;
	private String description;
	private String coverImgUrl;
	private String playerPageUrl;
	private List<LiveInfo> lives;
	private String errCode;
	private String errMsg;
	/**
	 * Read only by isPano, where the value 1 alone counts as true.
	 */
	private  int needFullView;
	private CoverConfig coverConfig;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getCoverImgUrl() {
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLiveNum() {
		return liveNum;
	}

	public void setLiveNum(int liveNum) {
		this.liveNum = liveNum;
	}

	public String getPlayerPageUrl() {
		return playerPageUrl;
	}

	public void setPlayerPageUrl(String playerPageUrl) {
		this.playerPageUrl = playerPageUrl;
	}

	public List<LiveInfo> getLiveInfos() {
		return lives;
	}

	public void setLiveInfos(List<LiveInfo> lives) {
		this.lives = lives;
	}
	
	/**
	 * Returns null for a null or empty list, but an index outside the range of a non-empty list
	 * still throws IndexOutOfBoundsException from get.
	 */
	public LiveInfo getLiveInfo(int index) {
		if(this.lives == null || this.lives.size() == 0) {
			return null;
		}
		return this.lives.get(index);
	}
	
	/**
	 * Calls equals on each entry's id, so a null id in the list throws; a null argument matches
	 * nothing and gives null. When ids repeat, the first match wins.
	 */
	public LiveInfo getLiveInfoById(String liveId) {
		if(this.lives != null) {
			for(LiveInfo entry : this.lives) {
				if(entry.getLiveId().equals(liveId)) {
					return entry;
				}
			}
		}
		
		return null;
	}
	
	public LiveInfo getFirstCanPlayLiveInfo() {
		List<LiveInfo> canPlays = getCanPlayLiveInfos();
		if (canPlays.isEmpty()) {
			return null;
		}
		
		return canPlays.get(0);
	}
	
	/**
	 * Always returns a new list, never null, so callers can test isEmpty on it directly.
	 */
	public List<LiveInfo> getCanPlayLiveInfos() {
		List<LiveInfo> canPlays = new ArrayList<LiveInfo>();
		if (lives != null) {
			for (LiveInfo info : lives) {
				// An entry counts if it is live now, or if it has ended and live-to-VOD is
				// enabled. For example, with statuses 1, 3 and 0 and the setting on, the first two
				// are kept in that order.
				if (info.isOnUse()
						|| (LeCloudPlayerConfig.getInstance().isUseLiveToVod()
						&& info.isEnd()
						)) {
					canPlays.add(info);
				}
			}
		}
		return canPlays;
	}

	/**
	 * True only when the setting is on and the first playable entry has ended. For statuses 3 and
	 * 1 the answer is true even though a live entry follows.
	 */
	public boolean currentIsLiveToVod() {

		if (LeCloudPlayerConfig.getInstance().isUseLiveToVod()) {
			List<LiveInfo> canPlays = getCanPlayLiveInfos();
			if (canPlays.size()> 0) {
				LiveInfo liveInfo = canPlays.get(0);
				return liveInfo.isEnd();
			}
		}

		return false;
	}
	
	/**
	 * Uses the null-tolerant TextUtils.equals, unlike getLiveInfoById, so a null id in the list
	 * matches a null argument instead of throwing.
	 */
	public int IndexOfLiveInfo(String liveId) {
		if (lives == null) {
			return -1;
		}
		for(LiveInfo li: lives) {
			if(TextUtils.equals(li.getLiveId(),liveId)) {
				// indexOf searches again using equals; LiveInfo does not override equals, so it
				// finds this same reference.
				return lives.indexOf(li);
			}
		}
		
		return -1;
	}
	
	/**
	 * Leaves out description, URLs, error fields and cover config.
	 */
	@Override
	public String toString() {
		String liveInfoDesc = "";
		if (lives != null) {
			liveInfoDesc = lives.toString();
		}
		return "ActionInfo [activityId=" + activityId + ", activityName="
				+ activityName + ", ark=" + ark + ", liveNum=" + liveNum
				+ ",lives:" + liveInfoDesc + "]";
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getArk() {
		return ark;
	}

	public void setArk(String ark) {
		this.ark = ark;
	}

	public boolean isPano(){
		return needFullView == 1;
	}


	public void setCoverConfig(CoverConfig coverConfig){
		this.coverConfig = coverConfig;
	}

	public CoverConfig getCoverConfig() {
		return coverConfig;
	}

	public void setBusinessline(String businessline) {
		this.businessline = businessline;
	}

	public String getBusinessline() {
		return businessline;
	}
}
