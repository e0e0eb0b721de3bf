/*
 * Plays a chosen video with a slice bar for its start and end, lets the user pick an audio file in
 * another screen and choose where that audio starts, then mixes both into a new MP4. Slice moves
 * reach videoInfo through the video bar's listener. The audio choice arrives through static fields
 * on MyApplication, which onActivityResult reads for request 102. While the video plays,
 * ProgressUpdater polls both players every 50 ms and stops them at the right slice edge. Create
 * runs MixAudioTask, then an interstitial ad, then the share screen for request 101, whose OK
 * result closes this screen.
 */
package el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.tovideo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.R;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.activity.ShareActivity1;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass.LauncherActivity;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.adclass.MyApplication;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile.SelectAudio;
import el.addaudiotovideo.videotomp3.audiovideomixer.videomeganabadle.audiofile.CursorUtils;
import mixer.AudioMixer;
import mixer.MixSettings;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class AddAudioInVideo extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private ProgressDialog adProgressDialog;
    AudioSliceSeekBar audioSeekBar;
    LinearLayout audioSelectLayout;
    LinearLayout addLayout;
    MediaPlayer audioPlayer;
    TextView audioNameView;
    ImageView createButton;
    TextView endAudioView;
    TextView fileNameView;
    private ProgressDialog mixProgressDialog;
    /**
     * Static so the share runnable can read it. The mix task first sets it to the output folder
     * and then to the full path of the new file.
     */
    public static String mixOutputPath;
    ImageView backButton;
    ImageView playButton;
    ImageView screenImage;
    /**
     * Static copy of the video's left slice position. The add buttons take it just before opening
     * the audio picker, and onActivityResult puts it back when a selection returns.
     */
    private static int savedLeftProgress;
    LinearLayout addAudioLayout;
    ImageView addOtherButton;
    TextView startAudioView;
    ImageView closeButton;
    Context context;
    private TextView leftPointerView;
    private TextView rightPointerView;
    /**
     * Holds the video path and the slice start and end in milliseconds. onCreate may replace it
     * with a retained instance.
     */
    private VideoInfo videoInfo ;
    VideoSliceSeekBar videoSeekBar;
    VideoView videoView;
    /**
     * Boxed flag that the play button flips and pause or completion resets. togglePlayback goes by
     * the VideoView's real state, not by this flag.
     */
    Boolean videoPlaying = false;
    private ProgressUpdater progressUpdater;
    /**
     * Handler that polls positions while the video plays. It is bound to the looper of the thread
     * that builds the activity, because the no-argument Handler constructor uses the current
     * thread's looper.
     */
    private class ProgressUpdater extends Handler {
        /**
         * Lets scheduleUpdate queue only one message 0 at a time, so repeated calls from several
         * listeners don't start parallel polling loops.
         */
        private boolean updatePending;
        /**
         * The delayed tick goes back through scheduleUpdate, so it obeys updatePending like any
         * direct request.
         */
        private Runnable updateTask = new Runnable() {
            public void run() {
                scheduleUpdate();
            }
        };
        private ProgressUpdater() { this.updatePending = false; }
        private void scheduleUpdate() {
            if (!this.updatePending) {
                this.updatePending = true;
                this.sendEmptyMessage(0);
            }
        }
        /**
         * Clears the flag first so the next tick can queue itself. Polling goes on while the video
         * plays and its position is below the right thumb. For example, with the right thumb at
         * 8000 ms, a tick at 7950 ms posts another tick 50 ms later, and a tick at 8020 ms pauses
         * the video and ends the loop.
         */
        public void handleMessage(Message message) {
            this.updatePending = false;
            AddAudioInVideo.this.videoSeekBar.updatePlaybackProgress(AddAudioInVideo.this.videoView.getCurrentPosition());
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                // The audio marker moves only while audio is actually playing. A paused or
                // unprepared player leaves the audio bar still.
                AddAudioInVideo.this.audioSeekBar.updatePlaybackProgress(AddAudioInVideo.this.audioPlayer.getCurrentPosition());
            }

            if (AddAudioInVideo.this.videoView.isPlaying() && AddAudioInVideo.this.videoView.getCurrentPosition() < AddAudioInVideo.this.videoSeekBar.getRightProgress())
                postDelayed(this.updateTask, 50L);

            else {
                // Only a video that is still playing is paused here. A clip that already ended
                // only gets the bar resets below.
                if (AddAudioInVideo.this.videoView.isPlaying()) {
                    AddAudioInVideo.this.videoView.pause();
                    AddAudioInVideo.this.playButton.setImageResource(R.drawable.play_btn);
                    AddAudioInVideo.this.playButton.setVisibility(View.VISIBLE);
                    AddAudioInVideo.this.videoPlaying = false;
                }
                // Polling stops in every case, so the slice is unblocked and the marker cleared,
                // which leaves the bar ready for the next play.
                AddAudioInVideo.this.videoSeekBar.setSliceBlocked(false);
                AddAudioInVideo.this.videoSeekBar.clearPlaybackProgress();
                if (audioPlayer != null) {
                    // Audio is paused together with the video, so both previews stop at the same
                    // moment.
                    if (AddAudioInVideo.this.audioPlayer.isPlaying()) {
                        AddAudioInVideo.this.audioPlayer.pause();
                        AddAudioInVideo.this.audioSeekBar.setSliceBlocked(false);
                        AddAudioInVideo.this.audioSeekBar.clearPlaybackProgress();
                    }
                }
            }
        }
    }


    /**
     * Builds the polling handler, a plain handler and the share runnable. videoInfo starts empty
     * and gets its path in onCreate.
     */
    public AddAudioInVideo() {
        this.progressUpdater = new ProgressUpdater();
        this.handler = new Handler();
        this.progressDialog = null;
        // When run, this dismisses progressDialog if it is showing and removes any queued copies
        // of itself. It then opens ShareActivity1 with the mix path under "song" and "state" set
        // to "1", using the NEW_TASK and CLEAR_TOP flags.
        this.openShareRunnable = new Runnable() {
            public void run() {
                if (AddAudioInVideo.this.progressDialog != null && AddAudioInVideo.this.progressDialog.isShowing()) {
                    AddAudioInVideo.this.progressDialog.dismiss();
                }
                AddAudioInVideo.this.handler.removeCallbacks(AddAudioInVideo.this.openShareRunnable);
                Intent intent = new Intent(AddAudioInVideo.this, ShareActivity1.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("song", AddAudioInVideo.mixOutputPath);
                intent.putExtra("state", "1");
                AddAudioInVideo.this.startActivity(intent);
            }
        };
        this.videoInfo = new VideoInfo();
    }
    Handler handler;

    Runnable openShareRunnable;

    ProgressDialog progressDialog;
    /**
     * Runs the mix off the main thread. onPreExecute shows a spinner, doInBackground mixes, and
     * onPostExecute dismisses the spinner and moves on to the ad.
     */
    class MixAudioTask extends AsyncTask<String, String, String> {

        /**
         * Runs on the worker thread. It makes sure the output folder exists under external
         * storage, named by the folder_name string, and names the file Mix_ plus the current
         * milliseconds, so each run writes a new file.
         */
        protected String mixInBackground(final String... params) {
            mixOutputPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + getResources().getString(R.string.folder_name);
            File outputFile = new File(mixOutputPath);

            if (!outputFile.exists()) {
                outputFile.mkdirs();
            }

            mixOutputPath = outputFile.getAbsolutePath() + "/Mix_" + System.currentTimeMillis() + ".mp4";
            // Slice times are kept in milliseconds and integer division cuts them to whole
            // seconds. For example, a start of 12750 ms becomes 12.
            int startVideo = videoInfo.getStartTime() / 1000, endVideo = videoInfo.getEndTime() / 1000;
            // The audio start is taken from the audio bar's left thumb in whole seconds, or 0 when
            // there is no audio bar.
            int audioOffset = audioSeekBar != null ? audioSeekBar.getLeftProgress() / 1000 : 0;

            String videoInput = videoInfo.getPath();

            // The static MixSettings fields are written before the mix call, which itself receives
            // only the three paths.
            MixSettings.startTime = startVideo;
            MixSettings.endTime = endVideo;
            MixSettings.audioStartTime = audioOffset;
            // duration gets the end second itself, not the length. A slice from 5 s to 20 s gives
            // startTime 5 and duration 20.
            MixSettings.duration = endVideo;


            // The audio input is the path the selection screen stored in MyApplication. The method
            // returns null, so onPostExecute gets null.
            AudioMixer.mix(videoInput, MyApplication.audioPath, mixOutputPath);
            return null;
        }

        /**
         * Runs on the main thread after mixing. It dismisses the spinner, records the output path
         * in MixSettings, then shows the ad-wait dialog and starts the ad load. From here the
         * share screen is opened only by the ad callbacks.
         */
        protected void onMixDone(final String result) {
            super.onPostExecute(result);

            if (mixProgressDialog != null) {

                try {
                    mixProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    mixProgressDialog.dismiss();
                }
            }
            MixSettings.outputPath = mixOutputPath;
            adProgressDialog.show();
            showInterstitialAd();
        }

        @Override
        protected String doInBackground(final String... params) {
            return mixInBackground(params);
        }

        /**
         * Hands off to onMixDone, so the mixing and finishing steps sit in named helpers.
         */
        @Override
        protected void onPostExecute(final String result) {
            onMixDone(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mixProgressDialog = new ProgressDialog(AddAudioInVideo.this);
            mixProgressDialog.setMessage(getResources().getString(R.string.pd_adding_mp3));
            mixProgressDialog.setIndeterminate(true);
            mixProgressDialog.setCancelable(false);
            mixProgressDialog.getWindow().setGravity(Gravity.CENTER);
            mixProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mixProgressDialog.show();
        }
    }




    @SuppressLint(value = {"NewApi"})
    public static String formatTime(long millis) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @SuppressLint(value = {"NewApi"})
    public static String formatTime(long millis, boolean insertHour) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Caches the views that playback and the listeners use. It must run after setContentView, or
     * findViewById finds nothing.
     */
    private void initViews() {
        this.leftPointerView = (TextView) findViewById(R.id.left_pointer);
        this.rightPointerView = (TextView) findViewById(R.id.right_pointer);
        this.audioSeekBar = (AudioSliceSeekBar) findViewById(R.id.audioSeekBar);
        this.videoSeekBar = (VideoSliceSeekBar) findViewById(R.id.seekBar1);
        this.videoView = (VideoView) findViewById(R.id.videoView1);
        this.screenImage = (ImageView) findViewById(R.id.ivScreen);
        this.playButton = (ImageView) findViewById(R.id.btnPlayVideo);
        this.startAudioView = (TextView) findViewById(R.id.tvStartAudio);
        this.endAudioView = (TextView) findViewById(R.id.tvEndAudio);
        this.audioNameView = (TextView) findViewById(R.id.audio_name);
    }

    /**
     * Registers the listeners before setVideoPath, so preparing the new path reaches the prepared
     * listener below.
     */
    private void setupVideo() {
        this.videoView = (VideoView) findViewById(R.id.videoView1);
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                screenImage.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.play_btn);
                videoPlaying = false;
            }
        });

        // Once the video is prepared, the slice listener is attached. If no audio has been chosen
        // (state not 1), the bar is reset to cover the whole clip with no minimum gap.
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                videoSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {
                    public void onSeekBarValueChanged(final int leftProgress, final int rightProgress) {
                        // Only when thumb 1 is the one being dragged does the preview jump to the
                        // left slice position.
                        if (videoSeekBar.getSelectedThumb() == 1) {
                            videoView.seekTo(videoSeekBar.getLeftProgress());
                        }
                        leftPointerView.setText(formatTime(leftProgress, true));
                        rightPointerView.setText(formatTime(rightProgress, true));
                        // The mix task later reads these millisecond values, so each drag updates
                        // what will be mixed.
                        videoInfo.setStartTime(leftProgress);
                        videoInfo.setEndTime(rightProgress);
                        // Playing audio restarts from its own left thumb, so the audio and video
                        // previews start again together after a slice change.
                        if (audioPlayer != null) {
                            if (audioPlayer.isPlaying()) {
                                audioPlayer.seekTo(audioSeekBar.getLeftProgress());
                                audioSeekBar.updatePlaybackProgress(audioSeekBar.getLeftProgress());
                                audioPlayer.start();
                            }
                        }
                    }
                });


                if (MyApplication.audioSelectState != 1) {
                    videoSeekBar.setMaxValue(mp.getDuration());
                    videoSeekBar.setLeftProgress(0);
                    videoSeekBar.setRightProgress(mp.getDuration());
                    videoSeekBar.setProgressMinDiff(0);
                }
            }
        });

        this.videoView.setVideoPath(this.videoInfo.getPath());

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Audio is started before togglePlayback, so the isPlaying check there sees it
                // playing and moves it to the audio slice start.
                if (audioPlayer != null) {
                    audioPlayer.start();
                }

                // Flips the flag and hides or shows the preview still. togglePlayback then acts on
                // the VideoView's actual state.
                if (videoPlaying) {
                    screenImage.setVisibility(View.VISIBLE);
                    videoPlaying = false;
                } else {
                    screenImage.setVisibility(View.GONE);
                    videoPlaying = true;
                }
                togglePlayback();
            }
        });

        // A VideoView keeps one completion listener, so this replaces the one set above. On
        // completion, the play icon and the playing flag are reset.
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageResource(R.drawable.play_btn);
                videoPlaying = false;
            }
        });
    }

    /**
     * Pausing stops the video and the audio, blocks the slice and clears the marker. Playing
     * always starts at the left thumb and begins polling, so each play replays the selected slice
     * from its start.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            playButton.setImageResource(R.drawable.play_btn);
            videoSeekBar.setSliceBlocked(true);
            videoSeekBar.clearPlaybackProgress();

            if (audioPlayer != null) {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();

                }
            }

        } else {
            // The seek comes before start, so playback never begins from where it last stopped.
            videoView.seekTo(videoSeekBar.getLeftProgress());
            videoView.start();

            videoSeekBar.updatePlaybackProgress(videoSeekBar.getLeftProgress());
            progressUpdater.scheduleUpdate();
            if (audioPlayer != null) {
                // Audio is moved to its own slice start only if it is already playing, which the
                // play click makes sure of by starting it first.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.seekTo(audioSeekBar.getLeftProgress());
                    audioSeekBar.updatePlaybackProgress(audioSeekBar.getLeftProgress());
                    audioPlayer.start();
                }
            }
            playButton.setImageResource(R.drawable.pause_btn);
        }
    }

    /**
     * Builds a new interstitial for every finished mix, using the placement id from
     * LauncherActivity.adSettings. Both a load error and a dismissed ad open ShareActivity1 for
     * request 101, so the share screen follows whether or not an ad appears.
     */
    private void showInterstitialAd() {
        interstitialAd = new InterstitialAd(this, LauncherActivity.adSettings.getFbInter());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                Log.d("hello", "Interstitial ad clicked!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("hello", "Interstitial ad is loaded and ready to be displayed!");
                if (adProgressDialog.isShowing()) {
                    adProgressDialog.dismiss();
                }
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("hello", "Interstitial ad failed to load: " + adError.getErrorMessage());
                if (adProgressDialog.isShowing()) {
                    adProgressDialog.dismiss();
                }
                Intent intent = new Intent(AddAudioInVideo.this, ShareActivity1.class);
                intent.putExtra("isMP3", 0);
                AddAudioInVideo.this.startActivityForResult(intent, 101);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (adProgressDialog.isShowing()) {
                    adProgressDialog.dismiss();
                }
                Intent intent = new Intent(AddAudioInVideo.this, ShareActivity1.class);
                intent.putExtra("isMP3", 0);
                AddAudioInVideo.this.startActivityForResult(intent, 101);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("hello", "Interstitial ad displayed.");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("hello", "Interstitial ad impression logged!");
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Looks up MediaStore videos whose _data contains the path, newest id first, and puts the
     * first match's mini thumbnail into screenImage. With no match the image is left as it is.
     */
    public void loadThumbnail(Context context, String path) {
        Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "_data", "_display_name", "_size", "duration", "date_added", "album"},
                "_data  like ?", new String[]{"%" + path + "%"}, " _id DESC");

        if (cursor.moveToFirst()) {
            Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, CursorUtils.getAudioId(cursor));
            cursor.getString(cursor.getColumnIndex("_data"));
            this.screenImage.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(
                    getContentResolver(),
                    cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                    MediaStore.Video.Thumbnails.MINI_KIND, null));
        }
    }

    /**
     * Only RESULT_OK results are handled. Request 102 is the audio picker and request 101 is the
     * share screen.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    // State 1 means the picker stored a selection in MyApplication. This branch
                    // sets up a new audio player and shows the audio controls and the create
                    // button.
                    if (MyApplication.audioSelectState == 1) {
                        this.screenImage.setVisibility(View.VISIBLE);
                        this.audioSeekBar.clearPlaybackProgress();
                        this.createButton.setVisibility(View.VISIBLE);
                        if (this.audioPlayer != null) {
                            // The earlier player is released before it is replaced, so choosing
                            // audio several times doesn't leave old players holding resources.
                            this.audioPlayer.release();
                        }
                        this.audioPlayer = new MediaPlayer();
                        this.playButton.setImageResource(R.drawable.play_btn);

                        this.videoPlaying = false;
                        this.addLayout.setVisibility(View.GONE);
                        this.audioSelectLayout.setVisibility(View.VISIBLE);
                        // Failures here are only logged, which leaves the new player unprepared
                        // but still assigned.
                        try {
                            this.audioNameView.setText(MyApplication.audioName);
                            this.audioPlayer.setDataSource(MyApplication.audioPath);
                            this.audioPlayer.prepare();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e2) {
                            e2.printStackTrace();
                        } catch (IllegalStateException e3) {
                            e3.printStackTrace();
                        } catch (IOException e4) {
                            e4.printStackTrace();
                        }
                        // Attaches the audio slice listener and sets the audio bar to the clip's
                        // full length, with labels from 00:00 to the duration.
                        this.audioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mp) {
                                audioSeekBar.setSeekBarChangeListener(new AudioSliceSeekBar.SeekBarChangeListener() {
                                    public void onSeekBarValueChanged(final int leftProgress, final int rightProgress) {
                                        // As with the video bar, only dragging thumb 1 seeks the
                                        // audio to its left slice position.
                                        if (audioSeekBar.getSelectedThumb() == 1) {
                                            audioPlayer.seekTo(audioSeekBar.getLeftProgress());
                                        }
                                        startAudioView.setText(formatTime(leftProgress, true));
                                        endAudioView.setText(formatTime(rightProgress, true));

                                        // A video that is playing is sent back to its slice start
                                        // and polling is restarted, so a change to the audio slice
                                        // restarts both previews together.
                                        if (videoView != null) {
                                            if (videoView.isPlaying()) {
                                                videoView.seekTo(videoSeekBar.getLeftProgress());
                                                videoSeekBar.updatePlaybackProgress(videoSeekBar.getLeftProgress());
                                                progressUpdater.scheduleUpdate();
                                            }
                                        }
                                    }
                                });
                                audioSeekBar.setMaxValue(mp.getDuration());
                                audioSeekBar.setLeftProgress(0);
                                audioSeekBar.setRightProgress(mp.getDuration());
                                audioSeekBar.setProgressMinDiff(0);
                                startAudioView.setText("00:00");
                                try {
                                    endAudioView.setText(formatTime(mp.getDuration()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Replaces the video's prepared listener so any later preparation mutes it
                        // and keeps the existing slice instead of resetting it. The preview then
                        // plays only the chosen audio.
                        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.setVolume(0, 0);
                            }
                        });
                        // Returning true reports the error as handled to MediaPlayer.
                        this.audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                return true;
                            }
                        });
                        // Puts back the video left thumb saved before the picker opened, seeks the
                        // preview there and starts a polling pass. Both paths leave the method.
                        if (this.videoView != null && !this.videoView.isPlaying()) {
                            this.videoSeekBar.setLeftProgress(savedLeftProgress);
                            this.videoView.seekTo(this.videoSeekBar.getLeftProgress());
                            this.videoSeekBar.updatePlaybackProgress(savedLeftProgress);
                            this.progressUpdater.scheduleUpdate();
                            return;
                        }
                        return;
                    } else {
                        // No selection came back, so the shared selection is cleared and the
                        // screen returns to its add-audio state.
                        this.playButton.setImageResource(R.drawable.play_btn);
                        this.videoPlaying = false;
                        MyApplication.audioSelectState = 0;
                        MyApplication.audioPath = "";
                        this.createButton.setVisibility(View.GONE);
                        this.addLayout.setVisibility(View.VISIBLE);
                        this.audioSelectLayout.setVisibility(View.INVISIBLE);
                    }
                    break;
                // The share screen returned OK, so this screen passes OK to its caller and closes.
                case 101:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Clears the shared audio selection so the next visit starts empty. The player is stopped if it
     * is playing, and released.
     */
    public void onBackPressed() {
        super.onBackPressed();
        MyApplication.audioSelectState = 0;
        MyApplication.audioPath = "";
        if (this.audioPlayer != null) {
            if (this.audioPlayer.isPlaying()) {
                this.audioPlayer.stop();
            }
            this.audioPlayer.release();
            this.audioPlayer = null;
        }
    }

    /**
     * Order matters: the views are looked up, the shared audio selection is reset, videoInfo gets
     * its path, and only then does setupVideo hand that path to the VideoView.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_vid_cropper);

        adProgressDialog = new ProgressDialog(this);
        adProgressDialog.setMessage("Ads Loading Please Wait....");

        this.createButton = (ImageView) findViewById(R.id.toolbar_create);
        this.backButton = (ImageView) findViewById(R.id.btn_back);
        this.addOtherButton = (ImageView) findViewById(R.id.imgbtn_otheradd);
        MyApplication.audioSelectState = 0;
        MyApplication.audioPath = "";
        this.videoPlaying = false;
        this.context = this;
        this.addLayout = (LinearLayout) findViewById(R.id.lnr_imgbtnadd);
        this.audioSelectLayout = (LinearLayout) findViewById(R.id.lnr_audio_select);
        this.addAudioLayout = (LinearLayout) findViewById(R.id.imgbtn_add);
        this.fileNameView = (TextView) findViewById(R.id.textfilename);
        this.initViews();

        // A retained VideoInfo is reused as is. In that case fileNameView is not filled in.
        Object lastVideoInfo = this.getLastNonConfigurationInstance();
        if (lastVideoInfo != null) {
            this.videoInfo = (VideoInfo) lastVideoInfo;
        } else {
            Bundle extras = this.getIntent().getExtras();
            this.videoInfo.setPath(extras.getString("song"));
            // The shown name is the text after the last slash. For example, "/a/b/clip.mp4" gives
            // "clip.mp4".
            String[] segments = extras.getString("song").split("/");
            fileNameView.setText(segments[segments.length - 1]);
        }
        this.setupVideo();

        this.addAudioLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Saves the current video start so onActivityResult can restore it after the
                // picker returns.
                savedLeftProgress = videoSeekBar.getLeftProgress();
                Intent i = new Intent(AddAudioInVideo.this, SelectAudio.class);
                startActivityForResult(i, 102);
            }
        });
        this.addOtherButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                savedLeftProgress = videoSeekBar.getLeftProgress();
                Intent i = new Intent(AddAudioInVideo.this, SelectAudio.class);
                startActivityForResult(i, 102);
            }
        });
        this.closeButton = (ImageView) findViewById(R.id.imgbtn_close);
        // Goes back to the no-audio state. It pauses the preview, clears the shared selection and
        // releases the audio player.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                addLayout.setVisibility(View.VISIBLE);
                audioSelectLayout.setVisibility(View.GONE);
                MyApplication.audioSelectState = 0;
                createButton.setVisibility(View.GONE);
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playButton.setImageResource(R.drawable.play_btn);
                        playButton.setVisibility(View.VISIBLE);
                        videoPlaying = false;
                    }
                }
                MyApplication.audioPath = "";
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                    audioPlayer.release();
                    audioPlayer = null;
                }
                // This runs without a null check, so videoView must already be set, which
                // setupVideo does in onCreate.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setImageResource(R.drawable.play_btn);
                }
            }
        });

        this.createButton.setVisibility(View.GONE);
        // Create becomes visible only in the state-1 branch of onActivityResult, so a click
        // normally follows an audio choice.
        this.createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               // Both previews are paused before mixing so nothing keeps playing under the
               // progress dialog.
               if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playButton.setImageResource(R.drawable.play_btn);
                    }
                }
                if (audioPlayer != null) {
                    audioPlayer.pause();
                }


                if (MyApplication.audioPath != null) {
                    new MixAudioTask().execute();
                } else {

                    Toast.makeText(getApplicationContext(), R.string.toast_first_select_audio, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Does the same cleanup as onBackPressed and then finishes the screen.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.audioSelectState = 0;
                MyApplication.audioPath = "";
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                    }
                    audioPlayer.release();
                    audioPlayer = null;
                }
                finish();
            }
        });
        // Any failure to load the thumbnail is ignored and screenImage keeps its layout image.
        try {
            this.loadThumbnail(getApplicationContext(), this.videoInfo.getPath());
        } catch (Exception e) {
        }
    }

    /**
     * Pauses a video that is still playing when the screen comes back, for example from the audio
     * picker, and resets the play icon.
     */
    protected void onResume() {
        super.onResume();
        if (this.videoView != null) {
            if (this.videoView.isPlaying()) {
                this.videoView.pause();
                this.playButton.setImageResource(R.drawable.play_btn);
            }
        }
    }

    /**
     * However the screen is left, for example through the share screen, the player is released.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (this.audioPlayer != null) {
            this.audioPlayer.release();
            this.audioPlayer = null;
        }
    }

}
