package ir.selvilin.irana;

public class BR {
  public static final int _all = 0;

  public static final int checkingDiscountCode = 8;

  public static final int comment = 11;

  public static final int content = 12;

  public static final int factorsAdapter = 16;

  public static final int fetchResult = 17;

  public static final int formMakerAdapter = 18;

  public static final int liked = 26;

  public static final int loading = 27;

  public static final int message = 28;

  public static final int networkProblem = 30;

  public static final int noContent = 31;

  public static final int receiptCartAdapter = 43;

  public static final int redirectingToPayment = 45;

  public static final int request = 47;

  public static final int searchSelectAdapter = 48;

  public static final int showClose = 49;

  public static final int showDiscount = 58;

  public static final int showSendBtn = 59;

  public static final int viewModel = 60;
}
