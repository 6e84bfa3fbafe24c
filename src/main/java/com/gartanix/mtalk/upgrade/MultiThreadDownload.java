/*
 * Downloads an upgrade package over HTTP into the mtalk folder on external storage, resumes from a
 * saved progress record and verifies the result by MD5. dowanload queues a setup job on a
 * single-thread executor. The job removes other packages, probes the server, preallocates the
 * file, reads the record and starts DownloadThread workers. Workers request byte ranges, write
 * them through a memory-mapped buffer, add to the shared mCurrLength and post percentages to the
 * handler. When a worker reaches 100 percent or fails, checkDowanloadFile either shows the upgrade
 * dialog or records progress through cancel and restarts the download.
 */
package com.gartanix.mtalk.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.gartanix.mtalk.R;
import com.gartanix.mtalk.SystemUpgradeActivity;
import com.gartanix.mtalk.VideoPhoneMainActivity;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.util.Md5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 多线程文件下载
 */
public class MultiThreadDownload {
	/**
	 * mDownLoadState starts at DOWNLOAD_INIT and becomes DOWNLOAD_ING once workers start. It
	 * becomes DOWNLOAD_FINISH after a matching MD5, and is reset to DOWNLOAD_INIT before a retry
	 * from checkDowanloadFile.
	 */
	private final static int DOWNLOAD_INIT = 1;
	public final static int DOWNLOAD_ING = 2;
	public final static int DOWNLOAD_FINISH = 3;
	public static final String TAG = "MultiThreadDownload";
	/**
	 * Receives messages with what 1 and the percentage in arg1; when it is null, workers skip
	 * sending.
	 */
	private final Handler mHandler;
	private String mDowanloadUrl;
	private HttpURLConnection mHttpConnect;
	private DownloadThread[] mThreads;
	/**
	 * With one thread, subLength is the whole file length, and thread 1 covers everything from its
	 * saved progress to the last byte.
	 */
	private static final int mThreadCount = 1;
	private String mDowanloadPath;
	/**
	 * Bytes written across all workers, seeded from the progress record; it drives the percentage
	 * and shows whether a mismatching file is complete.
	 */
	private AtomicLong mCurrLength;
	private long mFileLength;
	private NewVersionEntity mNewVersionEntity;
	private FileWriter mFileWriter;
	public static final String MTALK_PATH = "/mtalk";
	/**
	 * Setup jobs and cancel's progress writes share this single executor, so a cancel queued after
	 * a setup job runs after it and sees the threads that job created.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private int mDownLoadState = DOWNLOAD_INIT;
	

	public MultiThreadDownload(Handler handler) {
		this.mHandler = handler;
	}

	public void start() {
	}

	/**
	 * 下载
	 */
	public void dowanload() {
		// Reuses the entity stored by the most recent setup job.
		dowanload(mNewVersionEntity);
	}

