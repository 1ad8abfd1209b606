/*
 * Plain holder for a play-count record: a number and a count of times.
 */
package jp.galdero.playingcardsmemorygame;

public class Playcount {
	private int no;
	private int times;
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}

}
