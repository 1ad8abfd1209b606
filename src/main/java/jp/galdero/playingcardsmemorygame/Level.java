/*
 * Mutable bean read with DatabaseHelper.getLevel and written back whole with updatelevel; the
 * third win at the top level sets times back to 0 as level rises.
 */
package jp.galdero.playingcardsmemorygame;

/**
 * Holds the highest unlocked level and the wins counted towards the next one.
 */
public class Level {
	private int no;
	private int level;
	private int times;
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}

}
