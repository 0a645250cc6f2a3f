/*
 * Holds one resolution's playback addresses and stream attributes. equals and hashCode compare the
 * same ten fields and leave out isSaasDrm, so instances work as values in sets and map keys.
 */
package com.lecloud.dispatcher.play.entity;

/**
 * 每个分辨率的播放地址信息实体
 *
 */
public class Video {

	/** 播放地址 */
	private String main_url;
	/** 备份播放地址 */
	private String backup_url_1;
	/** 备份播放地址 */
	private String backup_url_2;
	/** 备份播放地址 */
	private String backup_url_3;
	/** 当前播放地址的分辨率宽度 */
	private int vwidth;
	/** 当前播放地址的分辨率高度 */
	private int vheight;
	/** 当前播放地址的视频质量参数 */
	private String gbr;
	/** 保存信息 */
	private String storePath;
	/** 视频类型 */
	private String vtype;
	/** 当前分辨率分类 */
	private String definition;
	
	/** saas平台标识 */
	private boolean isSaasDrm;

	/**
	 * Left out of toString, equals and hashCode, so two objects that differ only in this flag are
	 * equal and hash alike.
	 */
	public boolean isSaasDrm() {
		return isSaasDrm;
	}

	public void setSaasDrm(boolean isSaasDrm) {
		this.isSaasDrm = isSaasDrm;
	}

	public String getMain_url() {
		return main_url;
	}

	public void setMain_url(String main_url) {
		this.main_url = main_url;
	}

	public String getBackup_url_1() {
		return backup_url_1;
	}

	public void setBackup_url_1(String backup_url_1) {
		this.backup_url_1 = backup_url_1;
	}

	public String getBackup_url_2() {
		return backup_url_2;
	}

	public void setBackup_url_2(String backup_url_2) {
		this.backup_url_2 = backup_url_2;
	}

	public String getBackup_url_3() {
		return backup_url_3;
	}

	public void setBackup_url_3(String backup_url_3) {
		this.backup_url_3 = backup_url_3;
	}

	public int getVwidth() {
		return vwidth;
	}

	public void setVwidth(int vwidth) {
		this.vwidth = vwidth;
	}

	public int getVheight() {
		return vheight;
	}

	public void setVheight(int vheight) {
		this.vheight = vheight;
	}

	public String getGbr() {
		return gbr;
	}

	public void setGbr(String gbr) {
		this.gbr = gbr;
	}
	
	public String getStorePath() {
		return storePath;
	}

	public void setStorePath(String storePath) {
		this.storePath = storePath;
	}

	public String getVtype() {
		return vtype;
	}

	public void setVtype(String vtype) {
		this.vtype = vtype;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	/**
	 * Prints the same ten fields that equals compares; isSaasDrm is not shown.
	 */
	@Override
	public String toString() {
		return "Video [main_url=" + main_url + ", backup_url_1="
				+ backup_url_1 + ", backup_url_2=" + backup_url_2
				+ ", backup_url_3=" + backup_url_3 + ", vwidth=" + vwidth
				+ ", vheight=" + vheight + ", gbr=" + gbr + ", storePath="
				+ storePath + ", vtype=" + vtype + ", definition=" + definition
				+ "]";
	}

	/**
	 * Folds the ten fields in a fixed order with multiplier 31 from a start of 1, a null String
	 * adding 0, and int overflow simply wraps. E.g. if every field is null or zero, each step is
	 * result times 31, giving 31 to the power 10 wrapped to int.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((backup_url_1 == null) ? 0 : backup_url_1.hashCode());
		result = prime * result
				+ ((backup_url_2 == null) ? 0 : backup_url_2.hashCode());
		result = prime * result
				+ ((backup_url_3 == null) ? 0 : backup_url_3.hashCode());
		result = prime * result
				+ ((definition == null) ? 0 : definition.hashCode());
		result = prime * result + ((gbr == null) ? 0 : gbr.hashCode());
		result = prime * result
				+ ((main_url == null) ? 0 : main_url.hashCode());
		result = prime * result
				+ ((storePath == null) ? 0 : storePath.hashCode());
		result = prime * result + vheight;
		result = prime * result + ((vtype == null) ? 0 : vtype.hashCode());
		result = prime * result + vwidth;
		return result;
	}

	/**
	 * Checks the same fields as hashCode, so equal objects always get equal hash codes.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain Video.
		if (getClass() != obj.getClass())
			return false;
		Video other = (Video) obj;
		// Two nulls count as equal, while null against a value does not; each String field below
		// repeats this pattern.
		if (backup_url_1 == null) {
			if (other.backup_url_1 != null)
				return false;
		} else if (!backup_url_1.equals(other.backup_url_1))
			return false;
		if (backup_url_2 == null) {
			if (other.backup_url_2 != null)
				return false;
		} else if (!backup_url_2.equals(other.backup_url_2))
			return false;
		if (backup_url_3 == null) {
			if (other.backup_url_3 != null)
				return false;
		} else if (!backup_url_3.equals(other.backup_url_3))
			return false;
		if (definition == null) {
			if (other.definition != null)
				return false;
		} else if (!definition.equals(other.definition))
			return false;
		if (gbr == null) {
			if (other.gbr != null)
				return false;
		} else if (!gbr.equals(other.gbr))
			return false;
		if (main_url == null) {
			if (other.main_url != null)
				return false;
		} else if (!main_url.equals(other.main_url))
			return false;
		if (storePath == null) {
			if (other.storePath != null)
				return false;
		} else if (!storePath.equals(other.storePath))
			return false;
		// int fields compare by value directly.
		if (vheight != other.vheight)
			return false;
		if (vtype == null) {
			if (other.vtype != null)
				return false;
		} else if (!vtype.equals(other.vtype))
			return false;
		if (vwidth != other.vwidth)
			return false;
		return true;
	}
}
