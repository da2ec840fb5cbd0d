/*
 * Holds a payee bank account as four public String fields: holder name, account number, bank and
 * branch. They are set directly or through the constructor in that order.
 */
package cn.miletec.mode;

/**
 * 收款账户
 *
 */
public class PaymentAccount
{
	public String accountName;
	public String acountNum;
	public String bankName;
	public String subBankName;
	
	public PaymentAccount()
	{
		
	}
	
	public PaymentAccount(String accountName, String acountNum, String bankName, String subBankName)
	{
		super();
		this.accountName = accountName;
		this.acountNum = acountNum;
		this.bankName = bankName;
		this.subBankName = subBankName;
	}

	
	
	
	
}
