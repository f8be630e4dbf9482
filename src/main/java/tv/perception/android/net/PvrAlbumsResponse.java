/*
 * Reads the recording albums from the reply and, once processed, stores them in ProfileCache for
 * later readers.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import data.ProfileCache;
import tv.perception.android.model.PvrAlbum;

public class PvrAlbumsResponse extends ApiResponse {

    /**
     * Empty by default, so the cache receives an empty list when the reply has no albums key.
     */
    @JsonProperty("albums")
    private ArrayList<PvrAlbum> albums = new ArrayList<>();

    @Override
    public void afterProcess() {
        super.afterProcess();
        ProfileCache.setAlbums(albums);
    }

    public ArrayList<PvrAlbum> getAlbums() {
        return albums;
    }
}
