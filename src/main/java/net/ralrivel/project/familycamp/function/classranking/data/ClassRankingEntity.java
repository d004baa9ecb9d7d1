package net.ralrivel.project.familycamp.function.classranking.data;

import java.util.List;

import net.ralrivel.project.libs.entity.CommonExperimentClassEntity;

/**
 * Server response for the class ranking, holding per-specialty ranks and the overall rank.
 */
public class ClassRankingEntity extends CommonExperimentClassEntity{

	private List<SpecialtyRankEntity> specialtyRank;
	private TotalRankEntity totalRank;
	/**
	 * @return the specialtyRank
	 */
	public List<SpecialtyRankEntity> getSpecialtyRank() {
		return specialtyRank;
	}
	/**
	 * @param specialtyRank the specialtyRank to set
	 */
	public void setSpecialtyRank(List<SpecialtyRankEntity> specialtyRank) {
		this.specialtyRank = specialtyRank;
	}
	/**
	 * @return the totalRank
	 */
	public TotalRankEntity getTotalRank() {
		return totalRank;
	}
	/**
	 * @param totalRank the totalRank to set
	 */
	public void setTotalRank(TotalRankEntity totalRank) {
		this.totalRank = totalRank;
	}
}
