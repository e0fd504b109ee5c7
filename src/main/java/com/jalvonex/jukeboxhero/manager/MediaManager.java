/*
 * Reads music tracks and playlists from the Android MediaStore and the Google Play Music content
 * provider into SongInfo and DevicePlaylistInfo lists, and plays tracks and asset sounds with
 * MediaPlayer. Song scans cache their results in BazookaApplication: scanListAllSongApp for all
 * tracks and playlistSongMap per playlist id. Later calls return the cached data without querying
 * again. Both song scans drop tracks whose paths scanSongOfGenreIgnore finds in spoken-word
 * genres. playAudioFromId searches the static songList, so a scan must fill it first; context is
 * used only for error strings and toasts.
 */
package com.jalvonex.jukeboxhero.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalvonex.jukeboxhero.BazookaApplication;
import com.jalvonex.jukeboxhero.R;
import com.jalvonex.jukeboxhero.common.json.DevicePlaylistInfo;
import com.jalvonex.jukeboxhero.common.json.DevicePlaylistInfo.PlaylistType;
import com.jalvonex.jukeboxhero.common.json.SongInfo;
import com.jalvonex.jukeboxhero.common.utility.SmartLog;
import com.jalvonex.jukeboxhero.common.utility.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class use to scan list song, playlist on device and to play songs.
 */

public class MediaManager
{
	public static String	TAG					= MediaManager.class.getSimpleName();
	
	public static int	STATUS_PLAY_SONG		= 0;
	
	public static int	STATUS_PAUSE_SONG		= 1;
	
	public static int	STATUS_RESUME_SONG	= 2;
	
	public static int	STATUS_STOP_SONG		= 3;
	
	public static String	SONG_COMPLETED	= "completed";
	
	public static String	SONG_INTERRUPTED	= "interrupted";
	
	public static String	SONG_SKIPPED		= "skipped";
	
	public static String	SONG_SHUTDOWN		= "shutdown";
	
	/**
	 * Matched case-insensitively in scanSongOfGenreIgnore, which tests exactly indexes 0, 1 and 2,
	 * so an entry added here past index 2 has no effect.
	 */
	public static String[]	GENRE_SONG_IGNORE	= { "Audiobook", "Books & Spoken", "Spoken & Audio" };
	
	/**
	 * Asset names in the form playAlertWhenRequestPlayNow opens; both constants name the same
	 * file.
	 */
	public static final String FILE_SCRATCH_SONG_PLAY_NOW = "scratch.mp3";
	public static final String FILE_SCRATCH_SONG_SKIP = "scratch.mp3";
	
	/**
	 * Millisecond offset saved by pauseAudio and sought to by resumseAudio; it is static, so every
	 * instance shares it, and only stopAudio resets it to 0.
	 */
	public static int playbackPosition = 0;
	/**
	 * Shared across instances; scanSongListOnDevice and a cache hit in scanSongListOfPlaylist
	 * refill it, and playAudioFromId searches it.
	 */
	public static ArrayList<SongInfo> songList = new ArrayList<SongInfo>();
	
	public static Uri GENRES_URI = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
	public static Uri MUSIC_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	
	/**
	 * Replaced by each playAudio call and set to null by stopAudio.
	 */
	public MediaPlayer mediaPlayer;
	
	private Context context;
	
	/**
	 * Attached to each new player in playAudio, so changing it does not affect a player already
	 * started.
	 */
	private OnCompletionListener listenerCompleteSong;
	
	public void setListenerCompleteSong(OnCompletionListener listenerCompleteSong)
	{
		this.listenerCompleteSong = listenerCompleteSong;
	}
	
	public MediaManager()
	{
	}
	
