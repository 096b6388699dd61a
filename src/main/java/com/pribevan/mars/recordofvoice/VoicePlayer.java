/*
 * Plays one recorded voice file at a time through an Android MediaPlayer and reports the outcome
 * to the game core. play() replaces any current player, applies the shared volume and prepares
 * asynchronously. onPrepared starts playback, onError sends an error message with the codes, and
 * onCompletion releases the player and sends a completion message carrying the file name. Because
 * onError returns false, MediaPlayer follows a reported error with onCompletion, so the player is
 * released on that path as well.
 */
package com.pribevan.mars.recordofvoice;

import android.media.MediaPlayer;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.platform.MarsPlatform;

public class VoicePlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener
{
 	private MediaPlayer player = null;
 	/**
 	 * Percent from 0 to 100, shared by every instance and read only when play() builds a player;
 	 * 50 gives 0.5f per channel.
 	 */
 	private static int volume = 100;
 	private String filePath = "";
	private String fileName = "";
	
	public MediaPlayer getPlayer()
	{
		return player;
	}
	
	public void play(String path, String name)
	{
		filePath = path;
		fileName = name;
		// A clip still playing stops here, so its completion cannot release the new player.
		if(player != null)
		{
			player.release();
		}
		player = new MediaPlayer();
		float v = volume / 100.0f;
		player.setVolume(v, v);
		 
		try
		{
			player.setDataSource(filePath); 
 		}
		catch(Exception e)
		{
 			UjLog.LogErr("VoicePlayer error => " + e.toString());
			// An idle player cannot be prepared. The game hears of it as of any playback error: the
			// error, then completion, which releases the player.
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
			onCompletion(player);
			return;
		}
 		  
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);  		
		player.setOnCompletionListener(this);
 		player.prepareAsync();
	}
	
	/**
	 * No clamping is done here, and the value takes effect on the next play(), not on a clip
	 * already playing.
	 */
	public static void setVolume(int v)
	{
		volume = v;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		UjLog.LogInfo("VoicePlayer onPrepared");
 		player.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
 		UjLog.LogInfo("VoicePlayer onCompletion");
 		player.release();
		player = null;

		MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_PLAY_COMPLETE, new String[] { fileName });
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
 		UjLog.LogInfo("VoicePlayer onError");
 	    MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_PLAY_ERROR, new String[] { fileName, "what=" + Integer.toString(what), "extra=" + Integer.toString(extra) });
 		return false;
	}
}
