package net.sourceforge.beltero;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.documentfile.provider.DocumentFile;

import helpers.BitmapTools;
import helpers.FreemieumValidator;

import java.io.File;

/**
 * Plays full screen the video named by the extra "video_name": a file path or a content URI
 * string, with back, video list, pause, play and share buttons. The device's back key closes it.
 */
public class VideoPlayer extends Activity {

	VideoView videoView;
	String video_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player);
		videoView = findViewById(R.id.video_view);

		// Without a custom icon the layout's placeholder stays.
		BitmapTools.LoadCustomIcon(this, "icon_player_back", findViewById(R.id.player_back));
		BitmapTools.LoadCustomIcon(this, "icon_player_video_list", findViewById(R.id.player_list));
		BitmapTools.LoadCustomIcon(this, "icon_player_video_pause", findViewById(R.id.player_pause));
		BitmapTools.LoadCustomIcon(this, "icon_player_video_play", findViewById(R.id.player_play));
		BitmapTools.LoadCustomIcon(this, "icon_player_video_share", findViewById(R.id.player_share));

		video_name = getIntent().getExtras().getString("video_name");
		if (video_name.startsWith("content:"))
			videoView.setVideoURI(Uri.parse(video_name));
		else
			videoView.setVideoPath(video_name);
		videoView.start();
	}

	public void clickedPreviousPage(View v) {
		Intent intent = new Intent(getApplicationContext(), Main.class);
		startActivity(intent);
	}

	public void clickedVideoList(View v) {
		Intent intent = new Intent(getApplicationContext(), AllVideosActivity.class);
		startActivity(intent);
	}

	public void clickedPause(View v) {
		videoView.pause();
	}

	public void clickedPlay(View v) {
		videoView.start();
	}

	/**
	 * Sends the video through the chooser. A file path is shared as its document in the storage
	 * tree (photoboothMini), as the galleries name it; without a tree, as a file URI.
	 */
	public void clickedShare(View v) {
		if (!FreemieumValidator.isAllowed("SHARE", this))
			return;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Uri video = Uri.parse(video_name);
		if (!video_name.startsWith("content:")) {
			if (preferences.getBoolean("preference_use_external_sdcard", false)) {
				DocumentFile tree = DocumentFile.fromTreeUri(this, Uri.parse(preferences.getString("preference_save_location_ext_sdcard_uri", "@null")));
				video = tree.findFile("photoboothMini").findFile(new File(video_name).getName()).getUri();
			} else
				video = Uri.parse("file://" + video_name);
		}

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("video/mp4");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, video);
		sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(sharingIntent, "Share File"));
	}
}
