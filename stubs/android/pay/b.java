package android.pay;

/**
 * Stand-in for the SMS billing SDK's client. No billing service exists here, so every request
 * stays unpaid: a() is false and b() 0; d() is the product of the last request, -1 before any.
 * Only a test's own call to paid() answers that request as paid, which c() clears.
 */
public class b implements a_2 {

    private int status;
    private int product = -1;

    @Override
    public void a(byte mode) {
        product = mode;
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

    /** For tests only: answers the next poll as paid for the last request's product. */
    public void paid() {
        this.status = 1;
    }
}
