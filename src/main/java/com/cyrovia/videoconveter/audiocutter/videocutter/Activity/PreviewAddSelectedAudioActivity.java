/*
 * Previews a video with its own sound muted while a chosen audio track loops in a separate
 * MediaPlayer. It then hands both paths to the AddExternalAudio service to merge them and follows
 * the job until it ends. The play button, seek bar and lifecycle callbacks pause, seek and resume
 * both players together, and a Runnable refreshes the seek bar and time labels every 100 ms.
 * Pressing Done clears a progress text file, records the video length, registers a receiver for
 * the service's status broadcast and starts a worker thread that reads the file to drive the
 * percentage in a dialog. The receiver records the outcome in a success flag kept in Settings; the
 * thread stops polling when that flag changes or the file reports its end, then scans the output,
 * opens ActivityPlayer unless the job failed, and finishes.
 */
package com.cyrovia.videoconveter.audiocutter.videocutter.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elvania.MyAds.AdCode;
import com.elvania.ffmpeg.AddExternalAudio;
import com.elvania.ffmpeg.Settings;
import com.elvania.outputGallery.ActivityPlayer;
import com.cyrovia.videoconveter.audiocutter.videocutter.R;
import com.cyrovia.videoconveter.audiocutter.videocutter.Utilities;

import java.io.File;
import java.io.PrintWriter;
import java.util.Scanner;

