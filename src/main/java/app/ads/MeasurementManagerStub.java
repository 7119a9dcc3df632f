/*
 * Abstract base for local MeasurementManager implementations on BinderStub.
 */
package app.ads;

public abstract class MeasurementManagerStub extends BinderStub implements MeasurementManager {
    public static final int RESERVED = 0;

    protected MeasurementManagerStub() {
        super(null);
    }
}
