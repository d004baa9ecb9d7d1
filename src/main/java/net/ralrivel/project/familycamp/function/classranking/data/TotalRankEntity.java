/*
 * Read-only pair of a rank position and the matching completion count.
 */
package net.ralrivel.project.familycamp.function.classranking.data;

/**
 * 总排名：名次和完成（参与）总数
 */
public class TotalRankEntity {

	/** 名次 */
	private int rank;

	/** 完成（参与）总数 */
	private int count;

	public int getRank() {
		return rank;
	}

	public int getCount() {
		return count;
	}
}
