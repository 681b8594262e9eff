/*
 * Plays a recorded video from a path passed in the fragment arguments and lets the user replay it,
 * re-record it or confirm it. newInstance stores the path in the argument bundle, and onCreate
 * reads it back. onViewCreated then builds the views and starts playback at once. isPlayVideo
 * holds the play state. The toggle button, the start and pause helpers and the completion listener
 * all read or update it.
 */
package com.cydetia.view.other.cameraVideo;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.drarenor.img.cloud.alibaba.R;

/**
 * 视频播放界面
 */
public class VideoPlayerFragment extends Fragment implements View.OnClickListener {
    /**
     * Must be assigned by the host before the record or confirm button is tapped, because onClick
     * calls it directly.
     */
    public VideoPlayerDelegate videoPlayerDelegate;

    /**
     * Argument bundle key shared by newInstance and onCreate.
     */
    private static final String FilePath = "filePath";

    private ImageButton startButton;
    private Button recordButton;
    private Button confirmButton;

    private boolean isPlayVideo;

    private String filePath;
    private VideoView videoView;
    private MediaController videoControl;

    public VideoPlayerFragment(){

    }

    /**
     * The path goes into the arguments rather than a field, so it survives when the system
     * recreates the fragment through the empty constructor.
     */
    public static VideoPlayerFragment newInstance(String filePath) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(FilePath, filePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filePath = getArguments().getString(FilePath);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initVideoView calls startVideo, which sets startButton's icon, so the
        // buttons must be bound first.
        initButtons(view);
        initVideoView(view);
    }


    private void initVideoView(View view) {
        videoView = (VideoView) view.findViewById(R.id.videoView);

        videoControl = new MediaController(getActivity());
        videoControl.setAnchorView(videoView);
        videoView.setMediaController(videoControl);

        // Sizes the view to the full display in pixels; the float metrics are cast back to int.
        float width = getActivity().getResources().getDisplayMetrics().widthPixels;
        float height = getActivity().getResources().getDisplayMetrics().heightPixels;
        videoView.getLayoutParams().height = (int)height;
        videoView.getLayoutParams().width = (int)width;

        // Playback starts as soon as the view is set up, so the start button shows the pause icon
        // from the outset.
        Uri uri = Uri.parse(filePath);
        videoView.setVideoURI(uri);
        //视频开始播放
        startVideo();

        // When playback ends, the state is reset so the next tap on the start button calls
        // startVideo and replays the video.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isPlayVideo = false;
                startButton.setImageResource(R.drawable.video_player_play_icon);
            }
        });
    }

    private void initButtons(View view) {
        startButton = (ImageButton) view.findViewById(R.id.startBtn);
        recordButton = (Button) view.findViewById(R.id.recordBtn);
        confirmButton = (Button) view.findViewById(R.id.confirmBtn);
        startButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.startBtn:
                // Toggles on isPlayVideo rather than on videoView.isPlaying(), so startVideo,
                // pauseVideo and the completion listener must keep the flag in step.
                if(isPlayVideo){
                    pauseVideo();
                }else{
                    startVideo();
                }
                break;
            case R.id.recordBtn:
                videoPlayerDelegate.reRecordVideo(filePath);
                break;
            case R.id.confirmBtn:
                videoPlayerDelegate.confirmVideo(filePath);
                break;
        }
    }

    private void startVideo(){
        isPlayVideo = true;
        videoView.start();
        startButton.setImageResource(R.drawable.video_player_pause_icon);
    }

    private void pauseVideo(){
        isPlayVideo = false;
        videoView.pause();
        startButton.setImageResource(R.drawable.video_player_play_icon);
    }

    /**
     * Host callback; both methods receive the same path that was given to newInstance.
     */
    public interface VideoPlayerDelegate{
        void reRecordVideo(String url);
        void confirmVideo(String url);
    }
}
