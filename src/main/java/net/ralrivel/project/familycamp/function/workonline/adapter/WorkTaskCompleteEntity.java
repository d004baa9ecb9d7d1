/*
 * Carries a task state and a list of student task groups on top of CommonExperimentClassEntity.
 * WorkTaskCompleteAdapter reads only the list, through getStudentTaskDatas, and takes the task
 * state as a separate constructor argument.
 */
package net.ralrivel.project.familycamp.function.workonline.adapter;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

public class WorkTaskCompleteEntity  extends CommonExperimentClassEntity  {
  
	private int taskState;
	private List<StudentTaskData> studentTasks;
	public List<StudentTaskData> getStudentTaskDatas() {
		return studentTasks;
	}
	public void setStudentTaskDatas(List<StudentTaskData> studentTasks) {
		this.studentTasks = studentTasks;
	}
	public int getTaskState() {
		return taskState;
	}
	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}
	
}
