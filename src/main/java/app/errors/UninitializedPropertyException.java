package app.errors;

/**
 * Thrown by Intrinsics.throwUninitializedProperty for a property read before it was set.
 */
public class UninitializedPropertyException extends RuntimeException {
    /**
     * The message is passed to RuntimeException unchanged and is what getMessage() returns.
     */
    public UninitializedPropertyException(String message) {
        super(message);
    }
}
