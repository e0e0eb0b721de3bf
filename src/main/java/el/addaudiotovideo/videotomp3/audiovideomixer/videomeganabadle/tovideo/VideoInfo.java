/*
 * Plain mutable bean whose setters store values as given, so keeping start at or below end and
 * within the video is the caller's job.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.tovideo;

/**
 * The video being sliced and the slice chosen on it, in milliseconds.
 */
public class VideoInfo {
    private String path;
    private int startTime;
    private int endTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
