/*
 * Mutable bean handed to DatabaseHelper.insertcard and returned by getAllcards; number is kept as
 * text, so a ten is the two characters "10".
 */
package jp.galdero.playingcardsmemorygame;

/**
 * One card of a round, as stored in question_cards: type is the suit (c, d, h, s), number the rank
 * (1 to 13).
 */
public class Card {
	private int no;
	private String type;
	private String number;
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}

}
