/*
 * Named ranking period with read-only start and end time text, plus a checked flag toggled through
 * setIsChecked; as a transient field it starts false on every parsed instance.
 */
package net.ralrivel.project.familycamp.function.classranking.data;

/**
 * 排名统计时间段：名称和起止时间（yyyy-MM-dd HH:mm:ss）
 */
public class ClassRankingTimerDetailEntity {

	/** 时间段名称 */
	private String name;

	/** 开始时间 */
	private String startTime;

	/** 结束时间 */
	private String endTime;

	/** 是否选中（仅客户端使用，不参与解析） */
	private transient boolean checked;

	public String getName() {
		return name;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setIsChecked(boolean checked) {
		this.checked = checked;
	}
}
