/*
 * Read-only weekly task totals: tasks assigned, tasks completed and participation count, each an
 * int with a getter only.
 */
package net.ralrivel.project.familycamp.entity.workonline;

/**
 * 任务总统计：一周内任务总数、已完成数、参与数
 */
public class WorkTaskTotalStatistics {

    /** 任务总数 */
    private int count;

    /** 已完成任务数 */
    private int completed;

    /** 参与数（课堂表现） */
    private int attendCount;

    public int getCount() {
        return count;
    }

    public int getCompleted() {
        return completed;
    }

    public int getAttendCount() {
        return attendCount;
    }
}
