/*
 * Response built on CommonEntity that carries one read-only int, the days left on the account.
 */
package net.ralrivel.project.familycamp.entity;

import net.ralrivel.project.libs.entity.CommonEntity;

/**
 * 学员账号到期信息
 */
public class OutOfDateEntity extends CommonEntity {

	private static final long serialVersionUID = 1L;

	/** 距到期的天数，负数表示已过期 */
	private int days;

	public int getDays() {
		return days;
	}

}
