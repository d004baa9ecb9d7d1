package net.ralrivel.project.familycamp.function.classranking.data;

/**
 * Raw Comparable, so compareTo takes Object and casts; comparing with anything else throws
 * ClassCastException.
 */
public class SpecialtyRankEntity  implements Comparable{

	private String specialtyCode;
	private String specialtyName;
	private int completed;
	private int avgCompleted;
	private int firstCompleted;
	private int rank;
	/**
	 * @return the specialtyCode
	 */
	public String getSpecialtyCode() {
		return specialtyCode;
	}
	/**
	 * @param specialtyCode the specialtyCode to set
	 */
	public void setSpecialtyCode(String specialtyCode) {
		this.specialtyCode = specialtyCode;
	}
	/**
	 * @return the specialtyName
	 */
	public String getSpecialtyName() {
		return specialtyName;
	}
	/**
	 * @param specialtyName the specialtyName to set
	 */
	public void setSpecialtyName(String specialtyName) {
		this.specialtyName = specialtyName;
	}
	/**
	 * @return the completed
	 */
	public int getCompleted() {
		return completed;
	}
	/**
	 * @param completed the completed to set
	 */
	public void setCompleted(int completed) {
		this.completed = completed;
	}
	/**
	 * @return the avgCompleted
	 */
	public int getAvgCompleted() {
		return avgCompleted;
	}
	/**
	 * @param avgCompleted the avgCompleted to set
	 */
	public void setAvgCompleted(int avgCompleted) {
		this.avgCompleted = avgCompleted;
	}
	/**
	 * @return the firstCompleted
	 */
	public int getFirstCompleted() {
		return firstCompleted;
	}
	/**
	 * @param firstCompleted the firstCompleted to set
	 */
	public void setFirstCompleted(int firstCompleted) {
		this.firstCompleted = firstCompleted;
	}
	/**
	 * @return the rank
	 */
	public int getRank() {
		return rank;
	}
	/**
	 * @param rank the rank to set
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}
	@Override
	public int compareTo(Object object) {
		SpecialtyRankEntity specialty = (SpecialtyRankEntity)object;
        // Orders by specialty code as text, so "10" comes before "9"; a null code on either side
        // throws.
        return this.specialtyCode.compareTo(specialty.getSpecialtyCode());
	}
}
