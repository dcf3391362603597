/*
 * Holds one calendar day cell: its x and y position, day number and balance, plus fill and text
 * colors that setBalance recomputes from the balance.
 */
package com.solmetix.travel.model;

public class DayRect {
	private final int UN_SELECT_COLOR = 0xFFEDEDED;
	private final int UN_SELECT_TEXT_COLOR = 0xFF999999;
	private final int CAN_SELECT_COLOR = 0xFFFBE2CC;
	private final int CAN_SELECT_TEXT_COLOR = 0xFF000000;
	private final int BALANCE_TEXT_COLOR = 0xFF28AD51;
	/**
	 * The fields are public, so writing balance directly skips the color update that setBalance
	 * performs.
	 */
	public int color = UN_SELECT_COLOR;
	public int tex_color = UN_SELECT_TEXT_COLOR;
	public int balance_color = BALANCE_TEXT_COLOR;
	public int balance = 0;
	public int x;
	public int y;
	public int day;

	public DayRect(int x, int y, int day) {
		super();
		this.x = x;
		this.y = y;
		this.day = day;
	}

	public int getBalance() {
		return this.balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
		// A positive balance selects the selectable colors, while zero or a negative balance
		// brings back the unselected ones; balance_color never changes.
		if (balance > 0) {
			this.color = CAN_SELECT_COLOR;
			this.tex_color = CAN_SELECT_TEXT_COLOR;
		} else {
			this.color = UN_SELECT_COLOR;
			this.tex_color = UN_SELECT_TEXT_COLOR;
		}
	}

}
