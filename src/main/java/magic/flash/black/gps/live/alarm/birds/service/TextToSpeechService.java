/*
 * Speaks the "speech" extra of each start intent once the TextToSpeech engine reports it is ready,
 * and shuts the engine down when the service is destroyed.
 */
package magic.flash.black.gps.live.alarm.birds.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import magic.flash.black.gps.live.alarm.birds.utils.AppLog;

public class TextToSpeechService extends Service {
	TextToSpeech tts;
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	@Override
	public void onDestroy() {
		if(tts!=null){
		tts.stop();
		tts.shutdown();
		}
		super.onDestroy();
	}
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// Engine setup is asynchronous, so speaking waits for onInit. Each start replaces tts with
		// a new engine, and onDestroy releases only the newest one.
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					tts.setLanguage(Locale.US);
					// QUEUE_FLUSH drops anything still queued on this engine before speaking.
					tts.speak(intent.getStringExtra("speech"), TextToSpeech.QUEUE_FLUSH, null);
				} else {
					AppLog.log("Failed to text to speech");
				}

			}
		});
		return Service.START_NOT_STICKY;
	}
}
