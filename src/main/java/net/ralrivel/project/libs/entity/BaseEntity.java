/*
 * Holds the id, name and paging target code shared by list items; being Serializable, instances
 * can be written into an Intent or Bundle.
 */
package net.ralrivel.project.libs.entity;

import java.io.Serializable;

/**
 * 列表项实体基类：编号和名称
 */
public class BaseEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	/**
	 * 分页定位码（列表首/尾项的此值作为刷新/加载更多的起点）
	 */
	private String targetCode;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTargetCode() {
		return targetCode;
	}

	public void setTargetCode(String targetCode) {
		this.targetCode = targetCode;
	}
}