public class PreviewAddSelectedAudioActivity extends AppCompatActivity implements
		OnPreparedListener, OnSeekBarChangeListener {

	/**
	 * Video length in milliseconds, set once the VideoView is prepared.
	 */
	long duration;
	SeekBar seekbar;
	VideoView videoview;
	Button btnAudio;
	Button Play_pause;
	 public static Context context;
	TextView cuurenpos;
	TextView maxpos;
	Button btnDone;
	Utilities utils;
	Toolbar toolbar;
	String viewSources;
	String audioUri;
	public String extension;
	/**
	 * Request code for the AudioActivity launch; onActivityResult only acts on results that carry
	 * it.
	 */
	private final static int AudioSelected = 627;
	/**
	 * Plays the selected audio beside the muted video; it is reset and reloaded whenever the track
	 * changes or the video ends.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Playback position in milliseconds, saved in onPause and restored to both players in
	 * onResume.
	 */
	private int position = 0;
	private Handler mHandler = new Handler();
	private boolean isMemoryAvailable = false;
	/**
	 * Output path of the merge job; blank until Done is pressed, and blanked again if the job
	 * fails.
	 */
	private String audioOutputUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep the screen on during preview
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_selected_audio_only);

		utils = new Utilities();
		// Latest out_time_ms value read from the progress file, kept as text; "0" until a value
		// has been read.
		substring="0";
		settings=Settings.getSettings(PreviewAddSelectedAudioActivity.this);

		progressHanler = new Handler();
		// Set by readFile when the progress file reports its end; it is one of the conditions that
		// stop the polling thread.
		flag_complete=false;

		try {
			viewSources = getIntent().getStringExtra("videoUri");
			audioUri = getIntent().getStringExtra("audioUri");

			// The extension is the text after the last dot, e.g. "/x/clip.mp4" gives "mp4"; a null
			// path throws into the empty catch and leaves extension null.
			extension = viewSources.trim().substring(viewSources.trim().lastIndexOf(".") + 1,
					viewSources.trim().length());
		} catch (Exception op) {
		}
		setSupportedToolBar();

		videoview = (VideoView) findViewById(R.id.videoView1);
		videoview.setVideoPath(viewSources);
		Play_pause = (Button) findViewById(R.id.play_pause);
		seekbar = (SeekBar) findViewById(R.id.mplayer_seekbar);
		btnAudio = (Button) findViewById(R.id.btn_edit);
		btnDone = (Button) findViewById(R.id.btn_done);
		cuurenpos = (TextView) findViewById(R.id.mplayer_curpos);
		maxpos = (TextView) findViewById(R.id.mplayer_maxpos);

		seekbar.setOnSeekBarChangeListener(this);

		mediaPlayer = new MediaPlayer();
		audioOutputUri="";

		try {
			mediaPlayer.setDataSource(audioUri);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// prepare is synchronous here, so the audio starts at once and loops on its own,
			// whatever the video's length.
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setLooping(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				// mute the video's own sound; the selected audio plays instead
				mp.setVolume(0, 0);
				duration = mp.getDuration();
				maxpos.setText("" + utils.milliSecondsToTimer(duration));
			}
		});
		videoview.start();

		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// handle error here
				videoview.pause();
				videoview.stopPlayback();

				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.reset();
				}
				return true;
			}
		});

		// The video is still preparing at this point, so these values may not be real yet;
		// onPrepared and updateSeekBar overwrite the labels later.
		long totalDuration = videoview.getDuration();
		long currentDuration = videoview.getCurrentPosition();

		maxpos.setText("" + utils.milliSecondsToTimer(totalDuration));
		cuurenpos.setText("" + utils.milliSecondsToTimer(currentDuration));

		// Starts the refresh loop, which reposts itself until onDestroy removes it.
		updateProgressBar();

		Play_pause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The video's state decides the toggle and the audio only follows it, so both
				// pause or start together.
				if (videoview.isPlaying()) {
					Play_pause.setBackgroundResource(R.drawable.play);
					videoview.pause();
					if (mediaPlayer != null) {
						mediaPlayer.pause();
					}
				} else {
					Play_pause.setBackgroundResource(R.drawable.pause);
					videoview.start();
					if (mediaPlayer != null)
						mediaPlayer.start();
				}
			}
		});

		btnDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Play_pause.setBackgroundResource(R.drawable.play);
				videoview.pause();
				if (mediaPlayer != null){
					mediaPlayer.pause();
				}
					// The dialog cannot be cancelled, so it stays up until the receiver dismisses
					// it or the activity finishes.
					progressDialog = new Dialog(PreviewAddSelectedAudioActivity.this);
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setContentView(R.layout.dialog_progress);
					progressDialog.setCancelable(false);
					textViewProgress = (TextView) progressDialog.findViewById(R.id.textprogress);
					progressBar= (ProgressBar)progressDialog.findViewById(R.id.progressBar);
					progressDialog.getWindow().setLayout
							(WindowManager.LayoutParams.MATCH_PARENT,
									WindowManager.LayoutParams.WRAP_CONTENT);
					progressDialog.show();
					try {
						// totalTime is the video length in milliseconds from the file's metadata;
						// if reading fails it stays 0 and progresscal reports 0 %.
						MediaMetadataRetriever mmr = new MediaMetadataRetriever();
						mmr.setDataSource(viewSources);
						String durationStr = mmr
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						mmr.release();
						totalTime= Integer.parseInt(durationStr);
					} catch (Exception op) {
					}

					// Registered before the service starts so its status broadcast can be
					// received; onDestroy unregisters it.
					audioBroadcast = new FFMPEGBroadcast();
					intentFilter = new IntentFilter("com.elvania.ffmpeg.FFMPEGBroadcast");
					registerReceiver(audioBroadcast, intentFilter);
					// neither success nor failure: the job is in progress
					settings.SetSuccessFlagVideo(200);
					// Truncates the progress file so readFile does not pick up values left by an
					// earlier job.
					freeFile();
					Intent in = new Intent(PreviewAddSelectedAudioActivity.this, AddExternalAudio.class);

					in.putExtra("videoUri",viewSources);
					in.putExtra("audioUri",audioUri);
					in.putExtra("extension",extension);
					in.putExtra("openActivityFlag","singleAudio");
					audioOutputUri = getAudioPath();
					in.putExtra("ouputPath",audioOutputUri);
					in.putExtra("flag","single");
					// From Android 8.0 the service is started as a foreground service, since
					// background service starts are restricted there.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

						startForegroundService(in);
					} else {

						startService(in);
					}
					// Created on the main thread; the worker in showProgress posts its UI updates
					// through it.
					handler = new Handler();
					showProgress();

			}
		});

		videoview.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				Play_pause.setBackgroundResource(R.drawable.play);
				// Rewinds the audio by reloading its source; it is prepared but not started, so it
				// plays from the beginning on the next play press.
				if (mediaPlayer != null) {

					mediaPlayer.reset();
					try {
						mediaPlayer.setDataSource(audioUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						mediaPlayer.prepare();

						mediaPlayer.setLooping(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});

		btnAudio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					videoview.pause();
					if (mediaPlayer != null) {
						mediaPlayer.pause();
					}
					Play_pause.setBackgroundResource(R.drawable.play);
					videoview.pause();
					// AudioActivity picks a new track, whose path comes back to onActivityResult
					// under AudioSelected.
					Intent intent = new Intent(PreviewAddSelectedAudioActivity.this, AudioActivity.class);
					intent.putExtra("videoUri", viewSources);
					intent.putExtra("flag","single");
					startActivityForResult(intent, AudioSelected);

				} catch (Exception e) {
				}

			}

		});

		AdCode.ShowingAd(this,132, true, "PreviewAddSelectedAudio_Activity");

	}

	private void setSupportedToolBar() {

		// Setting toolbar as the ActionBar with setSupportActionBar() call
		toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.app_name));
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (videoview != null) {

				Play_pause.setBackgroundResource(R.drawable.play);
				// Saved before pausing so onResume can put both players back at the same point.
				position = videoview.getCurrentPosition();
				videoview.pause();
				if (mediaPlayer != null)
					mediaPlayer.pause();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			// Seek bar values are milliseconds of the video, so the same value is applied to the
			// audio to keep the two aligned.
			seekbar.setMax(videoview.getDuration());
			videoview.seekTo(seekbar.getProgress());

			if (mediaPlayer != null) {

				mediaPlayer.seekTo(seekbar.getProgress());
			}

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (videoview != null) {
				// Both players return to the position saved in onPause; they stay paused until
				// play is pressed.
				videoview.seekTo(position);
				if (mediaPlayer != null)
					mediaPlayer.seekTo(position);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the refresh loop so it no longer touches views once the activity is gone.
		mHandler.removeCallbacks(updateSeekBar);
		if (mediaPlayer != null)
			mediaPlayer.release();
		try {
			if(audioBroadcast !=null){
				// audioBroadcast is only created when Done is pressed, so it is null if the merge
				// never started.
				unregisterReceiver(audioBroadcast);
			}
		}catch (Exception e){
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	/**
	 * True only when there is an active network and it reports being connected.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	@Override
	protected void onStart() {
		super.onStart();

		AdCode.setQueryFire(this, AdCode.activity_name);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Update timer on seekbar
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(updateSeekBar, 100);
	}

	/**
	 * Refreshes the seekbar and time labels
	 */
	Runnable updateSeekBar = new Runnable() {
		@Override
		public void run() {
			// Max and progress are re-read each tick because the duration is only known once the
			// video is prepared.
			seekbar.setMax(videoview.getDuration());
			long currentposition = videoview.getCurrentPosition();
			seekbar.setProgress((int) currentposition);

			// Displaying Total Duration time
			long totalDuration = videoview.getDuration();
			long currentDuration = videoview.getCurrentPosition();
			maxpos.setText(""+utils.milliSecondsToTimer(totalDuration));
			cuurenpos.setText(""+utils.milliSecondsToTimer(currentDuration));
			// Run again after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == AudioSelected) {

			if (resultCode == RESULT_OK) {

				// A new track was chosen: the video restarts from 0 and the audio player is reset
				// and loaded with the new path.
				audioUri = data.getStringExtra("audioUri");

				try {
					if (videoview != null) {
						videoview.seekTo(0);

						videoview.start();
						Play_pause.setBackgroundResource(R.drawable.pause);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if (mediaPlayer != null)
						mediaPlayer.reset();
					mediaPlayer.setDataSource(audioUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					mediaPlayer.prepare();

					mediaPlayer.start();
					mediaPlayer.setLooping(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				updateProgressBar();

			}
			// Cancelling the track choice closes the preview entirely.
			if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	/**
	 * Receives the merge service's status broadcast and acts on its outcome.
	 */
	private class FFMPEGBroadcast extends BroadcastReceiver {

		Settings settings;
		/**
		 * Counts handled broadcasts so that only the first status is acted on and later ones are
		 * ignored.
		 */
		public int only_once = 0;

		public FFMPEGBroadcast() {
			only_once = 0;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			settings=Settings.getSettings(context);
			if (only_once == 0) {
				only_once += 1;
				String message = intent.getStringExtra("status");

				// Any status other than "success" is treated as a failure.
				if (!message.equals("success")) {
					// Delete those file which is empty in size due to any exception happen in transcoding
					deleteOutputFile(audioOutputUri);
					// Blanked so nothing later refers to the deleted file.
					audioOutputUri = "";
					// Flag 0 also ends the polling loop in showProgress, whose follow-up then
					// skips the scan and the player.
					settings.SetSuccessFlagVideo(SUCCESS_FLAG_FAILED);
					progressDialog.dismiss();
					Toast.makeText(context,
							"There appears to be some issue with this file.\n Please try with another File.",
							Toast.LENGTH_LONG).show();
					finish();

				} else {

					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						settings.SetSuccessFlagVideo(SUCCESS_FLAG_SUCCESS);
						// Clears the progress file, has the output scanned and finishes the
						// activity.
						saveVideo();
					}catch (Exception e){
					}
				}
			}
		}
	}

	/**
	 * Picks the output folder, creating it if needed, and returns a new timestamped .mp4 path
	 * inside it. Below KitKat, the storage named by the SECONDARY_STORAGE environment variable is
	 * used if it has at least 150,000,000 bytes free and its folder can be created; otherwise
	 * primary external storage is used.
	 */
	public String getAudioPath(){
		File dir;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			if (System.getenv("SECONDARY_STORAGE") != null) {
				String file_path = System.getenv("SECONDARY_STORAGE") + "/VideoToMP3/AddAudioToVideo";
				dir = new File(file_path);
				File file = new File(System.getenv("SECONDARY_STORAGE"));
				// Under 150,000,000 bytes free on secondary storage falls back to primary storage.
				if(file.getFreeSpace()<150000000) {
					file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoToMP3/AddAudioToVideo";
					dir = new File(file_path);
					if (!dir.exists()) {
						dir.mkdirs();
					}
				}else {
					if (!dir.exists()) {
						// If the folder cannot be created on secondary storage, primary storage is
						// used instead.
						if (dir.mkdirs()) {
						} else {
							file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoToMP3/AddAudioToVideo";
							dir = new File(file_path);
							if (!dir.exists()) {
								dir.mkdirs();
							}
						}
					}
				}
			} else {
				String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoToMP3/AddAudioToVideo";
				dir = new File(file_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
		}else {

			String file_path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/VideoToMP3/AddAudioToVideo";
			dir = new File(file_path);
			if(!dir.exists()){
				dir.mkdirs();
			}
		}
		// The millisecond timestamp keeps successive outputs from overwriting one another.
		return dir.getAbsolutePath()+"/addAduiotoVideo"+System.currentTimeMillis()+".mp4";
	}
	/**
	 * Removes the file and any MediaStore video row whose DATA column equals the same path, so the
	 * media store no longer lists it.
	 */
	public void deleteOutputFile(String string) {
		File fdelete = new File(string);
		fdelete.delete();
		ContentResolver resolver = getContentResolver();
		resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[] {string});
	}

	private void saveVideo() {

		freeFile();
		for(int a=0;a<4;a++){
			scanMediaCard(audioOutputUri);
		}
		finish();
	}

	/**
	 * Shown while the merge runs; holds textViewProgress and progressBar.
	 */
	private Dialog progressDialog;
	TextView textViewProgress;
	private Handler handler;
	private Handler progressHanler;
	private int progress;
	private int mProgressStatus;
	/**
	 * Success flag values stored in Settings; 200 set on Done marks a job still running.
	 */
	private static final int SUCCESS_FLAG_FAILED = 0;
	private static final int SUCCESS_FLAG_SUCCESS = 1;
	/**
	 * Video length in milliseconds, the divisor in progresscal.
	 */
	private int totalTime;
	ProgressBar progressBar;
	private String substring="0";
	private boolean flag_complete;
	private IntentFilter intentFilter;
	private FFMPEGBroadcast audioBroadcast;
	private Settings settings;

	/**
	 * Starts a worker thread that polls the progress file every 100 ms, updates the dialog on the
	 * main thread and handles the end of the job.
	 */
	public void showProgress() {

		if (handler != null) {
			Log.e("progressActivity", "progressshowActivity mhandler is not null");
		}
		new Thread(new Runnable() {
			public void run() {
				// The loop continues while the flag still holds the running value 200 and readFile
				// has not seen the end of the file's progress.
				while (!flag_complete && settings.getSuccessFlagVideo() != SUCCESS_FLAG_SUCCESS && settings.getSuccessFlagVideo() != SUCCESS_FLAG_FAILED) {

					Log.e("progressActivity", "progressshowActivity thread is running");

					try {

						// Runs on the worker thread and updates substring and flag_complete.
						readFile(AddExternalAudio.getAudioProgressTextPath());


					} catch (Exception e) {
							e.printStackTrace();
					}
					// Views may only be changed on the main thread, so the percentage update is
					// posted there.
					handler.post(new Runnable() {
						public void run() {
							progress = (int) progresscal();
							progressBar.setProgress(progress);
							mProgressStatus=progressBar.getProgress();
							textViewProgress.setText(progressBar.getProgress() + " %");
						}
					});
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				try {
					// After the loop ends, the result is handled on the main thread.
					progressHanler.post(new Runnable() {
						public void run() {
							// Anything but a failure, including the running value when the file
							// reported its end, scans the output and opens ActivityPlayer on it.
							if (settings.getSuccessFlagVideo() != SUCCESS_FLAG_FAILED) {

								for(int a=0;a<4;a++){
									scanMediaCard(audioOutputUri);
								}

								handler.removeCallbacksAndMessages(null);
								progressHanler.removeCallbacksAndMessages(null);

								Intent intent = new Intent(PreviewAddSelectedAudioActivity.this,
										ActivityPlayer.class);
								intent.putExtra("videofilename", audioOutputUri);
								startActivity(intent);
							}
							freeFile();
							finish();
						}
					});

				} catch (Exception e) {

				}
			}
		}).start();
	}

	/**
	 * Deletes children depth first so that each directory is empty when it is deleted itself.
	 */
	static void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				DeleteRecursive(child);
		fileOrDirectory.delete();
	}

	/**
	 * Opening a PrintWriter on the file truncates it to zero length; any error is ignored.
	 */
	public void freeFile(){
		try {
			PrintWriter pw = new PrintWriter(new File(AddExternalAudio.getAudioProgressTextPath()));
			pw.print("");
			// add empty text to reset file data
			pw.close();

		}catch (Exception e){}
	}

	/**
	 * Asks the system media scanner to index the path; a null MIME type list lets it infer the
	 * type, and the completion callback does nothing.
	 */
	private void scanMediaCard(String outputVideoFile) {
		try {
			MediaScannerConnection.scanFile(PreviewAddSelectedAudioActivity.this,
					new String[]{outputVideoFile}, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
						}
					});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Reads the progress file line by line and keeps the value after "=" from the last line
	 * containing out_time_ms, e.g. "out_time_ms=5000000" gives "5000000". After a successful read
	 * it truncates the file so the next poll sees only new lines.
	 */
	public void readFile(String fileName) {

		try {
			String s = "";
			String[] fileData={""};
			File file = new File(fileName);
			Scanner scanner = new Scanner(file);

			while (scanner.hasNextLine()) {
				s = scanner.nextLine();

				Log.d("string ==", s);
				if (s.contains("out_time_ms")) {
					fileData = s.split("=");

				}

			}
			scanner.close();
			// Only the last out_time_ms line read is kept. If no line matched, fileData has one
			// element, so this throws; the catch then skips freeFile and the end check.
			substring=fileData[1];
			Progressing(substring);

			freeFile();

			// s holds the last line read, so the end is only detected when "progress=end" is that
			// last line.
			if (s.contains("progress=end")) {
				flag_complete = true;
			}
		} catch (Exception e) {

		}

	}
	/**
	 * Ignores its argument and returns the latest out_time_ms text.
	 */
	public String Progressing(String val){
		return substring;
	}
	/**
	 * Turns the latest out_time_ms value and totalTime into a percentage; a failed parse or a zero
	 * totalTime gives 0.
	 */
	public double progresscal(){
		double progress=0.0;
		try{

			String match=Progressing("return");
			if (totalTime == 0) return progress;

			double outTime=Double.parseDouble(match);
			progress=(outTime/(totalTime));
			// The division by 1000 treats the value as microseconds against a total in
			// milliseconds: with totalTime 20000 and value 10000000, 10000000 / 20000 = 500, and
			// 500 * 100 / 1000 = 50 %.
			progress=progress*100/1000;
		}catch (Exception e){

		}
		return progress;
	}
}
