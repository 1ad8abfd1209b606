/*
 * Bean read by getReview and saved whole by updateReview; the result screen's negative button
 * stores 9 in done.
 */
package jp.galdero.playingcardsmemorygame;

/**
 * Holds the review answer; done 0 still allows the review popup.
 */
public class Review {
	private int no;
	private int done;
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public int getDone() {
		return done;
	}
	public void setDone(int done) {
		this.done = done;
	}

}
