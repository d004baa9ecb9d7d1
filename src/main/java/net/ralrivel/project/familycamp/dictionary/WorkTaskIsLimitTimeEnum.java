/*
 * Defines whether a work task is time limited as two constants, each with a number and a display
 * label, and maps a number back to one.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

public enum WorkTaskIsLimitTimeEnum {
	Limit(1, "限时"),
	UnLimit(2,"不限时");
	
	private int value;
	
	private String lebal;
	
	private WorkTaskIsLimitTimeEnum(int value,String lebal) {
		this.value=value;
		this.lebal=lebal;
	}
	
	public static List<WorkTaskIsLimitTimeEnum> getEnumValues(){
		return Arrays.asList(WorkTaskIsLimitTimeEnum.values());
	}
	
	public int getValue() {
		return this.value;
	}
	public String getLebal(){
		return this.lebal;
	}

	/**
	 * Returns Limit for 1, UnLimit for 2 and null otherwise; being an instance method, it must be
	 * called on a constant.
	 */
	public WorkTaskIsLimitTimeEnum prase(int value){
		WorkTaskIsLimitTimeEnum completeStateEnum=null;
		switch (value) {
		case 1:
			completeStateEnum=Limit;
			break;
		case 2:
			completeStateEnum=UnLimit;
			break;
		default:
			break;
		}
		
		return completeStateEnum;
	}
	
}
