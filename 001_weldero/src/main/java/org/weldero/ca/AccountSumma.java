package org.weldero.ca;

/**
 * Debit and credit sums of an account.
 */
public class AccountSumma {
	private String account;
	private int debit;
	private int credit;

	public void setAccount(String account) {
		this.account = account;
	}
	public void setDebit(int debit) {
		this.debit = debit;
	}
	public void setCredit(int credit) {
		this.credit = credit;
	}
}
