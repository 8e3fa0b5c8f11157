package com.brarevik.mod.cveditor.core.billingUtil;

/**
 * Carries the IabResult behind a billing failure. The exception message is taken from that result.
 */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabException(IabResult r) {
        this(r, null);
    }

    /**
     * Create a new IabException with the desired IabResult and an underlying cause.
     *
     * @param r     The desired IabResult.
     * @param cause Cause exception.
     */
    public IabException(IabResult r, Exception cause) {
        // r must be non-null, because its message is read before mResult is set.
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabResult getResult() {
        return mResult;
    }
}
