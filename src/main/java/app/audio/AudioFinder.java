package app.audio;

import android.content.Context;
import android.util.Log;

import app.ui.base.FileStore;
import app.ui.base.util.FileUtils;
import app.ui.base.util.MediaFolder;
import app.common.audio.AudioItem;
import app.common.audio.AudioType;
import app.common.util.PathUtils;
import app.core.util.StringUtils;

import java.util.List;

/**
 * Locates an audio file for an item by trying the file store's known folders, then the item's
 * media folders, then the store's fallback lookup.
 */
public class AudioFinder {
	private boolean folderSearchEnabled = true;
	private Context appContext;
	private FileStore fs;
	
	public AudioFinder(Context ctx, FileStore fs) {
		this.appContext = ctx;
		this.fs = fs;
	}
	
	/**
	 * Checks every direct subfolder for the file before recursing into any of them, so a match one
	 * level down wins; past that, each subfolder is searched in full, in name order, before the next.
	 * Returns null if nothing is found or the folder cannot be listed.
	 */
	private String findInFolderTree(String fileName, String folderName) {
		List<String> subFolders;
		String filepath = null;
		
		subFolders = PathUtils.listSubfolders(folderName);
		if (subFolders != null) {
			for (String subFolder : subFolders) {
				filepath = FileUtils.resolveFile(folderName, subFolder, fileName);
				if (!PathUtils.exists(filepath))
					filepath = null;
				if (filepath != null)
					break;
			}
			
			// not found directly below, so search each subfolder in turn
			if (filepath == null) {
				for (String subFolder : subFolders) {
					filepath = findInFolderTree(fileName, FileUtils.join(folderName, subFolder));
					if (filepath != null)
						break;
				}
			}
		}
		return filepath;
	}
	
	private List<String> getFolderList(AudioType listType) {
		return fs.getFolderList(listType);
	}
	
	private String searchMediaFolders(AudioItem item, String audioFile) {
		String filepath = null;
		String folder;
		boolean foundFolder = false;
		
		// Stops at the first media folder that yields the file; later folders are not checked.
		for (MediaFolder mf : fs.getMediaFolders()) {
			
			folder = FileUtils.join(mf.getPath(), item.getKey());
			
			// check for exact name of audio file
			if (PathUtils.isDirectory(folder)) {
				Log.i("Audio", "Looking in folder: " + folder);
				foundFolder = true;
				
				filepath = FileUtils.join(folder, audioFile);
				if (!PathUtils.exists(filepath))
					filepath = null;
				if (filepath == null) {
					filepath = findInFolderTree(audioFile, folder);
				}
			}
			else {
				Log.i("Audio", "Folder not found: " + folder);
			}
			if (filepath != null)
				break;
		}
		// If no media folder holds a directory for this item, folder searching is turned off for
		// later calls until getDefaultFilePath or setFolderSearchEnabled turns it back on.
		if (!foundFolder)
			folderSearchEnabled = false;
		return filepath;
	}
	
	public String getDefaultFilePath(AudioItem item) {
		String filepath = fs.getDefaultPath(item.getKey());
		// Each default path lookup re-enables the media folder search.
		folderSearchEnabled = true;
		return filepath;
	}
	
	/**
	 * Returns null when audioFile is null or has no text, and does no searching then.
	 */
	public String findAudioFile(AudioItem item, String audioFile) {
		List<String> folderList = null;
		AudioType listType = AudioType.AUDIO;
		String fullPath = null;
		
		if (StringUtils.hasText(audioFile)) {
			folderList = getFolderList(listType);
			
			Log.i("Audio", "Looking for audio file: " + audioFile);
			// Loads the audio list only when it has never been loaded and the current list is
			// empty.
			if (!fs.isLoaded(listType) && folderList.isEmpty()) {
				fs.load(listType);
			}
			fullPath = fs.findFile(audioFile, folderList);
			
			// look in media folders if file is in none of the above
			if (fullPath == null && item != null && folderSearchEnabled) {
				fullPath = searchMediaFolders(item, audioFile);
			}
			
			// last resort: the file store's own fallback lookup
			if (fullPath == null) {
				fullPath = fs.findFallbackFile(audioFile);
			}
			
			if (fullPath != null) {
				Log.i("Audio", "File found: " + fullPath);
			}
			else {
				Log.i("Audio", "File not found: " + audioFile);
			}
			
			// update folder list
			if (fullPath != null) {
				fs.addToList(folderList, PathUtils.parentDirectory(fullPath));
			}
		}
		return fullPath;
	}

	public String getAudioPath(String audioFile) {
		return FileUtils.resolveAppFile(appContext, audioFile, "audio");
	}

	public void setFolderSearchEnabled(boolean enabled) {
		this.folderSearchEnabled = enabled;
	}
}
