/*
 * Plays one lesson's audio in a small panel with a play/pause button, a seek bar and a download
 * progress bar. When appInfo.USING_STREAMING_AUDIO is false, the first press plays the file from
 * external storage. If the file is not there yet, DownloadFileFromURL saves it first and then
 * plays it. When the flag is true, PreparingAudio prepares the url straight into the MediaPlayer
 * behind a cancelable loading dialog. Both paths end in play(), which starts the player and has
 * UpdateAudioTime move the seek bar every 100 ms. The flags paused, isFirstTime, prepared and
 * oneTimeOnly carry state between button presses, task callbacks and view recreation.
 */
package app.viet.Data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.viet.englishdialogue.R;
import app.viet.englishdialogue.appInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

@SuppressWarnings("deprecation")
public class fragment_media extends Fragment {
	private ImageButton imgClosed, imgPlay;
	private TextProgressBar progressBar;
	
	private SeekBar seekBar;
	private String url = "";
	private MediaPlayer player;
	/**
	 * True until the first press after a view is created has gone to loadFirstAudio; error paths
	 * set it true again so that the next press retries the whole load.
	 */
	private boolean isFirstTime;
	private String audioFileName;
	private ProgressDialog mediaPlayerLoadingBar;
	private double startTime;
	private double finalTime;

	private Handler myHandler;
	/**
	 * 0 until play() has given the current seek bar its max and listener, then 1; onCreateView
	 * sets it back to 0 for each new seek bar.
	 */
	private int oneTimeOnly;

	/**
	 * seekBarMaxValue is the download progress bar's max, so that bar's progress is a percentage.
	 */
	private int seekBarMaxValue = 100, seekBarDraggableMaxValue = 50;
	/**
	 * paused is flipped by every playClick, so it starts true and the first press plays. prepared
	 * is set only by the streaming path, once the player holds a prepared source.
	 */
	private boolean paused, prepared;
	
	private boolean AutoPlay = false;
	/**
	 * Kept so that cancelling the loading dialog can stop a running streaming preparation.
	 */
	private AsyncTask<String, String, String> streamingTask;

	public fragment_media(String url, boolean AutoPlay) {
		this.url = url;
		this.AutoPlay = AutoPlay;
		isFirstTime = true;
		myHandler = new Handler();
		this.startTime = 0.0;
		this.finalTime = 0.0;
		this.oneTimeOnly = 0;
		this.paused = true;
		this.prepared = false;
	}

	/** The system re-creates the fragment through this one; onCreate takes the url back. */
	public fragment_media() {
		this("", false);
	}

	/**
	 * Only the url is saved and restored; AutoPlay comes back false from the no-argument
	 * constructor.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			url = savedInstanceState.getString("url");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_media, container, false);
		imgClosed = (ImageButton) v.findViewById(R.id.imgClosed);
		imgClosed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
		// Reset on every view creation, so a recreated view goes through loadFirstAudio again with
		// its new player, and its new seek bar gets its max and listener on the next play.
		isFirstTime = true;
		oneTimeOnly = 0;
		progressBar = (TextProgressBar) v.findViewById(R.id.progressBar1);
		
		seekBar = (SeekBar) v.findViewById(R.id.seekBar1);
		
		imgPlay = (ImageButton) v.findViewById(R.id.imgPlay);
		imgPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playClick();
			}
		});
		
		progressBar.setVisibility(View.GONE);
		prepared = false;
		
		progressBar.setMax(seekBarMaxValue);
		progressBar.setIndeterminate(false);

		// A player from an earlier view is released first, since the new view starts with a fresh,
		// unloaded one.
		if (player != null)
			player.release();
		player = new MediaPlayer();
		player.setLooping(false);
		player.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				imgPlay.setImageResource(getImagePlay(audioFileName));
				paused = true;
			}
		});
		if (appInfo.USING_STREAMING_AUDIO)
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		
		mediaPlayerLoadingBar = new ProgressDialog(getActivity());
		mediaPlayerLoadingBar.setCancelable(true);
		mediaPlayerLoadingBar.setMessage("Loading Audio. Please wait...");
		// Cancelling the dialog cancels the task with interruption; PreparingAudio's onCancelled
		// then resets the player and the paused flag.
		mediaPlayerLoadingBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        @Override
	        public void onCancel(DialogInterface dialog) {
	        	if (streamingTask != null)
	        		streamingTask.cancel(true);
	        }
	    });
		
		if (AutoPlay)
			playClick();
		return v;
	}
	
	public void close() {
		getActivity().getSupportFragmentManager().beginTransaction()
		.remove(this).commit();
	}
	
	/**
	 * Toggles paused and acts on the new value. Example, non-streaming: with paused and
	 * isFirstTime both true, a press makes paused false and calls loadFirstAudio; the next press
	 * makes it true and pauses; the press after that calls play() on the loaded player.
	 */
	public void playClick() {
		paused = !paused;
		if (!appInfo.USING_STREAMING_AUDIO) {
			if (!paused) {
				imgPlay.setImageResource(R.drawable.app_pause);
				if (isFirstTime) {
					isFirstTime = !isFirstTime;
					loadFirstAudio(url);
				} else {
					play();
				}
			} else {
				imgPlay.setImageResource(getImagePlay(audioFileName));
				pause();
			}
		} else {
			if (!paused) {
				imgPlay.setImageResource(R.drawable.app_pause);
				playStreaming(url);
			} else {
				imgPlay.setImageResource(R.drawable.app_play);
				pause();
			}
		}
	}
	
