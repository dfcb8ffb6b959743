/*
 * Extends the GSY standard video player with its own layout, a speaker button that mutes or
 * unmutes the music audio stream, and custom play-button icons. init runs the parent setup first,
 * so mAudioManager and the inflated views already exist when it reads the stream volume to pick
 * the starting icon. The click listener then flips isMute together with the icon, and volumeUp
 * lets outside code reset both without touching audio.
 */
package com.welvovik.gsy_player;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class PostVideoPlayer extends StandardGSYVideoPlayer {

    ImageView iv_voice;
    /**
     * Starts false; init sets it true only when the music stream volume is already zero, so the
     * first click then unmutes.
     */
    private boolean isMute;

    public PostVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public PostVideoPlayer(Context context) {
        super(context);
    }

    public PostVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_video_standard;
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        iv_voice = (ImageView)findViewById(R.id.iv_voice);

        //first frame mute
        if(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0){
            isMute = true;
            iv_voice.setImageResource(R.drawable.ic_video_voice_close);
        }
        iv_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isMute){
                    isMute = false;
                    iv_voice.setImageResource(R.drawable.ic_video_voice_open);
                    // setStreamMute acts on the device-wide music stream, not only on this
                    // player's audio.
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                }else{
                    isMute = true;
                    iv_voice.setImageResource(R.drawable.ic_video_voice_close);
                    mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
            }
        });
    }

    // 只更新静音标记和图标，不改变音量
    public void volumeUp(){
        isMute = false;
        iv_voice.setImageResource(R.drawable.ic_video_voice_open);
    }

    // 重写播放键切换图标
    @Override
    protected void updateStartImage() {
        ImageView imageView = (ImageView) mStartButton;
        // Only the playing state shows ic_video_play; error and every other state show
        // ic_video_pause.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            imageView.setImageResource(R.drawable.ic_video_play);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            imageView.setImageResource(R.drawable.ic_video_pause);
        } else {
            imageView.setImageResource(R.drawable.ic_video_pause);
        }
    }
}
