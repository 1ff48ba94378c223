/*
 * Stand-in for the app's fork of JieCaoVideoPlayer (the fork's API is not served): a player view
 * over the platform's media player (a VideoView) with a title line. A tap plays or pauses and is
 * told to the VideoCallback; a video played to its end is told to the VideoJiFenCallback (points
 * for watching). releaseAllVideos stops every player.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class JCVideoPlayer extends FrameLayout {

    public interface VideoCallback {
        void clickVideo(View view);
    }

    public interface VideoJiFenCallback {
        void clickJiFenVideo();
    }

    private static final List<JCVideoPlayer> players = new ArrayList<>();

    private final VideoView videoView;
    private final TextView titleView;
    private String url;
    private VideoCallback videoCallback;
    private VideoJiFenCallback jiFenCallback;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(16, 16, 16, 16);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        videoView.setOnCompletionListener(mp -> {
            if (jiFenCallback != null) {
                jiFenCallback.clickJiFenVideo();
            }
        });
        setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
            if (videoCallback != null) {
                videoCallback.clickVideo(v);
            }
        });
        players.add(this);
    }

    /**
     * Sets the video: its url, whether it plays at once, its thumbnail (not shown here), its
     * title, the context, the callbacks and the video's id.
     */
    public void setUp(String url, boolean autoPlay, String thumbUrl, String title, Context context,
                      VideoCallback videoCallback, VideoJiFenCallback jiFenCallback, String id) {
        this.url = url;
        this.videoCallback = videoCallback;
        this.jiFenCallback = jiFenCallback;
        titleView.setText(title);
        videoView.setVideoURI(Uri.parse(url));
        if (autoPlay) {
            videoView.start();
        }
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** Stops this player and frees its media player. */
    public void releaseMedia() {
        videoView.stopPlayback();
        players.remove(this);
    }

    /** Stops every player. */
    public static void releaseAllVideos() {
        for (JCVideoPlayer player : new ArrayList<>(players)) {
            player.videoView.stopPlayback();
        }
    }
}
