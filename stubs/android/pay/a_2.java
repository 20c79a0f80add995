package android.pay;

/**
 * Stand-in for the SMS billing SDK that the game is built against (its client interface). See
 * b, the stand-in client.
 */
public interface a_2 {

    /** Starts the purchase of product mode. */
    void a(byte mode);

    /** True while the billing dialog is in front. */
    boolean a();

    /** The result to report: 1 paid, 2 failed or cancelled, anything else nothing. */
    int b();

    /** Acknowledges the result, so it is not granted twice. */
    void c();

    /** The product of a paid result. */
    int d();
}
