/*
 * Defines a work task's two completion states, each with a number and a display label, and maps a
 * number back to its state.
 */
package net.ralrivel.project.familycamp.dictionary;

import java.util.Arrays;
import java.util.List;

public enum WorkTaskCompleteStateEnum {
	Uncomplete(1, "未完成"),
	Complete(2,"已完成");

	private int value;
	
	private String lebal;
	
	private WorkTaskCompleteStateEnum(int value,String lebal) {
		this.value=value;
		this.lebal=lebal;
	}
	
	public int getValue() {
		return this.value;
	}
	public String getLebal(){
		return this.lebal;
	}
	/**
	 * Returns Uncomplete for 1, Complete for 2 and null otherwise; being an instance method, it
	 * must be called on a constant.
	 */
	public WorkTaskCompleteStateEnum prase(int value){
		WorkTaskCompleteStateEnum completeStateEnum=null;
		switch (value) {
		case 1:
			completeStateEnum=Uncomplete;
			break;
		case 2:
			completeStateEnum=Complete;
			break;
		default:
			break;
		}
		
		return completeStateEnum;
	}
	
	public static List<WorkTaskCompleteStateEnum> getEnumValues(){
		return Arrays.asList(WorkTaskCompleteStateEnum.values());
	}
	
}