	public void setContext(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Use to scan song on device
	 * 
	 * @param context
	 * @return song list on device
	 */
	public static ArrayList<SongInfo> scanSongListOnDevice(Context context)
	{
		// A non-empty cache skips the query: songList is refilled with clones, but the cached list
		// itself is returned. A device with no tracks leaves the cache empty, so the query runs on
		// every call.
		if (BazookaApplication.scanListAllSongApp.size() > 0)
		{
			songList.clear();
			for (int i = 0; i < BazookaApplication.scanListAllSongApp.size(); i++)
			{
				songList.add(BazookaApplication.scanListAllSongApp.get(i).cloneSongInfo());
			}
			return BazookaApplication.scanListAllSongApp;
		}
		try
		{
			
			// This order fixes the cursor indexes below: 0 id, 1 artist, 2 title, 3 path, 4
			// display name, 5 duration in ms, 6 album.
			String[] RETURN_COLUMNS = new String[] { android.provider.MediaStore.Audio.Media._ID, android.provider.MediaStore.Audio.Media.ARTIST, android.provider.MediaStore.Audio.Media.TITLE,
					android.provider.MediaStore.Audio.Media.DATA, android.provider.MediaStore.Audio.Media.DISPLAY_NAME, android.provider.MediaStore.Audio.Media.DURATION,
					android.provider.MediaStore.Audio.Media.ALBUM };
			// IS_MUSIC != 0 keeps files flagged as music and leaves out ringtones, alarms and
			// other audio.
			String selectionCondition = android.provider.MediaStore.Audio.Media.IS_MUSIC + " != 0";
			
			final ContentResolver contentResolver = context.getContentResolver();
			final Cursor cursor = contentResolver.query(MUSIC_URI, RETURN_COLUMNS, selectionCondition, null, null);
			
			SongInfo song;
			// A null cursor skips the scan, leaving the cache unchanged and returning whatever
			// songList already held.
			if (cursor != null)
			{
				songList = new ArrayList<SongInfo>();
				
				// Built once per scan so each row check is a single hash lookup.
				final HashMap<String, String> listPathSongIgnoreMap = scanSongOfGenreIgnore(context);
				
				while (cursor.moveToNext())
				{
					// A row is kept only if its artist is non-empty and not "<unknown>", its
					// title, duration and album are non-empty and its path is not an ignored-genre
					// member. A null column makes trim throw, and the catch drops that row.
					try
					{
						// If data on device is Ok!
						if ( (!StringUtility.isEmpty(cursor.getString(1).trim())) && (!cursor.getString(1).trim().equalsIgnoreCase("<unknown>")) &&
								(!StringUtility.isEmpty(cursor.getString(2).trim())) && (!StringUtility.isEmpty(cursor.getString(5).trim())) &&
								(!StringUtility.isEmpty(cursor.getString(6).trim())) && (!listPathSongIgnoreMap.containsKey(cursor.getString(3))) )
						{
							song = new SongInfo();
							song.setSongId(cursor.getString(0).trim());
							song.setArtist(cursor.getString(1).trim());
							song.setTitle(cursor.getString(2).trim());
							song.setPath(cursor.getString(3).trim());
							song.setFilename(cursor.getString(4).trim());
							// Milliseconds to whole seconds, truncated: 215999 becomes 215. A
							// non-numeric value throws, and the track is skipped.
							song.setDuration(Integer.valueOf(cursor.getString(5).trim()) / 1000);
							song.setAlbum(cursor.getString(6).trim());
							// Called after every other field is filled, since it receives the
							// whole song.
							song.setMd5(StringUtility.createSongADFMID(song));
							songList.add(song);
						}
					}
					catch (Exception e)
					{
						// A track with a missing or non-numeric field is skipped, and the scan goes on.
					}
				}
				cursor.close();
				
				// The cache is rebuilt from cloneSongInfo results of each scanned song, replacing
				// whatever it held.
				BazookaApplication.scanListAllSongApp.clear();
				for (int i = 0; i < songList.size(); i++)
				{
					BazookaApplication.scanListAllSongApp.add(songList.get(i).cloneSongInfo());
				}
			}
		}
		catch (Exception e)
		{
			// A failure outside the per-row catch, such as the query throwing, returns an empty
			// list and leaves the cache as it was.
			songList = new ArrayList<SongInfo>();
			SmartLog.e(context.getString(R.string.message_exception_scan_song_on_device));
		}
		return songList;
	}
	
	/**
	 * Collects the paths of all music tracks in the ignored genres as map keys, with one query for
	 * all genres and one members query per matching genre. Callers only test containsKey, so each
	 * value is an empty string. A null genre cursor gives an empty map.
	 */
	public static HashMap<String, String> scanSongOfGenreIgnore(Context context)
	{
		HashMap<String, String> pathSongIgnoreMap = new HashMap<String, String>();
		final String GENRE_ID = MediaStore.Audio.Genres._ID;
		final String GENRE_NAME = MediaStore.Audio.Genres.NAME;
		final String selectionGenre = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		final String[] projectionGenreMusic = { MediaStore.Audio.Genres.Members.DATA };
		
		Cursor c = context.getContentResolver().query(GENRES_URI, new String[] { GENRE_ID, GENRE_NAME }, null, null, null);
		
		if (c != null)
		{
			// Iterate through all genres found on device to match against the
			// ignored genres
			c.moveToFirst();
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
			// body never runs.
			while (!c.isAfterLast())
			{
				final String genreSongTemp = c.getString(1);
				final String genreIdTemp = c.getString(0);
				
				// If song is GENRE_SONG_IGNORE -> add list to scan song ignore
				if (genreSongTemp.equalsIgnoreCase(GENRE_SONG_IGNORE[0]) || genreSongTemp.equalsIgnoreCase(GENRE_SONG_IGNORE[1]) || genreSongTemp.equalsIgnoreCase(GENRE_SONG_IGNORE[2]))
				{
					// The members URI on the external volume is built from the numeric genre id; a
					// non-numeric id makes Long.valueOf throw.
					Uri media = MediaStore.Audio.Genres.Members.getContentUri("external", Long.valueOf(genreIdTemp));
					Cursor musicCursorTemp = context.getContentResolver().query(media, projectionGenreMusic, selectionGenre, null, null);
					
					if (musicCursorTemp != null)
					{
						musicCursorTemp.moveToFirst();
						while (!musicCursorTemp.isAfterLast())
						{
							final String pathSongTemp = musicCursorTemp.getString(0).trim();
							// A track listed under several ignored genres is stored only once.
							if (!pathSongIgnoreMap.containsKey(pathSongTemp))
							{
								pathSongIgnoreMap.put(pathSongTemp, "");
							}
							musicCursorTemp.moveToNext();
						}
						musicCursorTemp.close();
					}
				}
				c.moveToNext();
			}
			c.close();
		}
		
		return pathSongIgnoreMap;
	}
	
	/**
	 * Lists MediaStore playlists whose id and name are non-empty, tagged MEDIA_STORE. A null
	 * context returns an empty list. A null cursor or any error is caught and logged, returning
	 * the rows gathered so far.
	 */
	public static ArrayList<DevicePlaylistInfo> scanPlayListOnDevice(Context context)
	{
		ArrayList<DevicePlaylistInfo> list = new ArrayList<DevicePlaylistInfo>();
		DevicePlaylistInfo playList;
		try
		{
			if (context != null)
			{
				Uri media = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
				final String[] selectionPlaylist = { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };
				Cursor cursor = context.getContentResolver().query(media, selectionPlaylist, null, null, null);
				
				while (cursor.moveToNext())
				{
					if ( (!StringUtility.isEmpty(cursor.getString(0).trim())) && (!StringUtility.isEmpty(cursor.getString(1).trim())) )
					{
						playList = new DevicePlaylistInfo();
						// scanSongListOfPlaylist later uses this id both in the members URI and as
						// its cache key.
						playList.setId(cursor.getLong(0));
						playList.setName(cursor.getString(1).trim());
						playList.setPlaylistType(PlaylistType.MEDIA_STORE);
						list.add(playList);
					}
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			SmartLog.e(context.getString(R.string.message_exception_scan_playlist));
		}
		
		return list;
	}
	
	/**
	 * Works like scanPlayListOnDevice but reads the Google Play Music playlists provider and tags
	 * results GOOGLE_PLAYER. Where that provider is absent, the query returns null, the loop
	 * throws, and an empty list comes back after a logged error.
	 */
	public static ArrayList<DevicePlaylistInfo> scanPlayListOfGooglePlayer(Context context)
	{
		ArrayList<DevicePlaylistInfo> list = new ArrayList<DevicePlaylistInfo>();
		DevicePlaylistInfo playList;
		try
		{
			if (context != null)
			{
				Uri media = Uri.parse("content://com.google.android.music.MusicContent/playlists");
				final String[] selectionPlaylist = { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };
				Cursor cursor = context.getContentResolver().query(media, selectionPlaylist, null, null, null);
				
				while (cursor.moveToNext())
				{
					if ( (!StringUtility.isEmpty(cursor.getString(0).trim())) && (!StringUtility.isEmpty(cursor.getString(1).trim())) )
					{
						playList = new DevicePlaylistInfo();
						playList.setId(cursor.getLong(0));
						playList.setName(cursor.getString(1).trim());
						playList.setPlaylistType(PlaylistType.GOOGLE_PLAYER);
						list.add(playList);
					}
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			SmartLog.e(context.getString(R.string.message_exception_scan_playlist));
		}
		
		return list;
	}
	
	/**
	 * get song list of playlist
	 * 
	 * @param context
	 * @param playlistId
	 *            id of playlist
	 * @param playlistType
	 *            type of playlist
	 * @return song list
	 */
	public static ArrayList<SongInfo> scanSongListOfPlaylist(Context context, long playlistId, PlaylistType playlistType)
	{
		// The cache key is the playlist id alone, whatever playlistType is; a hit refills the
		// static songList with clones and returns the cached list.
		if (BazookaApplication.playlistSongMap.containsKey(playlistId))
		{
			songList.clear();
			ArrayList<SongInfo> songListPlaylistTemp = BazookaApplication.playlistSongMap.get(playlistId);
			for (int i = 0; i < songListPlaylistTemp.size(); i++)
			{
				songList.add(songListPlaylistTemp.get(i).cloneSongInfo());
			}
			return BazookaApplication.playlistSongMap.get(playlistId);
		}
		
		SmartLog.d(TAG, "scanSongListOfPlaylist");
		
		// This local list shadows the static songList, so a fresh scan fills only this list and
		// the cache, not the static field.
		ArrayList<SongInfo> songList = new ArrayList<SongInfo>();
		try
		{
			Uri media;
			final String[] selectionPlaylist;
			final Cursor cursor;
			// MediaStore members use the same seven columns as scanSongListOnDevice. The Google
			// path asks for five columns (id, artist, title, duration, album) and has no file
			// path.
			if (playlistType == PlaylistType.MEDIA_STORE)
			{
				media = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
				selectionPlaylist = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM };
				String selectionCondition = MediaStore.Audio.Media.IS_MUSIC + " != 0";
				cursor = context.getContentResolver().query(media, selectionPlaylist, selectionCondition, null, null);
			}
			else
			{
				media = Uri.parse("content://com.google.android.music.MusicContent/playlists/" + playlistId + "/members");
				selectionPlaylist = new String[] { MediaStore.Audio.Playlists.Members._ID, MediaStore.Audio.Playlists.Members.ARTIST, MediaStore.Audio.Playlists.Members.TITLE,
						MediaStore.Audio.Playlists.Members.DURATION, MediaStore.Audio.Playlists.Members.ALBUM };
				cursor = context.getContentResolver().query(media, selectionPlaylist, null, null, null);
			}
			
			SongInfo song;
			if (cursor != null)
			{
				
				songList.clear();
				
				final HashMap<String, String> listPathSongIgnoreMap = scanSongOfGenreIgnore(context);
				
				while (cursor.moveToNext())
				{
					try
					{
						// Same row filter and field mapping as scanSongListOnDevice, indexes 0 to
						// 6.
						if (playlistType == PlaylistType.MEDIA_STORE)
						{
							if ( (!StringUtility.isEmpty(cursor.getString(1).trim())) && (!cursor.getString(1).trim().equalsIgnoreCase("<unknown>")) &&
									(!StringUtility.isEmpty(cursor.getString(2).trim())) && (!StringUtility.isEmpty(cursor.getString(5).trim())) &&
									(!StringUtility.isEmpty(cursor.getString(6).trim())) && (!listPathSongIgnoreMap.containsKey(cursor.getString(3))) )
							{
								song = new SongInfo();
								song.setSongId(cursor.getString(0).trim());
								song.setArtist(cursor.getString(1).trim());
								song.setTitle(cursor.getString(2).trim());
								song.setPath(cursor.getString(3).trim());
								song.setFilename(cursor.getString(4).trim());
								song.setDuration(Integer.valueOf(cursor.getString(5).trim()) / 1000);
								song.setAlbum(cursor.getString(6).trim());
								song.setMd5(StringUtility.createSongADFMID(song));
							
								songList.add(song);
							}
						}
						else
						{
							// If data on device is Ok!
							if ( (!StringUtility.isEmpty(cursor.getString(1).trim())) && (!cursor.getString(1).trim().equalsIgnoreCase("<unknown>")) &&
									(!StringUtility.isEmpty(cursor.getString(2).trim())) && (!StringUtility.isEmpty(cursor.getString(3).trim())) &&
									(!StringUtility.isEmpty(cursor.getString(4).trim())) )
							{
								song = new SongInfo();
								song.setSongId(cursor.getString(0).trim());
								song.setArtist(cursor.getString(1).trim());
								song.setTitle(cursor.getString(2).trim());
								song.setDuration(Integer.valueOf(cursor.getString(3).trim()) / 1000);
								song.setAlbum(cursor.getString(4).trim());
								song.setMd5(StringUtility.createSongADFMID(song));
								songList.add(song);
							}
						}
					
					}
					catch (Exception e)
					{
						// A track with a missing or non-numeric field is skipped, and the scan goes on.
					}
				}
				cursor.close();
				// A cached id already returned early, so this test holds here. A null cursor
				// stores nothing, and the next call queries again.
				if (!BazookaApplication.playlistSongMap.containsKey(playlistId))
				{
					BazookaApplication.playlistSongMap.put(playlistId, songList);
				}
				
			}
		}
		catch (Exception e)
		{
			// An error before the cache put leaves the cache untouched, so the next call retries
			// the query.
			songList = new ArrayList<SongInfo>();
			SmartLog.e(context.getString(R.string.message_exception_scan_playlist));
		}
		return songList;
	}
	
	/**
	 * Use to make URI genre from ID
	 * 
	 * @param genreId
	 *            : id of genre
	 * @return uri of genre
	 */
	public static Uri makeGenreUri(final String genreId)
	{
		// Appends the id as a path segment: id "12" gives the external genres URI followed by
		// "/12".
		return Uri.parse(GENRES_URI.toString() + "/" + genreId);
	}
	
	/**
	 * Use to find song on list and play song with ID of song
	 * 
	 * @param idSong
	 *            play
	 */
	public void playAudioFromId(final String idSong)
	{
		try
		{
			// Case-insensitive linear search of the static songList: the first match is played,
			// and an unknown id plays nothing.
			for (int i = 0; i < songList.size(); i++)
			{
				if (idSong.equalsIgnoreCase(songList.get(i).getSongId()))
				{
					playAudio(songList.get(i).getPath());
					return;
				}
			}
		}
		catch (Exception e)
		{
			// Reached when idSong is null; failures inside playAudio are caught there.
			SmartLog.e(context.getString(R.string.message_cant_play_song_on_sdcard));
			ToastManager.showShortToastMessage(context, R.string.message_cant_play_song_on_sdcard);
			return;
		}
	}
	
	/**
	 * Use to play song on device, data on sdCard
	 * 
	 * @param url
	 *            : SDCard musicFile url
	 */
	public void playAudio(final String url)
	{
		try
		{
			// The previous player is released before a new one takes the field, so at most one
			// track player holds resources.
			killMediaPlayer();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(url);
			// prepare() is synchronous, so the file is loaded on the calling thread before start.
			mediaPlayer.prepare();
			mediaPlayer.start();
			// Set after start; a null listenerCompleteSong means completion is not reported.
			mediaPlayer.setOnCompletionListener(listenerCompleteSong);
			SmartLog.log("===============Play song success=======================");
		}
		catch (Exception e)
		{
			// On failure the field still holds the new, unprepared player, and playbackPosition is
			// unchanged.
			ToastManager.showShortToastMessage(context, R.string.message_there_is_error_load_song_from_device);
			SmartLog.e("Error Play Song ============ " + context.getString(R.string.message_error_play_song) + "================");
		}
	}
	
	public void pauseAudio()
	{
		if (mediaPlayer != null && mediaPlayer.isPlaying())
		{
			// Saved before pausing so resumseAudio can seek back to it.
			playbackPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}
	}
	
	public void resumseAudio()
	{
		// Seeks to the position saved by the last pauseAudio; playAudio does not reset that
		// position.
		if (mediaPlayer != null && !mediaPlayer.isPlaying())
		{
			mediaPlayer.seekTo(playbackPosition);
			mediaPlayer.start();
		}
	}
	
	public void stopAudio()
	{
		try
		{
			// With no player this does nothing; otherwise it stops, releases and nulls the player
			// and clears the saved position.
			if (mediaPlayer != null)
			{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				playbackPosition = 0;
			}
		}
		catch (Exception e)
		{
			SmartLog.e(context.getString(R.string.message_error_stop_song));
		}
	}
	
	public void killMediaPlayer()
	{
		if (mediaPlayer != null)
		{
			try
			{
				// The field is not set to null here; playAudio assigns a new player right after.
				mediaPlayer.release();
			}
			catch (Exception e)
			{
				SmartLog.e(e);
			}
		}
	}
	
	/**
	 * Plays an asset on a separate, short-lived player that releases itself on completion, so
	 * mediaPlayer and its saved position are not disturbed.
	 */
	public void playAlertWhenRequestPlayNow(Context context, String fileMedia)
	{
		try
		{
			MediaPlayer mediaAlert = new MediaPlayer();
			AssetFileDescriptor afd = context.getAssets().openFd(fileMedia);
			mediaAlert.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// Closing it right after setDataSource is allowed, since the player no longer needs
			// the caller's descriptor.
			afd.close();
			mediaAlert.setOnCompletionListener(new OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
				}
			});
			mediaAlert.prepare();
			mediaAlert.start();
		}
		catch (Exception e)
		{
			// A missing asset, which makes openFd throw, or a failed prepare shows this toast
			// instead of playing.
			ToastManager.showShortToastMessage(context, R.string.message_play_alert_fail);
		}
	}
}
