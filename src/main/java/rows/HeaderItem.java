package rows;

/**
 * A row title in the details overlay's list.
 */
public class HeaderItem {

    public static class Data {
        private final String title;

        public Data(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
