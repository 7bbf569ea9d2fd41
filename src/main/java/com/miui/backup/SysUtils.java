/*
 * Static helpers for a backup app: computing the next scheduled trigger time, copying, sizing and
 * deleting files, extracting an AES-encrypted zip, reading external storage space through StatFs,
 * posting notifications, and writing uncompressed zip archives. No state is shared; each method
 * works on its arguments alone. Some calls feed others: zip(File, File) gathers files with
 * getAllFilesFromFolder and writes each through zip(ZipOutputStream, File, String), getFileSize
 * falls back on countFileSize, and each delete-directory method empties the tree before removing
 * the top.
 */
package com.miui.backup;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import de.idyl.winzipaes.impl.ExtZipEntry;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import com.miui.backup.winzipaes.EncryptPassword;
import com.miui.support.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.DataFormatException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SysUtils {
	/**
	 * Byte thresholds: 50 * 1024 * 1024 = 52,428,800 for the warning limits and 10 * 1024 * 1024 =
	 * 10,485,760 for the exception limits; none of them is read in this class.
	 */
	public static final long BACKUP_SDCARD_BASE_WARNING_LIMIT = 50 * 1024 * 1024;
	public static final long BACKUP_SDCARD_EXCEPTION_LIMIT = 10 * 1024 * 1024;
	public static final long RESTORE_DATA_BASE_WARNING_LIMIT = 50 * 1024 * 1024;
	public static final long RESTORE_DATA_EXCEPTION_LIMIT = 10 * 1024 * 1024;
	/**
	 * Returns epoch milliseconds for the next hour:minute at second 0, moved forward by the day
	 * count that DaysOfWeek.getNextAlarm returns for the daysOfWeek bitmask.
	 */
	public static long calculateTriggerTime(int daysOfWeek, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);
		// A time equal to now counts as passed: at 10:30, a request for 10:30 goes to tomorrow's
		// 10:30 rather than firing at once.
		if (hour < nowHour || (hour == nowHour && minute <= nowMinute)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		WeekdayPreference.DaysOfWeek week = new WeekdayPreference.DaysOfWeek(daysOfWeek);
		int days = week.getNextAlarm(c);
		// Only a positive result shifts the date; zero keeps the day already chosen.
		if (days > 0) {
			c.add(Calendar.DAY_OF_WEEK, days);
		}
		return c.getTimeInMillis();
	}

	/**
	 * Streams the file in 1 KB chunks and returns true only if every read and write succeeded;
	 * close failures are ignored and do not change the result.
	 */
	public static boolean copy(File srcFile, File destFile) {
		boolean Result = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			Result = true;
		} catch (IOException e) {
			Result = false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return Result;
	}
	
	/**
	 * Recursively sums file lengths; listFiles returns null for a plain file, so its length is
	 * used, while an empty directory yields 0.
	 */
	public static long countFileSize(File file) {
		long Result = 0;
		File[] childFiles = file.listFiles();
		if (childFiles != null) {
			for (File childFile : childFiles) {
				Result += countFileSize(childFile);
			}
		} else {
			Result = file.length();
		}
		return Result;
	}
	
	/**
	 * Extracts each entry of srcFile into targetPath using the password that EncryptPassword gives
	 * for the source's parent directory; IOException and DataFormatException propagate to the
	 * caller.
	 */
	public static void decryptAesZipFile(Context context, File targetPath, File srcFile) throws IOException, DataFormatException {
		String Password = EncryptPassword.getCurrentPassword(context, srcFile.getParentFile());
        AESDecrypterBC Param = new AESDecrypterBC();
        AesZipFileDecrypter ZipFile = new AesZipFileDecrypter(srcFile, Param);
        List<ExtZipEntry> ArrayEntryList = ZipFile.getEntryList();
        for (ExtZipEntry ArrayEntry : ArrayEntryList) {
            File SubFile = new File(targetPath, ArrayEntry.getName());
            // An entry named like "../x" resolves outside targetPath and is skipped instead of
            // being written.
            if (!isInsideDir(targetPath, SubFile)) {
                continue;
            }
            ZipFile.extractEntry(ArrayEntry, SubFile, Password);
        }
    }

	/**
	 * Compares canonical paths, so ".." segments are resolved before the prefix check; a path
	 * equal to baseDir itself returns false.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator stops a sibling such as /a/backup2 from matching base /a/backup.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
	/**
	 * Depth-first, so each subdirectory is emptied before its own delete; the top directory is
	 * kept and failed deletes are ignored.
	 */
	public static void deleteContents(File path) {
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteContents(file);
				}
				file.delete();
			}
		}
	}
	public static void deleteDir(File path) {
		deleteContents(path);
		path.delete();
	}
	
	public static void deleteRenameContents(File path) {
		File[] files = path.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteRenameContents(file);
				}
				// Each entry is renamed to its path plus the current milliseconds, then deleted
				// under that name; if the rename fails, the new name points at nothing and the
				// original stays.
				File deleteFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
				file.renameTo(deleteFile);
				deleteFile.delete();
			}
		}
	}
	
	public static void deleteRenameDir(File path) {
		deleteRenameContents(path);
		File deleteFile = new File(path.getAbsolutePath() + System.currentTimeMillis());
		path.renameTo(deleteFile);
		deleteFile.delete();
	}
	
	/**
	 * Appends only non-directory entries, recursing into subdirectories, so empty directories add
	 * nothing to the list.
	 */
	private static void getAllFilesFromFolder(File directory, ArrayList<File> list) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					getAllFilesFromFolder(f, list);
				}
				else {
					list.add(f);
				}
			}
		}
	}
	private static long getAvailableSizeCompat(StatFs stat) {
        final long size;
        if (Build.VERSION.SDK_INT >= 18) {
            size = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            // The cast makes the multiply 64-bit: 4096-byte blocks times 1,000,000 blocks is
            // 4,096,000,000, past the int range.
            size = ((long) stat.getBlockSize()) * stat.getAvailableBlocks();
        }
        return size;
    }

    public static long getAvailableStorageSpace() {
        // Measures the volume holding the external storage directory.
        final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        return getAvailableSizeCompat(stat);
    }
	
	// A marker file named "<size>.size_" records the size; otherwise the size is counted.
	public static long getFileSize(File dir) {
		long Result = 0;
		File[] subFiles = dir.listFiles();
		if (subFiles != null) {
			for (File subFile : subFiles) {
				if (subFile.isFile()) {
					String filename = subFile.getName();
					if (filename.endsWith(".size_")) {
						// For a marker named "1048576.size_" this yields 1048576; with several
						// markers the largest value wins.
						String sizeskip = filename.substring(0, filename.lastIndexOf(".size_"));
						long templong = Long.parseLong(sizeskip);
						if (Result < templong) {
							Result = templong;
						}
					}
				}
			}
		}
		// No marker, or only markers of 0 or less, falls back to counting real bytes.
		if (Result <= 0) {
			Result = SysUtils.countFileSize(dir);
		}
		return Result;
	}

	/**
	 * Returns the part of the first file name ending in suffix, before that suffix: suffix ".ver"
	 * with file "12.ver" gives "12"; listFiles order decides which match is first. Empty suffix,
	 * null dir or no match gives "".
	 */
	public static String getFileSuffix(File dir, String suffix) {
		String Result = "";
		if (!TextUtils.isEmpty(suffix)) {
			if (dir != null) {
				File[] subFiles = dir.listFiles();
				if (subFiles != null) {
					for (File subFile : subFiles) {
						if (subFile.isFile()) {
							String filename = subFile.getName();
							if (filename.endsWith(suffix)) {
								int pos = filename.lastIndexOf(suffix);
								Result = filename.substring(0, pos);
								break;
							}
						}
					}
				}
			}
		}
		return Result;
	}

	/**
	 * Splits on '/' only: "a/b.txt" gives "b.txt", while "b.txt" with no slash gives "" rather
	 * than the whole string.
	 */
	public static String getNameFromFilepath(String filepath) {
		int pos = filepath.lastIndexOf('/');
		if (pos != -1) {
			return filepath.substring(pos + 1);
		}
		return "";
	}
	
	private static long getTotalSizeCompat(StatFs stat) {
        final long size;
        if (Build.VERSION.SDK_INT >= 18) {
            size = stat.getBlockSizeLong() * stat.getBlockCountLong();
        } else {
            size = ((long) stat.getBlockSize()) * stat.getBlockCount();
        }
        return size;
    }

    public static long getUsedStorageSpace() {
        final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Total blocks minus available blocks, so blocks reserved from apps count as used.
        return getTotalSizeCompat(stat) - getAvailableSizeCompat(stat);
    }

	public static boolean isStorageSpaceEnough(long needSpace) {
        long availableSpace = getAvailableStorageSpace();
        // Strict comparison: a need exactly equal to the free space returns false.
        return needSpace < availableSpace;
    }
	/**
	 * Builds and posts a notification under id; an ongoing one is never auto-cancelled, a
	 * non-ongoing one clears when tapped.
	 */
	public static void showNotification(Context context, int largeIconResId, int iconResId, String tickerText,
			String title, String text, PendingIntent intent, boolean ongoing, int id) {
		Notification.Builder notificationBuilder = new Notification.Builder(context);
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setSmallIcon(iconResId);
		notificationBuilder.setTicker(tickerText);
		notificationBuilder.setContentTitle(title);
		notificationBuilder.setContentText(text);
		notificationBuilder.setAutoCancel(!ongoing);
		notificationBuilder.setOngoing(ongoing);
		notificationBuilder.setContentIntent(intent);
		Notification notification = notificationBuilder.getNotification();
		// A large icon is set only for a positive resource id; the flag on extraNotification is
		// set only when ReflectUtils returns a non-null value for that field.
		if (largeIconResId > 0) {
			notification.largeIcon = BitmapFactory.decodeResource(context.getResources(), largeIconResId);
			Object extraNotification = ReflectUtils.getFieldValue(Notification.class, notification, "extraNotification");
			if (extraNotification != null) {
				ReflectUtils.setFieldValue(extraNotification.getClass(), extraNotification, "customizedIcon", true);
			}
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification);
	}

	public static void showNotification(Context context, int iconResId, String tickerText, String title, String text, PendingIntent intent,
			boolean ongoing, int id) {
		// Passes -1 as the large icon id, which skips the large-icon branch.
		showNotification(context, -1, iconResId, tickerText, title, text, intent, ongoing, id);
	}

	/**
	 * Returns false when dir is null or missing, when opening the output fails, or when any file
	 * fails to be written.
	 */
	public static boolean zip(File zipFile, File dir) {
		boolean result = false;
		if (dir == null || !dir.exists()) {
			return result;
		}

		if (dir.isDirectory()) {
			ArrayList<File> list = new ArrayList<File>();
			getAllFilesFromFolder(dir, list);
			ArrayList<String> listPath = new ArrayList<String>();
			ArrayList<String> listName = new ArrayList<String>();
			// Entry names are relative to dir: with dir /s/x, file /s/x/a/b.txt becomes "a/b.txt";
			// the +1 drops the separator after dir's path.
			int startPathLen = dir.getAbsolutePath().length();
			for (File file : list) {
				String absolutePath = file.getAbsolutePath();
				listPath.add(absolutePath);
				listName.add(absolutePath.substring(startPathLen + 1, absolutePath.length()));
			}
			ZipOutputStream outStream = null;
			try {
				outStream = new ZipOutputStream(new FileOutputStream(zipFile));
				for (int i = 0; i < listPath.size(); i++) {
					if (listPath.get(i) != null) {
						File file = new File(listPath.get(i));
						if (file.exists()) {
							// A file that fails ends the zip with false. A directory with no
							// files returns false.
							result = zip(outStream, file, listName.get(i));
							if (!result) {
								break;
							}
						}
					}
				}
			} catch (IOException e) {
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						// The zip's directory is written on close, so the archive is not whole.
						result = false;
					}
				}
			}
		} else {
			ZipOutputStream outStream = null;
			try {
				outStream = new ZipOutputStream(new FileOutputStream(zipFile));
				// A single file becomes one entry named by its own file name.
				result = zip(outStream, dir, dir.getName());
			} catch (IOException e) {
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						// The zip's directory is written on close, so the archive is not whole.
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Writes one file as a STORED entry named saveName and returns true on success; any exception
	 * is swallowed and gives false.
	 */
	public static boolean zip(ZipOutputStream outputStream, File dir, String saveName) {
		boolean result = false;
		CheckedInputStream cis = null;
		BufferedInputStream origin = null;
		try {
			byte[] buffer = new byte[4096];
			int readCount;
			// A stored entry needs its CRC before writing, so the file is read twice.
			CRC32 crc = new CRC32();
			cis = new CheckedInputStream(new BufferedInputStream(new FileInputStream(dir), 8192), crc);
			while (cis.read(buffer) != -1) {
			}
			ZipEntry entry = new ZipEntry(saveName);
			// ZipOutputStream requires size and CRC to be set on a STORED entry before
			// putNextEntry, which is why the checksum pass comes first.
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(dir.length());
			entry.setCrc(crc.getValue());
			outputStream.putNextEntry(entry);
			origin = new BufferedInputStream(new FileInputStream(dir), 8192);
			while ((readCount = origin.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readCount);
			}
			result = true;
		} catch (Exception e) {
		} finally {
			try {
				if (cis != null) {
					cis.close();
				}
				if (origin != null) {
					origin.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}
}
