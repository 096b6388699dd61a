/*
 * Records microphone audio to an AAC .m4a file in the app's external files directory through a
 * lazily created singleton and a daemon timer that enforces an optional time limit. A start
 * request stores the seconds and hands a PermissionCheckRunnable to the UI thread.
 * GetRecordAudioPermission then either starts recording at once or shows a permission dialog.
 * Stop, cancel and the timer's tick limit all end a take through finishRecording under syncLock.
 * That call uploads the file through DSSManager, only reports completion, or deletes it. Volume
 * helpers read and set the music stream.
 */
package com.pribevan.mars.recordofvoice;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.PermissionManager;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjMaterialAlertDialog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.MarsPlatform;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecorder
{	
	public static final int PERSONAL_VOICE_MODE = 1;
	public static final int MESSAGE_VOICE_MODE = 2;  
	/**
	 * The timer first fires after 33 ms and then every 100 ms, so one tick is a tenth of a second.
	 */
	public static final long RECORD_TIMER_DELAY = 33L;
	public static final long RECORD_TIMER_PERIOD = 100L;
	
	private static VoiceRecorder instance;
	public String currentVoicePath = "";
	private String voiceDir = "";
	private String voiceFileName = "";
	private MediaRecorder mediaRecorder = null;
	private boolean recording = false;
	/**
	 * -1 means no limit is active and the timer task returns without counting.
	 */
	private int maxTicks = 0;
	/**
	 * Before the first recording, maxTicks 0 and elapsedTicks -1 let the counter reach 0. From
	 * then on, finishRecording is called each tick and returns at once because nothing is
	 * recording.
	 */
	private int elapsedTicks = -1;
	private boolean externalStorageMounted = false;
	/**
	 * Carries the requested length across the hop to the UI thread, where GetRecordAudioPermission
	 * reads it.
	 */
	int pendingRecordSeconds = 0;
	
	/**
	 * Guards recording state shared by caller threads and the timer thread.
	 */
	private final Object syncLock = new Object();

	private int recordMode = MESSAGE_VOICE_MODE;
	private boolean autoUpload = true;
	private String personalVoiceId = "";
	private String personalVoiceName = "";
	private int personalVoiceSex = 0;
	
	/**
	 * Storage permissions are required only when MarsDefine.ENABLE_EXTERNAL_STORAGES is set.
	 */
	static String[] requiredPermissions = MarsDefine.ENABLE_EXTERNAL_STORAGES  
		  ? new String[] {  
		          Manifest.permission.READ_EXTERNAL_STORAGE,
		          Manifest.permission.WRITE_EXTERNAL_STORAGE,  
		          Manifest.permission.RECORD_AUDIO
		  }  
		  : new String[] {
		          Manifest.permission.RECORD_AUDIO
		  };

	//初始化
	public VoiceRecorder()
	{
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			UjLog.LogInfo("External storage get.");
			externalStorageMounted = true;
		}
		// Each construction starts its own timer; Instance() constructs once.
		startRecordTimer();
	}

	private void startRecordTimer()
	{
		// A daemon timer does not keep the process alive on its own.
		Timer recordTimer = new Timer(true);
		recordTimer.schedule(new RecordTickTask(), RECORD_TIMER_DELAY, RECORD_TIMER_PERIOD);
	}

	// Counts ticks while recording and stops the recording once the tick limit is reached
	private class RecordTickTask extends TimerTask
	{
		@Override 
		public void run() 
		{
			synchronized (syncLock)
			{
				if (maxTicks == -1)
				{
					return;
				}

				if (elapsedTicks < maxTicks)
				{
					elapsedTicks++;
				}
				else
				{
					// The equality test fires once; finishRecording then sets maxTicks to -1, so
					// later ticks return early.
					if (elapsedTicks == maxTicks)
					{
						finishRecording(true);
					}
				}
			}
		}
	}
	
	//單例
	public static VoiceRecorder Instance()
	{
		// The first call creates the recorder and with it the tick timer.
		if(instance == null){
			instance = new VoiceRecorder();
		}
		return instance;
	}

	public void CheckPermissionAndRecordStart(int seconds)
	{
		pendingRecordSeconds = seconds;
		MarsMain.Instance().GetActivity().runOnUiThread(new PermissionCheckRunnable(this));
	}

	public void GetRecordAudioPermission()
	{
		// Below Android M, permissions are not requested at run time, so recording starts
		// directly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{			
			RecordStart_SyncLock(pendingRecordSeconds);
			return;
		}  
		
		PermissionGrantedCallback permissionCallback = new PermissionGrantedCallback(this);
		
		boolean checkPermission = PermissionManager.Instance().CheckPermissions(requiredPermissions);

		if(!checkPermission)
		{
			// The dialog's listener receives the callback built above.
			PermissionDialogListener btnSettingListener = new PermissionDialogListener(this, permissionCallback);
			String tips = UjTools.GetStringResource("VoicePermissionSetting");

			UjMaterialAlertDialog dialog = UjMaterialAlertDialog.getInstance();
 			dialog.createPermissionDialog(tips, btnSettingListener).show();

		}
		else
		{
			RecordStart_SyncLock(pendingRecordSeconds);
		}
	}
 
	public void AdjustVolumeShowUI()
	{
		AudioManager audioManager = (AudioManager)MarsMain.Instance().GetContext().getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = 0;
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);		
		UjLog.LogInfo ("AdjustVolumeShowUI, Volume : " + audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		if(currentVolume < 0) currentVolume = 0;
		// Writes back the level just read with FLAG_SHOW_UI, which shows the system volume panel
		// without changing the level.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
	}

	public int GetMAXVolume()
	{
		AudioManager audioManager = (AudioManager)MarsMain.Instance().GetContext().getSystemService(Context.AUDIO_SERVICE);
		int max=0;
		max=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		UjLog.LogInfo ("GetMAXVolume = " + max);
		return max;
	}

	public int GetVolume()
	{
		AudioManager audioManager = (AudioManager)MarsMain.Instance().GetContext().getSystemService(Context.AUDIO_SERVICE);  
		int current=0;
		current=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		UjLog.LogInfo ("GetVolume = " + current);
		return current;
	}

	public void SetVolume(int vol)
	{
		if(vol < 0) vol = 0;
		// Clamps to 0 through 15, whatever maximum GetMAXVolume reports.
		if(vol > 15) vol = 15;
		AudioManager audioManager = (AudioManager)MarsMain.Instance().GetContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_PLAY_SOUND); 
	}
	
	public void SetRecordMode(int mode)
	{
		// These setters are ignored during a take, so the mode, upload choice and file name parts
		// stay fixed until it ends.
		if( recording ) return;
		recordMode = mode;
	}

	public void SetAutoUpload(boolean auto)
	{
		if( recording ) return;
		autoUpload = auto;
	}
	
	public void SetPersonalVoiceInfo(String pId, String pName, int pSex)
	{
		if( recording ) return;
		personalVoiceId = pId;
		personalVoiceName = pName;
		personalVoiceSex = pSex; 
	}

	public void RecordStart_SyncLock()
	{
		RecordStart_SyncLock(0);
	}
	
	public void RecordStart_SyncLock(int seconds)
	{
		synchronized (syncLock)
		{
			// A second start while recording is ignored.
			if( recording ) return;

			UjTools.SafeToast(UjTools.GetStringResource("VoiceRecord"));			
			voiceDir = MarsMain.Instance().GetContext().getExternalFilesDir(null).toString();
			
			switch ( recordMode )
			{
				case PERSONAL_VOICE_MODE:
					String opName = LoginMgr.Instance().GetPlayerID();
					// The personal id and name are appended only when both are non-empty.
					if( !personalVoiceId.equals("") && !personalVoiceName.equals("") )
						opName = opName + "_" + personalVoiceId + "_" + personalVoiceName;

					// For example, mode 1, sex 0, player "p", id "7" and name "n" give
					// "1_0_p_7_n_<millis>.m4a".
					voiceFileName = recordMode + "_" + personalVoiceSex + "_" + opName + "_" + System.currentTimeMillis() + ".m4a";
					break;
					
				case MESSAGE_VOICE_MODE:
					voiceFileName = recordMode + "_" + LoginMgr.Instance().GetPlayerID() + "_" + System.currentTimeMillis() + ".m4a";
					break;
					
				default:
					// An unknown mode returns after the toast without recording.
					return;
			}
			
			currentVoicePath = voiceDir + "/" + voiceFileName;
			UjLog.LogInfo("Voice samplerate : "+UjTools.GetIntResource("samplerate"));
			UjLog.LogInfo("Voice bitrate : "+UjTools.GetIntResource("bitrate"));

			// If a recorder object still exists, the path is updated but nothing is recorded.
			if (mediaRecorder == null)
			{
				// Set before prepare, so finishRecording in the catch blocks below does not return
				// early.
				recording = true;
				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// MediaRecorder requires this order: the source first, then the output format,
				// then the encoder, bit rate and sampling rate, all before prepare().
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

				mediaRecorder.setAudioEncodingBitRate(UjTools.GetIntResource("bitrate"));
				mediaRecorder.setAudioSamplingRate(UjTools.GetIntResource("samplerate"));

				if( seconds > 0 )
				{
					// For seconds = 10, the recorder's own limit is 10000 ms and the tick limit is
					// 115 ticks, that is 11.5 s, 1.5 s later.
					maxTicks = seconds*10+15;
					elapsedTicks = 0;
					
					mediaRecorder.setMaxDuration(seconds*1000);
				}
				else
				{
					// With no limit the timer stays idle, so only RecordStop_SyncLock or
					// RecordCancel_SyncLock ends the take.
					maxTicks = -1;
					elapsedTicks = 0;
				}

				mediaRecorder.setOutputFile(currentVoicePath);
				
				// A recorder that could not start (e.g. microphone busy) is ended at once, so no
				// recording flag, tick limit or output file outlives it.
				try
				{
					mediaRecorder.prepare();
					mediaRecorder.start();
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
					finishRecording(false);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					finishRecording(false);
				}
			}
		}
	}

	public void RecordStop_SyncLock()
	{
		synchronized (syncLock)
		{
			finishRecording(true);
		}
	}

	public void RecordCancel_SyncLock()
	{
		synchronized (syncLock)
		{
			finishRecording(false);
		}
	}

	/**
	 * Callers must hold syncLock. Timer state and the recording flag are reset before stop(), so a
	 * throwing stop() still leaves the recorder idle; its broken output file is deleted.
	 */
	private void finishRecording(boolean finish)
	{
		if( recording == false ) return;

		maxTicks = -1;
		elapsedTicks = 0; 
		
		recording = false;
		
		try
		{
			mediaRecorder.stop();
		}
		catch (RuntimeException ex)
		{
			UjTools.SafeToast(UjTools.GetStringResource("VoiceCancel"));
			UjLog.LogWarn("RecordStop_SyncLock : " +
							"Note that a RuntimeException is intentionally thrown to the application, if no valid audio/" +
							"video data has been received when stop() is called. This happens if stop() is called immediately " +
							"after start(). The failure lets the application take action accordingly to clean up the output " +
							"file (delete the output file, for instance), since the output file is not properly constructed " +
							"when this happens.");
			mediaRecorder.release();
			mediaRecorder = null;
			DeleteAudioData();
			return;
		}

		mediaRecorder.release();
		mediaRecorder = null;
		
		if( finish ) 
		{
			// Without auto upload only a completion message is sent, and the file is kept for
			// UploadTemporaryVoice or GiveUpTemporaryVoice.
			if(autoUpload)
				DSSManager.Instance().UploadFile(voiceDir, voiceFileName);
			else
				MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_VOICE_RECORD_COMPLETE, null); 
		}
		else
		{
			UjTools.SafeToast(UjTools.GetStringResource("VoiceCancel"));			
			DeleteAudioData();
		}
	}

	public void GiveUpTemporaryVoice()
	{
		DeleteAudioData();
	}
	
	public void UploadTemporaryVoice()
	{
		File currentFile = new File(currentVoicePath);
		// The upload is skipped when the last take's file no longer exists.
		if (currentFile.exists())
			DSSManager.Instance().UploadFile(voiceDir, voiceFileName);
	}
	
	public void DeleteAudioData()
	{
		File currentFile = new File(currentVoicePath);
		// The result of delete() is not checked.
		currentFile.delete();
	}
}
