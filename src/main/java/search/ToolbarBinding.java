package search;

/**
 * Where the user came from on the way to a screen: a screen enters its kind and leaves it again.
 */
public final class ToolbarBinding {
    private static Source.Kind current;

    private ToolbarBinding() {
    }

    public static void enter(Source.Kind kind) {
        current = kind;
    }

    public static void leave() {
        current = null;
    }

    public static final class Source {
        public enum Kind {
            CONTENT
        }
    }
}
