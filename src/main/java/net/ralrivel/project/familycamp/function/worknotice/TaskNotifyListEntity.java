/*
 * Response for one page of work notices: the status comes from CommonExperimentClassEntity, and
 * items holds the page; WorkNoticeInfoActivity treats a null items list as an empty page.
 */
package net.ralrivel.project.familycamp.function.worknotice;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

/**
 * 作业通知列表应答（findTaskNotify.do）
 */
public class TaskNotifyListEntity extends CommonExperimentClassEntity {

	private static final long serialVersionUID = 1L;

	/** 通知列表，按发布时间倒序 */
	private List<TaskNotifyEntity> items;

	public List<TaskNotifyEntity> getItems() {
		return items;
	}
}
