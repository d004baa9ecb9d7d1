/*
 * Holds one study summary: an activity type, a float total, a float target, a float array of day
 * counts and a String array of names.
 */
package net.ralrivel.project.familycamp.entity;

import java.io.Serializable;

public class StudyRecordEntity implements Serializable {

	private static final long serialVersionUID = 4298672128163131633L;

	private int activityType;

	private float count;
	
	/**
	 * dayCounts and names are set separately and never compared, so their lengths may differ. The
	 * getters return the stored arrays themselves, so a caller's edits change this object.
	 */
	private float[] dayCounts;

	private float target;
	
	private String[] names;

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public float getCount() {
		return count;
	}

	public void setCount(float count) {
		this.count = count;
	}

	public float[] getDayCounts() {
		return dayCounts;
	}

	public void setDayCounts(float[] dayCounts) {
		this.dayCounts = dayCounts;
	}

	public float getTarget() {
		return target;
	}

	public void setTarget(float target) {
		this.target = target;
	}

	public String[] getNames() {
		return names;
	}

	public void setNames(String[] names) {
		this.names = names;
	}
	

}
