/*
 * Plain holder for one audio track in the picker list: title, file path, duration and size already
 * formatted as display text, and the album id used to look up album art.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile;

public class AudioItem {
    public boolean selected = false;
    public String title;
    public String path;
    public String duration;
    public String size;
    public int position;
    /**
     * Boxed; the adapter unboxes it when it appends it to the album-art URI.
     */
    public Long albumId;

    public AudioItem(String title, String path, String duration, String size, int position, boolean selected, Long albumId) {
        this.title = title;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.position = position;
        this.selected = selected;
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }

    public Long getAlbumId() {
        return albumId;
    }
}
