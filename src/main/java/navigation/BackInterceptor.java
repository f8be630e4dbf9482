package navigation;

/**
 * A screen that may take the back key before the back stacks are popped.
 */
public interface BackInterceptor {
    boolean consumesBack();
}
