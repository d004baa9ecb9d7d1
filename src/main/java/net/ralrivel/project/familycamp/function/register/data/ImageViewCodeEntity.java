package net.ralrivel.project.familycamp.function.register.data;

import net.ralrivel.project.libs.entity.CommonEntity;

/**
 * 图片验证码：code为验证码文字（小写）加盐后的md5，base64Image为图片
 */
public class ImageViewCodeEntity extends CommonEntity {

	private static final long serialVersionUID = 1L;

	/** 验证码文字加盐后的md5 */
	private String code;

	/** 验证码图片（base64） */
	private String base64Image;

	public String getCode() {
		return code;
	}

	public String getBase64Image() {
		return base64Image;
	}

}
