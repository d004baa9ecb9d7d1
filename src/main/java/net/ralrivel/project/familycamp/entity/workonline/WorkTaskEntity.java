package net.ralrivel.project.familycamp.entity.workonline;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

public class WorkTaskEntity extends CommonExperimentClassEntity{

    
    /**
     * Both fields start as null; readers must check before use, since no default statistics or
     * empty list is created.
     */
    private WorkTaskTotalStatistics total;
    private List<WorkTaskCourseCompleteEntity> specialtyRatio;
    
    /**
     * @return the total
     */
    public WorkTaskTotalStatistics getTotal() {
        return total;
    }
    /**
     * @param total the total to set
     */
    public void setTotal(WorkTaskTotalStatistics total) {
        this.total = total;
    }
    /**
     * @return the specialtyRatio
     */
    public List<WorkTaskCourseCompleteEntity> getSpecialtyRatio() {
        return specialtyRatio;
    }
    /**
     * @param specialtyRatio the specialtyRatio to set
     */
    public void setSpecialtyRatio(List<WorkTaskCourseCompleteEntity> specialtyRatio) {
        this.specialtyRatio = specialtyRatio;
    }
    
    
}
