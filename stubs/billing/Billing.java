package billing;

/**
 * Stand-in for the phone operator's billing service, which can't be had here. It sells nothing: it
 * logs each request and answers unpaid.
 */
public final class Billing {
	/** The answer to give; unpaid. */
	public static boolean paid=false;

	public static boolean pay(String item,int price,String code){
		System.out.println("billing: "+item+" "+price+" "+code+(paid? " paid" : " unpaid"));
		return paid;
	}
}
