package rows;

import tv.perception.android.model.Content;

/**
 * A content row in the details overlay's list, such as the one now playing.
 */
public class ContentItem {

    public static class Data {
        private final Content content;

        public Data(Content content) {
            this.content = content;
        }

        public Content getContent() {
            return content;
        }
    }
}