	/**
	 * 下载
	 */
	public void dowanload(final NewVersionEntity newVersionEntity) {
		// Only DOWNLOAD_ING blocks a request; INIT and FINISH both let a new setup job be queued.
		if (mDownLoadState == DOWNLOAD_ING){
			return;
		}
		mExecutor.execute(new Runnable() {

			public void run() {
				mDowanloadUrl = newVersionEntity.getUrls().get(0);
				mNewVersionEntity = newVersionEntity;
				//将内部存储中已经存在的升级包删除
				File folder = new File(Environment.getExternalStorageDirectory().getPath() + MTALK_PATH);
				// Deletes packages of other versions, meaning names containing both "TalvoTo." and
				// "zip" other than the current file name. A partial download of the same package
				// is kept so it can be resumed.
				for (File tempFile : folder.listFiles()) {
					String name = tempFile.getName();
					if (name.contains("TalvoTo.") && name.contains("zip") && !name.equals(mNewVersionEntity.getFileName())) {
						tempFile.delete();
					}
				}
				try {
					mThreads = new DownloadThread[mThreadCount];
					mCurrLength = new AtomicLong(0);
					URL url = new URL(mDowanloadUrl);
					mHttpConnect = (HttpURLConnection) url.openConnection();
					mHttpConnect.setConnectTimeout(5000);
					mHttpConnect.setRequestMethod("GET");
					// Any reply other than 200 sleeps 60 s on the executor thread, then calls
					// dowanload again from the UI thread.
					if (mHttpConnect.getResponseCode() == 200) {
						// 根据响应获取文件大小
						mFileLength = mHttpConnect.getContentLength();
						//记录文件下载路径
						String downloadPath = Environment.getExternalStorageDirectory().getPath()+MTALK_PATH+"/" + newVersionEntity.getFileName();
						// Both the package path and its record path (the same path without ".zip")
						// must resolve directly inside the mtalk folder. Otherwise the job ends
						// with no download and no retry.
						if (!isInFolder(folder, downloadPath) || !isInFolder(folder, downloadPath.replace(".zip", ""))) {
							Log.e(TAG, "升级包文件名无效: " + newVersionEntity.getFileName());
							return;
						}
						mDowanloadPath = downloadPath;
						File downloadInfoFile = new File(mDowanloadPath.replace(".zip", ""));
						File downloadFile = new File(mDowanloadPath);
						// If the package exists and its MD5 matches, the download is skipped and
						// the dialog is shown. A mismatching package is resumed. Without a
						// package, the stale record is deleted so no progress is applied to a
						// fresh file.
						if (downloadFile.exists()) {
							//升级包已存在且校验通过时直接提示升级
							if (Md5Utils.getFileMd5(downloadFile).equalsIgnoreCase(mNewVersionEntity.getMd5())) {
								showRomUpdataDialog();
								return;
							}
						}else {
							//下载文件是否存在,不存在删除下载记录
							downloadInfoFile.delete();
						}
						// 在本地创建一个与服务器文件一样大小的文件
						RandomAccessFile raf = new RandomAccessFile(mDowanloadPath, "rwd");
						// Preallocates to the server's content length so each worker can map its
						// own byte range.
						raf.setLength(mFileLength);
						raf.close();
						long subLength = mFileLength / mThreadCount;
						//每个线程已下载的进度,没有下载记录时为0
						int[] threadProgress = new int[mThreadCount];
						// The record is read once, up to 1024 chars, as comma-separated byte
						// counts in thread order. For example, "4096" restarts thread 1 at byte
						// 4096 and seeds mCurrLength with 4096.
						if (downloadInfoFile.exists()) {
							FileReader fileReader = new FileReader(mDowanloadPath.replace(".zip", ""));
							char[] chars = new char[1024];
							int len = fileReader.read(chars);
							fileReader.close();
							String[] progressStr = new String(chars, 0, len).split(",");
							for (int i = 0; i < progressStr.length; i++) {
								threadProgress[i] = Integer.parseInt(progressStr[i]);
								mCurrLength.addAndGet(threadProgress[i]);
							}
						}
						for (int i = 0; i < mThreadCount; i++) {
							// For a 10000-byte file with saved progress 4096, startPos is 4096 and
							// endPos is 9999.
							long startPos = i * subLength + threadProgress[i];
							long endPos = mFileLength - 1;
							mThreads[i] = new DownloadThread(i + 1, startPos, endPos, threadProgress[i]);
							mThreads[i].start();
						}
						// Set only after the workers start; the early returns above leave the
						// state unchanged.
						mDownLoadState = DOWNLOAD_ING;
					}else{
						//找不到资源,等待1分钟重试
						try {
							Thread.sleep(60000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						((Activity)VideoPhoneMainActivity.getContext()).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dowanload(mNewVersionEntity);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					//网络断开等问题,等待1分钟重试
					try {
						Thread.sleep(60000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					((Activity)VideoPhoneMainActivity.getContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dowanload(mNewVersionEntity);
						}
					});
				} finally {
					// Closes only the probe connection; each worker opens its own.
					if (mHttpConnect != null) {
						mHttpConnect.disconnect();
					}
				}
			}
		});
	}

	/**
	 * 终止下载
	 */
	public void cancel() {
		// Stops every worker and writes their progress joined by commas, for example "4096" for
		// one thread, into the record file. substring(1) drops the leading comma added by the
		// loop.
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				if (mThreads != null) {
					String progress = "";
					for (DownloadThread threadTemp : mThreads) {
						threadTemp.cancel();
						progress += "," + threadTemp.mProgress.get();
					}
					try {
						mFileWriter = new FileWriter(mDowanloadPath.replace(".zip", ""));
						mFileWriter.write(progress.substring(1));
						mFileWriter.flush();
						mFileWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 下载线程
	 */
	private class DownloadThread extends Thread {
		private final int mThreadId;
		private final long mStartPosition;
		private final long mEndPosition;
		/**
		 * Bytes this worker has written, starting from its saved progress; cancel stores it in the
		 * record.
		 */
		private final AtomicLong mProgress;
		private RandomAccessFile mRandomAccessFile;
		private MappedByteBuffer mbbi = null;
		/**
		 * Volatile so that a cancel() from another thread is seen by the read loop.
		 */
		private volatile boolean isGoOn = true;

		/** 构造方法 */
		@SuppressWarnings("resource")
		DownloadThread(int threadId, long startPosition, long endPosition, long progress) {
			this.mProgress = new AtomicLong();
			this.mThreadId = threadId;
			this.mStartPosition = startPosition;
			this.mEndPosition = endPosition;
			mProgress.set(progress);
			try {
				mRandomAccessFile = new RandomAccessFile(mDowanloadPath, "rwd");
				mRandomAccessFile.seek(startPosition);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void cancel() {
			this.isGoOn = false;
		}

		public void run() {
			InputStream is = null;
			RandomAccessFile fos = null;
			FileChannel fic = null;
			long currPosition = 0;
			try {
				Log.i(TAG, mThreadId + " 开始从" + mDowanloadUrl + "下载升级包.");
				URL url = new URL(mDowanloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 设置读取文件开始的位置和结束的位置
				conn.setRequestProperty("Range", "bytes=" + mStartPosition + "-" + mEndPosition);
				// A non-206 reply ends the worker without writing or verifying.
				if (conn.getResponseCode() == 206) {
					is = conn.getInputStream();
					fos = new RandomAccessFile(mDowanloadPath, "rw");
					// 移动到要开始写入文件位置
					fos.seek(mStartPosition);
					// 得到文件通道
					fic = fos.getChannel();

					// Maps exactly the requested range, so the buffer position tracks the bytes
					// written past mStartPosition.
					mbbi = fic.map(FileChannel.MapMode.READ_WRITE, mStartPosition, mEndPosition - mStartPosition + 1);
					byte[] buffer = new byte[1024];
					int len;
					// 设置每次读取数据的大小
					while ((len = is.read(buffer)) != -1) {
						// The flag is checked after a read, so a chunk read at the moment of
						// cancellation is dropped rather than written.
						if (!isGoOn) {
							break;
						}
						// 计算当前进度
						mCurrLength.addAndGet(len);
						// Truncated percentage of the whole file, for example 5120 of 10240 bytes
						// gives 50. It is computed before this chunk is put into the mapping.
						int percent = (int) ((float) mCurrLength.get() / (float) mFileLength * 100);
						Message msg = new Message();
						msg.what = 1;
						msg.arg1 = percent;
						if (mHandler != null) {
							mHandler.sendMessage(msg);
						}
						// 将已经读取的数据写入文件
						mbbi.put(buffer, 0, len);
						mProgress.addAndGet(len);
						//如果下载完成，对文件进行MD5校验
						if (percent == 100){
							// Runs on this worker's thread after the final chunk is put, while the
							// mapping is still open.
							checkDowanloadFile();
						}
					}
					Log.d(TAG, mThreadId + " end  currPosition " + currPosition);
				}
			} catch (Exception e) {
				// A failure such as a dropped connection also triggers verification. A mismatch
				// then records progress through cancel and restarts.
				checkDowanloadFile();
				e.printStackTrace();
			} finally {
				try {
					if (mRandomAccessFile != null) {
						mRandomAccessFile.close();
					}
					if (fic != null) {
						fic.close();
						// 回收内存
						Method m = fic.getClass().getDeclaredMethod("unmap", MappedByteBuffer.class);
						// Invokes the channel's hidden unmap method reflectively to release the
						// mapping; reflection failures are only logged.
						m.setAccessible(true);
						m.invoke(fic.getClass(), mbbi);
					}
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static boolean isInFolder(File folder, String path) throws IOException {
		// Canonicalizing resolves ".." and links before the parents are compared, so only a file
		// directly in the folder passes; a path with no parent gives false.
		File parent = new File(path).getCanonicalFile().getParentFile();
		return parent != null && parent.equals(folder.getCanonicalFile());
	}

	private void checkDowanloadFile() {
		File downloadFile = new File(mDowanloadPath);
		if (Md5Utils.getFileMd5(downloadFile).equalsIgnoreCase(mNewVersionEntity.getMd5())){
			mDownLoadState = DOWNLOAD_FINISH;
			File downloadInfoFile = new File(mDowanloadPath.replace(".zip",""));
			if (downloadInfoFile.exists()){
				downloadInfoFile.delete();
			}
			//显示对话框，提示升级
			showRomUpdataDialog();
		} else {
			cancel();
			// A full-length file that still mismatches is deleted. The restarted setup job then
			// finds no package and drops the record, so the download starts from zero. A partial
			// file is kept for resuming.
			if (mCurrLength.get() == mFileLength){
				downloadFile.delete();
			}
			((Activity)VideoPhoneMainActivity.getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reset first, because a DOWNLOAD_ING state would make dowanload return at
					// once.
					mDownLoadState = DOWNLOAD_INIT;
					dowanload(mNewVersionEntity);
				}
			});
		}
	}

	private void showRomUpdataDialog() {
		((Activity)VideoPhoneMainActivity.getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog's button starts SystemUpgradeActivity with extras
				// "newestVersionNumber" (the version name) and "path" (the downloaded package).
				AppUtils.showDialog(VideoPhoneMainActivity.getContext(), 500, R.string.upgrade_rom_dowanload_finish_dialog_title, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VideoPhoneMainActivity.getContext(), SystemUpgradeActivity.class);
						intent.putExtra("newestVersionNumber", mNewVersionEntity.getVersionName());
						intent.putExtra("path", mDowanloadPath);
						VideoPhoneMainActivity.getContext().startActivity(intent);
					}
				});
			}
		});
	}

	public int getDownLoadState() {
		return mDownLoadState;
	}
}