	private void pause() {
		player.pause();
	}
	
	private void loadFirstAudio(String url) {
		audioFileName = appInfo.getFileName(url);

		File audioFile = new File(Environment.getExternalStorageDirectory()
				.toString() + "/" + appInfo.EXTERNAL_PATH + "/"
				+ audioFileName);
		if (!appInfo.USING_STREAMING_AUDIO) {
			// A stored file is played at once; otherwise it is downloaded, and DownloadFileFromURL
			// plays it when done.
			if (audioFile.exists() || audioFile.isFile()) {
				progressBar.setVisibility(View.GONE);
				try {
					// stopPlaying swaps in a fresh player, because setDataSource needs a player
					// that has no source yet.
					stopPlaying();
					String play = Environment.getExternalStorageDirectory()
							.toString() + "/" + appInfo.EXTERNAL_PATH + "/"
							+ audioFileName;
					player.setDataSource(play);
					player.prepare();
					play();
				} catch (IOException e) {
					// Resetting both flags makes the next press start the whole load again.
					paused = isFirstTime = true;
					imgPlay.setImageResource(getImagePlay(audioFileName));
					Toast.makeText(getActivity(), "Audio Error! Please try again.", Toast.LENGTH_LONG).show();
				}
			} else {
				progressBar.setVisibility(View.VISIBLE);
				imgPlay.setEnabled(false);
				// The play button stays disabled until the download's onPostExecute or onCancelled
				// enables it again.
				new DownloadFileFromURL().execute(url);
			}
		}
	}
	
	/**
	 * Prepares only until the first success; after that, presses just resume the prepared player.
	 */
	private void playStreaming(String url) {
		if (!prepared) {
			streamingTask = new PreparingAudio();
			streamingTask.execute(url);	
		} else {
			play();
		}
	}
	
