/*
 * Per-subject task completion counts, comparable by numeric subject code so a list of them can be
 * sorted with Collections.sort.
 */
package net.ralrivel.project.familycamp.entity.workonline;

/**
 * 单个专业（课程）的任务完成情况，按专业代码排序
 */
public class WorkTaskCourseCompleteEntity implements Comparable<WorkTaskCourseCompleteEntity> {

    /** 专业代码（数字文本） */
    private String specialtyCode;

    /** 专业名称 */
    private String specialtyName;

    /** 已完成数 */
    private int completed;

    /** 任务总数 */
    private int count;

    public String getSpecialtyCode() {
        return specialtyCode;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public int getCompleted() {
        return completed;
    }

    public int getCount() {
        return count;
    }

    /**
     * 按专业代码的数值升序
     */
    @Override
    public int compareTo(WorkTaskCourseCompleteEntity another) {
        // Parsing as numbers makes "9" sort before "10", where text order would put "10" first; a
        // null or non-numeric code throws NumberFormatException here.
        int mine = Integer.parseInt(specialtyCode);
        int other = Integer.parseInt(another.getSpecialtyCode());
        // Comparing instead of subtracting means codes of opposite sign cannot overflow the
        // result.
        return mine < other ? -1 : (mine == other ? 0 : 1);
    }
}
