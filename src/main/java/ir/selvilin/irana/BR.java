/*
 * Integer ids for named binding properties; the InnerBrLookup table in DataBinderMapperImpl pairs
 * each value here with this field's name, so convertBrIdToString(62) gives "viewModel" and
 * convertBrIdToString(8) gives "checkingDiscountCode".
 */
package ir.selvilin.irana;

public class BR {
  /**
   * Id 0 is the only zero here and maps back to "_all"; every other field has its own distinct
   * positive value, so no two names share an id and each reverse lookup in DataBinderMapperImpl is
   * unambiguous.
   */
  public static final int _all = 0;

  public static final int checkingDiscountCode = 8;

  public static final int coinCount = 9;

  public static final int coinName = 10;

  public static final int comment = 11;

  public static final int content = 12;

  public static final int factorsAdapter = 16;

  public static final int fetchResult = 17;

  public static final int formMakerAdapter = 18;

  public static final int isLoading = 19;

  public static final int liked = 26;

  public static final int loading = 27;

  public static final int message = 28;

  public static final int networkProblem = 30;

  public static final int noContent = 31;

  public static final int price = 32;

  public static final int questionTitle = 33;

  public static final int receiptCartAdapter = 43;

  public static final int redirectingToPayment = 45;

  public static final int request = 47;

  public static final int scoreName = 48;

  public static final int scorePayEnable = 49;

  public static final int scoreToPay = 50;

  public static final int searchSelectAdapter = 51;

  public static final int sending = 52;

  public static final int shoppingAdapter = 53;

  public static final int showClose = 54;

  public static final int showDiscount = 58;

  public static final int showSendBtn = 59;

  public static final int tileData = 60;

  public static final int totalScoreToMoney = 61;

  public static final int viewModel = 62;
}
