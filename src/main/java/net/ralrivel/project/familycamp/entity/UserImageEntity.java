/*
 * Avatar upload response built on CommonEntity, returning the new image's stored relative path and
 * its full address, both read-only.
 */
package net.ralrivel.project.familycamp.entity;

import net.ralrivel.project.libs.entity.CommonEntity;

/**
 * 头像上传结果
 */
public class UserImageEntity extends CommonEntity {

	private static final long serialVersionUID = 1L;

	/** 头像在服务器上的相对路径 */
	private String imagePath;

	/** 头像的完整地址 */
	private String absImageUrl;

	public String getImagePath() {
		return imagePath;
	}

	public String getAbsImageUrl() {
		return absImageUrl;
	}

}
