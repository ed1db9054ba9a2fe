/*
 * Plays a looping sound from the first start command until the service is destroyed, holding a
 * single MediaPlayer for its whole life.
 */
package com.brivoto.octopusdriver.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.brivoto.octopusdriver.R;

/**
 * Rings for a new order request: plays R.raw.got_new_order over and over until the service is
 * stopped.
 */
public class RingtonePlayingService extends Service {

    private MediaPlayer mMediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeat start commands are ignored while the player exists, so several requests in a row
        // still give one sound.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(this, R.raw.got_new_order);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.start();
        }
        // Not sticky: if the process is killed, the system does not restart the service to resume
        // ringing.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }
}
