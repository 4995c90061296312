/*
 * Checks the messages and stack traces produced by the null-check, uninitialized-property and
 * rounding helpers in Intrinsics and ParameterChecks. Two private callers, m and n, stand in as
 * the checked methods, so each message can be compared against the caller's class, method and
 * parameter names.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.errors.UninitializedPropertyException;

import org.junit.Test;

public class IntrinsicsTest {
    /**
     * The message must name this method and its parameter p, so the check is expected to read its
     * caller from the stack.
     */
    private void m(Object p) {
        Intrinsics.checkParameterIsNotNull(p, "p");
    }

    private void n(int index) {
        ParameterChecks.checkIsNotNullParameter(index, "q");
    }

    @Test
    public void checkParameterIsNotNullNamesTheCheckedMethodAndTrimsTheTrace() {
        m("set");
        NullPointerException e = assertThrows(NullPointerException.class, () -> m(null));
        assertEquals("Parameter specified as non-null is null: method app.util.IntrinsicsTest.m, parameter p", e.getMessage());
        // The top stack frame must be the caller m, which shows the helper's own frames are
        // dropped from the trace.
        assertEquals("m", e.getStackTrace()[0].getMethodName());
    }

    @Test
    public void checkNotNullAndUninitializedPropertyMessages() {
        Intrinsics.checkNotNull("set", "value");
        NullPointerException e = assertThrows(NullPointerException.class, () -> Intrinsics.checkNotNull(null, "value"));
        assertEquals("value must not be null", e.getMessage());
        // Here too the top frame belongs to the test class rather than to Intrinsics.
        assertEquals(IntrinsicsTest.class.getName(), e.getStackTrace()[0].getClassName());

        UninitializedPropertyException u = assertThrows(UninitializedPropertyException.class, () -> Intrinsics.throwUninitializedProperty("x"));
        assertEquals("lateinit property x has not been initialized", u.getMessage());
    }

    @Test
    public void roundFloatRoundsHalvesUpAndRejectsNaN() {
        // Halves round toward positive infinity, as with Math.round: 2.5 gives 3 but -2.5 gives
        // -2, and 2.49 falls to 2.
        assertEquals(3, Intrinsics.roundFloat(2.5f));
        assertEquals(-2, Intrinsics.roundFloat(-2.5f));
        assertEquals(2, Intrinsics.roundFloat(2.49f));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> Intrinsics.roundFloat(Float.NaN));
        assertEquals("Cannot round NaN value.", e.getMessage());
    }

    @Test
    public void parameterChecksThrowsOnlyForIndexZeroNamingTheCaller() {
        n(1);
        // Zero is the only index tested that throws, and the message names n and q just as the
        // object check names m and p.
        NullPointerException e = assertThrows(NullPointerException.class, () -> n(0));
        assertEquals("Parameter specified as non-null is null: method app.util.IntrinsicsTest.n, parameter q", e.getMessage());
    }
}