	///////// Streaming Audio Processing //////////
	class PreparingAudio extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mediaPlayerLoadingBar.show();
		}

		@Override
		protected String doInBackground(String... streamingUrls) {
			try {
				// A task already cancelled skips loading, and onCancelled then resets the player.
				if (!isCancelled()) {
					player.setDataSource(streamingUrls[0]);
					player.prepare();
				}
			} catch (Exception e) {
				mediaPlayerLoadingBar.dismiss();
				resetPlayer();
				// onCancelled runs instead of onPostExecute, so the unprepared player is not started.
				cancel(false);
			}
			return null;
		}
		
		@Override
	    protected void onCancelled() {
			mediaPlayerLoadingBar.dismiss();
			prepared = false;
			// Undoes the flip playClick made before starting this task, so paused is true again.
			paused = !paused;
			resetPlayer();
	    }

		@Override
		protected void onPostExecute(String unused) {
			mediaPlayerLoadingBar.dismiss();
			// The fragment may have been removed while preparing, and its player released, so
			// play() must not run.
			if (!isAdded())
				return;
			prepared = true;
			play();
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
		}
	}
	
	/**
	 * Replaces the player with a fresh, idle one. Its completion listener also re-enables the play
	 * button, which the download path disables.
	 */
	private void stopPlaying() {
		if (player != null) {
			if (player.isPlaying())
				player.stop();
			player.release();
			player = new MediaPlayer();
			player.setLooping(false);
			if (appInfo.USING_STREAMING_AUDIO)
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					paused = true;
					imgPlay.setImageResource(getImagePlay(audioFileName));
					imgPlay.setEnabled(true);
				}
			});
		}
	}
	
	/**
	 * Starts or resumes the player and syncs the seek bar, whose values are milliseconds. Example:
	 * a 65000 ms clip gives max 65000, and dragging to 32500 seeks to the middle.
	 */
	private void play() {
		imgPlay.setImageResource(R.drawable.app_pause);
		 player.start(); 
		 finalTime = player.getDuration();
	     startTime = player.getCurrentPosition();

	     // Done once per view, so the listener is attached to each new seek bar only once.
	     if (oneTimeOnly == 0) {
	    	 seekBar.setMax((int) finalTime);
	         oneTimeOnly = 1;
	    	 seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if(player != null) {
						// Only user drags seek. Progress set by UpdateAudioTime arrives with
						// fromUser false, so it is not fed back into the player.
						if(fromUser) {
							player.seekTo(progress);
						}
					}
				}
	    	 });
	     }
	
	     seekBar.setEnabled(true);
	     seekBar.setProgress((int) startTime);
	     // Starts the 100 ms polling loop in UpdateAudioTime.
	     myHandler.postDelayed(UpdateAudioTime, 100);
	}
	
	/**
	 * Picks the play icon. It returns app_play_sd when the file named by the argument is already
	 * in external storage. It returns app_play otherwise, and always when streaming.
	 */
	private int getImagePlay(String audioUrl) {
		if (appInfo.USING_STREAMING_AUDIO)
			return R.drawable.app_play; 
		File audioFile = new File(Environment.getExternalStorageDirectory()
				.toString() + "/" + appInfo.EXTERNAL_PATH + "/" + audioUrl);
		if (audioFile.exists()) {
			return R.drawable.app_play_sd;
		} else
			return R.drawable.app_play;
	}
	/**
	 * Gives the streaming path a fresh, idle player after a failure or cancel, so that the next
	 * press can set a source again.
	 */
	private void resetPlayer() {		
		if (player != null)
			player.release();
		player = new MediaPlayer();
		player.setLooping(false);
		if (appInfo.USING_STREAMING_AUDIO)
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}
	
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The seek bar and button are disabled, and the player is reset, while the file is
			// being written.
			seekBar.setEnabled(false);
			player.reset();
			
			imgPlay.setEnabled(false);
			Context context = getActivity().getApplicationContext();
			CharSequence text = "Please wait for downloading audio file...";
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// The content length is read from this connection, while the bytes come from a
				// second one opened by openStream.
				int lenghtOfFile = conection.getContentLength();
				input = new BufferedInputStream(url.openStream(),
						8192);

				audioFileName = appInfo.getFileName(f_url[0]);
				output = new FileOutputStream(Environment
						.getExternalStorageDirectory().toString()
						+ "/"
						+ appInfo.EXTERNAL_PATH + "/" + audioFileName);
				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					// Publishes the percent, the bytes so far and the total. Example: 51200 of
					// 204800 bytes gives 25, shown as 25 of 100 with the text "51200 / 204800".
					publishProgress("" + (int) ((total * 100) / lenghtOfFile), ""+total, ""+lenghtOfFile);
					output.write(data, 0, count);
				}
				// A connection closed early ends the stream without an error.
				if (lenghtOfFile > 0 && total < lenghtOfFile)
					throw new IOException("Download incomplete");
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				// A cancelled task runs onCancelled instead of onPostExecute, so a failure shows
				// the error toast and nothing is played. The streams are closed and the partial
				// file is deleted, so the next press downloads it again.
				try {
					if (output != null) output.close();
					if (input != null) input.close();
				} catch (IOException ignored) {
				}
				new File(appInfo.getAudioFolder(), audioFileName).delete();
				cancel(false);
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			progressBar.setProgress(Integer.parseInt(progress[0]));
			progressBar.setText(progress[1]+" / "+progress[2]);
		}
		
		@Override
	    protected void onCancelled() {
			// The fragment may be gone, closed while the download ran.
			if (!isAdded())
				return;
			// The button works again, and its next press starts the download again.
			imgPlay.setEnabled(true);
			paused = isFirstTime = true;
			imgPlay.setImageResource(getImagePlay(audioFileName));
			Context context = getActivity().getApplicationContext();
			CharSequence text = "Audio Download Error! Please try again.";
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
	    }

		@Override
		protected void onPostExecute(String file_url) {
			if (!isAdded())
				return;
			progressBar.setVisibility(View.GONE);
			imgPlay.setEnabled(true);
			Context context = getActivity().getApplicationContext();
			CharSequence text = "Audio Downloaded. Now let's get started.";
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			// The finished file is set on the player that onPreExecute reset, and then played.
			// isFirstTime stays false, so later presses resume with play().
			try {
				if(player != null) {
					String play = Environment.getExternalStorageDirectory()
							.toString() + "/" + appInfo.EXTERNAL_PATH + "/"
							+ audioFileName;
					player.setDataSource(play);
					player.prepare();
				}
				play();
			} catch (IllegalArgumentException e) {
			} catch (SecurityException e) {
			} catch (IllegalStateException e) {
			} catch (IOException e) {
				// Only an IOException shows a toast; the other caught exceptions leave the button
				// enabled and nothing playing.
				Toast.makeText(context, "Audio Download Error! Please try again.", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Reposts itself every 100 ms while a player exists; onDestroy nulls player, which ends the
	 * loop.
	 */
	private Runnable UpdateAudioTime = new Runnable() {
		public void run() {
			if (player != null) {
				startTime = player.getCurrentPosition();
				seekBar.setProgress((int) startTime);
				myHandler.postDelayed(this, 100);
			}
		}
	};
	
	@Override
	public void onPause() {
		// Pausing on leaving the screen sets paused true, so the next press flips it back and
		// resumes playback.
		if (player != null) {
			paused = true;
			player.pause();
			imgPlay.setImageResource(getImagePlay(audioFileName));
		}			
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (player != null) {
			// Polling restarts only if the player is still playing.
			if (player.isPlaying()) {
				seekBar.setProgress((int) startTime);
				myHandler.postDelayed(UpdateAudioTime, 100);
			}
		}
	}
	
	/**
	 * UpdateAudioTime sees the nulled player and stops rescheduling itself.
	 */
	public void onDestroy() {
		seekBar = null;
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
			player = null;
		}
		super.onDestroy();
	}
	
	public final static int progress_bar_type = 0; 
}
