package net.ralrivel.project.familycamp.function.workonline.adapter;

/**
 * 任务所属的课程活动（UserTaskData.lessonActivity 的类型，应用不读其中的字段）
 */
public class LessonActivityData {
}
