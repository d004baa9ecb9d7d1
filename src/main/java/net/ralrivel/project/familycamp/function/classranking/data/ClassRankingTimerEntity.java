/*
 * Response entity that carries the list of statistics time periods on top of the
 * CommonExperimentClassEntity fields; ClassRankingTimerAdapter reads the list through
 * getStatisticsTimeList.
 */
package net.ralrivel.project.familycamp.function.classranking.data;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

public class ClassRankingTimerEntity
	extends CommonExperimentClassEntity
{

	private List<ClassRankingTimerDetailEntity> statisticsTimeList;

	/**
	 * @return the statisticsTimeList
	 */
	public List<ClassRankingTimerDetailEntity> getStatisticsTimeList() {
		return statisticsTimeList;
	}

	/**
	 * @param statisticsTimeList the statisticsTimeList to set
	 */
	public void setStatisticsTimeList(List<ClassRankingTimerDetailEntity> statisticsTimeList) {
		this.statisticsTimeList = statisticsTimeList;
	}
}
