/*
 * Latest-version response built on CommonEntity: an int version number, a force-update flag stored
 * as an int (1 or 0), release notes and the package download address, all read-only.
 */
package net.ralrivel.project.familycamp.entity;

import net.ralrivel.project.libs.entity.CommonEntity;

/**
 * 移动端最新版本信息
 */
public class MobileVersionEntity extends CommonEntity {

	private static final long serialVersionUID = 1L;

	/** 版本号 */
	private int mobileVersion;

	/** 是否强制更新 1是 0否 */
	private int mustUpdate;

	/** 更新说明 */
	private String title;

	/** 安装包下载地址 */
	private String mobileVersionUrl;

	public int getMobileVersion() {
		return mobileVersion;
	}

	public int getMustUpdate() {
		return mustUpdate;
	}

	public String getTitle() {
		return title;
	}

	public String getMobileVersionUrl() {
		return mobileVersionUrl;
	}

}
