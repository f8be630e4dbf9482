package entries;

/**
 * Rows of the app's lists that are not items: section headers.
 */
public final class ListEntries {

    private ListEntries() {
    }

    public static final class Header {
        private final String title;

        public Header(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
