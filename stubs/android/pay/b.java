package android.pay;

/**
 * Stand-in for the SMS billing SDK's client. No billing service exists here, so every request
 * stays unpaid: a() is false, b() 0 and d() -1. Only a test's own call to paid(..) sets a paid
 * answer, which c() clears.
 */
public class b implements a_2 {

    /** The mode of the last request, -1 before any. */
    public int requested = -1;
    private int status;
    private int product = -1;

    @Override
    public void a(byte mode) {
        requested = mode;
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public int b() {
        return status;
    }

    @Override
    public void c() {
        status = 0;
        product = -1;
    }

    @Override
    public int d() {
        return product;
    }

    /** For tests only: answers the next poll as paid for the given product. */
    public void paid(int product) {
        this.status = 1;
        this.product = product;
    }
}
