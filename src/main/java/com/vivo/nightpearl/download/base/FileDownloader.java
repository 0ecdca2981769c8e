/*
 * Downloads files over HTTP into a target directory, resuming from a partial temp file and
 * renaming it to the final name once the length and optional MD5 check out. startDownload
 * validates the request and queues a DownloadTask on a fixed thread pool, keyed by URL in a
 * concurrent map that pauseTask and deleteTask use to flag a running task and cancel its call.
 * Each task first asks for the content length with a separate request, reuses an existing final
 * file or a finished temp file when it matches, then sends a ranged request and appends the body
 * to the temp file. Progress, completion, pause and failure go to the task's DownloadObserver. A
 * static flag shared by all instances blocks further SD-card downloads after a write to the card
 * fails.
 */
package com.vivo.nightpearl.download.base;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import utils.IoUtils;
import utils.Md5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import timing.DownloadTimings;

/**
 * 文件下载器
 */
public class FileDownloader {
	private final static String              TAG                 = "FileDownloader";

	/**
	 * Failure kinds passed to DownloadObserver.notifyFail and DownloadInfo.markFailed; each branch
	 * in startDownload, doDownload, run and handleDownloadError picks exactly one.
	 */
	public enum          ErrorType          {
		NetworkError,
		StorageTooLow,
		DownloadError,
		PhoneUnwritable,
		SDCardUnwritable,
		MD5Inconsistent
	}

	/**
	 * Its name is prepended to the error message when startDownload rejects a URL that is already
	 * in the task map.
	 */
	public enum ErrorTypeMsg {
		DownloadErrorAlreadyInList
	}

	/**
	 * Used by the one-argument constructor, and also when a caller passes a thread count of zero
	 * or less.
	 */
	private static final Integer           DEFAULT_THREAD_COUNT        = 5;
	/**
	 * startDownload refuses to queue a task when the target directory reports fewer free megabytes
	 * than this.
	 */
	public static final Integer            MIN_FREE_SPACE_MB           = 400;
	/**
	 * The suffix is 14 characters, so this is 241; a name of at most 241 characters still fits 255
	 * after getTempFileName appends the suffix.
	 */
	private static final int               MAX_FILE_NAME_LENGTH        = 255 - "___tempfile___".length();

	/**
	 * Each constructor adds a weak reference to its new instance, so this list does not keep
	 * downloaders alive; additions are synchronized on the list.
	 */
	private static final List              sInstances               = new ArrayList();
	private              FileDownloaderType mFileDownloaderType;
	/**
	 * Static, so it spans every downloader; handleDownloadError sets it and startDownload then
	 * rejects /storage/sdcard1 targets. Nothing in this class clears it.
	 */
	public static        boolean           sSdCardUnwritable        = false;
	/**
	 * Built once by initHttpClient in the constructor; each request derives its own client from it
	 * in executeWithHttpDnsRetry.
	 */
	private volatile     OkHttpClient      mHttpClient;
	/**
	 * Maps download URL to its DownloadTask; an entry exists from submission until the task
	 * finishes, is paused or is deleted, and it is what blocks duplicate starts.
	 */
	private ConcurrentHashMap              mDownloadTasks;
	/**
	 * Core and maximum size are equal and the queue is unbounded, so at most threadCount tasks run
	 * and the rest wait in order.
	 */
	private ThreadPoolExecutor             mExecutor;

	/**
	 * @param type downloader type
	 */
	public FileDownloader(FileDownloaderType type) {
		this(type, DEFAULT_THREAD_COUNT);
	}
	/**
	 * @param type   downloader type
	 * @param threadCount  thread number of download in fixed thread pool
	 */
	public FileDownloader(FileDownloaderType type, int threadCount) {
		mFileDownloaderType = type;
     	mDownloadTasks  = new ConcurrentHashMap();
		initHttpClient();
		// For example 0 or -3 both fall back to 5 threads.
		if (threadCount <= 0) {
			threadCount = DEFAULT_THREAD_COUNT;
		}
		//执行下载task的线程池,类似newFixedThreadPool逻辑
		mExecutor = new ThreadPoolExecutor(threadCount, threadCount, 0L,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

		synchronized (sInstances) {
			sInstances.add(new WeakReference(this));
		}
	}
	/**
	 * 取消下载task的 request call
	 * @param downloadTask
	 */
	private void cancelCall(DownloadTask downloadTask) {
		// mCall is set only after the download request's execute returns, so before that there is
		// nothing to cancel and the task relies on its pause and delete flags instead.
		if (downloadTask.getCall() != null) {
			downloadTask.getCall().cancel();
		}
	}

	/**
	 * Derives a client from the shared one with connection-failure retry on and only HTTP/1.1
	 * allowed, then executes synchronously on the calling thread; any exception is logged and
	 * rethrown, otherwise the derived client, call and response come back together.
	 */
	private static CallResult executeWithHttpDnsRetry(OkHttpClient httpClient, Request request) throws Exception {
		OkHttpClient localHttpClient = httpClient.newBuilder()
				.retryOnConnectionFailure(true)
				.protocols(Collections.singletonList(Protocol.HTTP_1_1))
				.build();
		Call call = localHttpClient.newCall(request);
		Response response = null;
		Exception ex = null;
		try {
			response = call.execute();
		} catch (Exception e) {
			LogUtil.error(TAG, "doCallWithHttpDnsRetry Exception:", e);
			ex = e;
		}
		if (ex != null) {
			throw ex;
		}
		return new CallResult(localHttpClient, call, response);
	}

	/**
	 * Plain holder so one call can hand back the derived client, the executed call and its
	 * response.
	 */
	private static class CallResult {
		OkHttpClient client;
		Call call;
		Response response;

		CallResult(OkHttpClient client, Call call, Response response) {
			this.client = client;
			this.call = call;
			this.response = response;
		}
	}
	/**
	 * Returns false, so the early returns guarded by it in the public methods and in run are not
	 * taken.
	 */
	private boolean isBasicServiceMode() {
		return false;
	}
	/**
	 * TempFileName is fileName with the suffix "___tempfile___"
	 * @param fileName
	 * @return
	 */
	public static String getTempFileName(String fileName){
		// Example: "a.apk" becomes "a.apk___tempfile___"; null is rejected before concatenation
		// would turn it into "null___tempfile___".
		if(fileName == null ){
			throw new IllegalArgumentException("Null filename passed in");
		}
		return fileName + "___tempfile___";
	}
	/**
	 * Called from the constructor only; the field is volatile so worker threads read the built
	 * client.
	 */
	private synchronized void initHttpClient() {
		mHttpClient = new OkHttpClient.Builder()
				.build();
	}
	/**
	 * A plain prefix test on the directory string; the caller must pass a non-null path.
	 */
	private static boolean isSdCardPath(String downloadDir){
		return downloadDir.startsWith("/storage/sdcard1");
	}
	private static void logInfo(String msg) {
		LogUtil.info(TAG,msg);
	}
	/**
	 * 删除下载任务
	 *
	 * @param downloadUrl
	 */
	public void deleteTask(String downloadUrl) {
		if(isBasicServiceMode()){
			LogUtil.info(TAG, "delete in basic service mode mFileDownloaderType: "+mFileDownloaderType + " url: "+downloadUrl);
			return;
		}

		if(TextUtils.isEmpty(downloadUrl)){
			LogUtil.warn(TAG, "delete invalid url: " + downloadUrl);
			return;
		}
		// Marking the task before cancelling lets the running task report Deleting, and remove the
		// temp file, instead of a network error when its stream breaks.
		DownloadTask downloadTask  =(DownloadTask) mDownloadTasks.get(downloadUrl);
		if (downloadTask != null) {
			downloadTask.markDeleting();
			cancelCall(downloadTask);
		}
		// Removing at once lets the same URL be started again; the old task's final remove(url,
		// this) then leaves the new entry alone.
		mDownloadTasks.remove(downloadUrl);
	}
	/**
	 * 开始下载任务
	 *
	 * @param downloadInfo
	 * @param observer
	 */
	public void startDownload(DownloadInfo downloadInfo, DownloadObserver observer) {
		if(isBasicServiceMode()){
			LogUtil.info(TAG, "download in basic service mode mFileDownloaderType: "+mFileDownloaderType + " info: "+downloadInfo);
			return;
		}
		// Registered first so every later failure notification carries this DownloadInfo.
		if (observer != null) {
			//初始化时,注册callback
			observer.setDownloadInfo(downloadInfo);
		}
		// Once a write to the SD card has failed in any downloader, later downloads to that path
		// fail here without a task being created.
		if(sSdCardUnwritable && isSdCardPath(downloadInfo.getDownloadDir())){
			LogUtil.warn(TAG,"Download to SDCard while SD Card is not writeable!");
			if(observer != null){
				observer.notifyFail(ErrorType.SDCardUnwritable, new Exception("Download to SDCard while SD Card is not writeable!"));
			}
			return;
		}
		//非重复的url
		if (!TextUtils.isEmpty(downloadInfo.getUrl())
				&& !mDownloadTasks.containsKey(downloadInfo.getUrl())
				&& !TextUtils.isEmpty(downloadInfo.getDownloadDir())
				&& !TextUtils.isEmpty(downloadInfo.getFileName())) {
			// Reached only with a non-empty URL, directory and file name and a URL not already in
			// the map; any other case goes to the rejection branch below.
			File downloadDir = new File(downloadInfo.getDownloadDir());
			if (!downloadDir.exists()) {
				if (!downloadDir.mkdirs()) {
					String errorMsg = "Can't create download directory: " + downloadDir.getAbsolutePath();
					LogUtil.warn(TAG,errorMsg);
					if(observer != null){
						observer.notifyFail(ErrorType.DownloadError, new Exception(errorMsg));
					}
					return;
				}
			}

			// Keeps the temp file name within 255 characters; for example a 250-character name is
			// rejected because 250 exceeds 241.
			if (downloadInfo.getFileName().length() > MAX_FILE_NAME_LENGTH) {
				String errorMsg = "File name too long! length: " + downloadInfo.getFileName().length()
						+ " filename: " + downloadInfo.getFileName() + " MAX_FILE_NAME_LENGTH: " + MAX_FILE_NAME_LENGTH;
				LogUtil.warn(TAG,errorMsg);
				if(observer != null){
					observer.notifyFail(ErrorType.DownloadError, new Exception(errorMsg));
				}
				return;
			}
			//磁盘剩余空间不足
			if(FileUtils.getFreeSpaceMb(downloadDir)<MIN_FREE_SPACE_MB){
				// Reached when, say, 350 MB is free, since 350 is below 400.
				String errorMsg = "Insufficient storage left! Valid space is less than " + MIN_FREE_SPACE_MB;
				LogUtil.warn(TAG,errorMsg);
				if(observer != null){
					observer.notifyFail(ErrorType.StorageTooLow, new Exception(errorMsg));
				}
				return;
			}

			// The URL is logged only on engineering builds; otherwise an empty string takes its
			// place.
			String urlLog = !LogUtil.isEngBuild? "": downloadInfo.getUrl();
			LogUtil.info(TAG, "download start! url: " + urlLog + " donwloaddir: " + downloadInfo.getDownloadDir()
					+ " containsKey: " + mDownloadTasks.containsKey(downloadInfo.getUrl()) + " fileName: " + downloadInfo.getFileName() + " md5: "+downloadInfo.getFileMD5());
			//开始download
			DownloadTask downloadTask = new DownloadTask(downloadInfo, observer);
			try {
				// The entry is added before submission so that a pause or delete for this URL
				// finds the task even while it is still queued.
				mDownloadTasks.put(downloadInfo.getUrl(), downloadTask);
				mExecutor.submit(downloadTask);
			} catch (Exception e) {
				LogUtil.error(TAG, "download submit Exception:", e);
			}
		} else {
			// Null when the URL is empty, otherwise whether the map already holds it; the message
			// gets the DownloadErrorAlreadyInList prefix only when this is true.
			Boolean result = TextUtils.isEmpty(downloadInfo.getUrl()) ? null : mDownloadTasks.containsKey(downloadInfo.getUrl());
			String errorMsg = "download canceled! url: " + downloadInfo.getUrl()
					+ " downloaddir: " + downloadInfo.getDownloadDir()
					+ " containsKey: " + result
					+ " fileName: " + downloadInfo.getFileName();

			if (result != null && result) {
				errorMsg = ErrorTypeMsg.DownloadErrorAlreadyInList.toString() + errorMsg;
			}

			LogUtil.warn(TAG,errorMsg);

			if(observer != null){
				observer.notifyFail(ErrorType.DownloadError, new Exception(errorMsg));
			}
		}
	}

	/**
	 * 暂停下载任务
	 *
	 * @param downloadUrl
	 */
	public void pauseTask(String downloadUrl) {
		if(isBasicServiceMode()){
			LogUtil.info(TAG, "pause in basic service mode mFileDownloaderType: "+mFileDownloaderType + " url: "+downloadUrl);
			return;
		}
		if(TextUtils.isEmpty(downloadUrl) ) {
			LogUtil.warn(TAG, "pause invalid url: " + downloadUrl);
			return;
		}
		// Same flow as deleteTask, but the task ends with status Paused and keeps its temp file,
		// so a later start resumes from the bytes already written.
		DownloadTask downloadTask = (DownloadTask) mDownloadTasks.get(downloadUrl);
		if (downloadTask != null) {

			downloadTask.markPausing();
			cancelCall(downloadTask);
		}
		mDownloadTasks.remove(downloadUrl);
	}

	/**
	 * One download, run on the executor; the public mark methods are called from other threads,
	 * and the task checks the flags between steps and after each chunk it writes.
	 */
	private final class DownloadTask implements Runnable {
		/**
		 * Counts failed content-length attempts across the recursive retries in
		 * requestContentLength; the third failure ends the download.
		 */
		private int              mRequestContentLengthErrors = 0;
		private boolean          mIsPausing                  = false;
		private boolean          mIsDeleting                 = false;
		private DownloadInfo     mDownloadInfo;
		private DownloadObserver mObserver;
		private DownloadTimings mTimings;
		private Call mCall;

		/**
		 * A null observer is replaced by a default DownloadObserver, so every notify call in the
		 * task works without null checks.
		 */
		private DownloadTask(DownloadInfo downloadInfo, DownloadObserver observer) {
			this.mIsPausing = false;
			this.mIsDeleting = false;
			this.mTimings = new DownloadTimings();
			this.mDownloadInfo = downloadInfo;//info
			this.mObserver = observer;
			if(observer == null){
				this.mObserver = new DownloadObserver();
			}
			File downloadDir = new File(downloadInfo.getDownloadDir());
			// A failed mkdirs is only logged here; opening the temp file in run then fails and
			// handleDownloadError reports it.
			if (!downloadDir.exists() && !downloadDir.mkdirs()) {
				LogUtil.warn(TAG, "mkdirs: failed: "+downloadDir.getAbsolutePath()+" exists: "+downloadDir.exists());
			}
		}

		/**
		 * Pausing wins if both flags are set; in either case finishDownload tells the observer it
		 * is paused and the caller stops with true.
		 */
		private boolean checkPausingOrDeleting() {
			if (mIsPausing) {
				mDownloadInfo.setStatus(FileDownloadStatus.Paused);
				finishDownload();
				return true;
			} else if (mIsDeleting) {
				mDownloadInfo.setStatus(FileDownloadStatus.Deleting);
				finishDownload();
				return true;
			}
			return false;
		}
		/**
		 * Length of the temp file already downloaded; a temp file longer than
		 * the total is deleted and counted as 0
		 */
		private long getDownloadedLength() {
			// Example with total 1000: a temp file of 400 bytes gives 400, one of 1000 gives 1000,
			// and one of 1200 is deleted and gives 0 so the download starts over.
			long total = mDownloadInfo.getTotal();

			File tempfile = new File(mDownloadInfo.getDownloadDir(), mDownloadInfo.getTempFileName());
			if(tempfile.exists()){
				long downloaded = tempfile.length();
				if(downloaded ==total){
					return total;
				}
				else if( downloaded > total){
					if(!FileUtils.deleteFile(tempfile,"getTempFileDownloaded") ){
						LogUtil.warn(TAG,"delete() failed: "+tempfile.getAbsolutePath()+" exists: "+tempfile.exists());
					}
					return 0;
				}else{
					return downloaded;
				}
			}else {
				return  0;
			}
		}
		/**
		 * cache check true as follows
		 * 1. file exist
		 * 2. file.len == reponse's Content len
		 * 3. MD5 same
		 * @return
		 */
		private boolean isCacheHit(){
			// With total 1000, a final file of 1000 bytes is a hit when no MD5 is set or the MD5
			// matches; a file of 900 bytes, or one whose MD5 differs, is deleted so it is fetched
			// again.
			File destFile = new File(mDownloadInfo.getDownloadDir(), mDownloadInfo.getFileName());

			logInfo("compare with cache file: "+destFile.getAbsolutePath()+ " len: "+ destFile.length() +" contentLen: "+ mDownloadInfo.getTotal());

			if(destFile.exists() ){
				if( destFile.length() == mDownloadInfo.getTotal()){
					if(TextUtils.isEmpty(mDownloadInfo.getFileMD5())){
						logInfo("Cache hit! empty MD5");
						return  true;
					}
					if(Md5Utils.verify(mDownloadInfo.getFileMD5(),destFile)){
						logInfo("Cache hit! check MD5 passed");
						return  true;
					}
					LogUtil.warn(TAG,"Cache hit! checkMD5 failed!");
				}
				if(!FileUtils.deleteFile(destFile,"isCacheHit")){
					LogUtil.info(TAG, "delete failed: "+destFile.getAbsolutePath()+" exists: "+destFile.exists());
				}
			}
			return false;
		}
		private void notifySuccess(){
			this.mObserver.notifyComplete();
		}
		private void notifyError(ErrorType errorType, Throwable throwable){
			this.mObserver.notifyFail(errorType,throwable);
		}
		/**
		 * Stamps the end time and sends notifyPaused; checkPausingOrDeleting, handleDownloadError
		 * and run call it for both paused and deleted tasks.
		 */
		private void finishDownload() {
			this.mTimings.endElapsed = SystemClock.elapsedRealtime();
			if (mDownloadInfo != null) {
				FileDownloadStatus fileDownloadStatus = mDownloadInfo.getRawStatus();
				if (fileDownloadStatus == FileDownloadStatus.Idle) {
				}
			}
			this.mObserver.notifyPaused();
		}
		private void notifyStart(){
			mObserver.notifyStart();
		}
		private void notifyProgress(){
			mObserver.notifyUpdate();
		}
		/*
		 * (1) According to ContentLength or other future reference to judge cache hit
		 * (2) Get downloaded temp file length
		 */
		private Response doDownload() {
			// Returns the response for the body download, or null when the task already ended by
			// failure, pause, delete or cache hit, in which case the observer has been told.
			mObserver.setDownloadInfo(mDownloadInfo);
			mDownloadInfo.setStatus(FileDownloadStatus.Idle);
			//notify start
			notifyStart();
			//check pause or delet
			if (checkPausingOrDeleting()) {
				LogUtil.info(TAG, "checkPausingOrDeleting initializing isPausing: "+mIsPausing+" isDeleting: "+mIsDeleting);
				return null;
			}
			if (LogUtil.isEngBuild) {
				LogUtil.info(TAG,"downloading url: "+mDownloadInfo.getUrl());
			}

			try {
				this.mTimings.contentLengthStart = SystemClock.elapsedRealtime();
				// May block for several seconds: requestContentLength sleeps 3 seconds between up
				// to three attempts and throws ContentLengthException after the third failure.
				mDownloadInfo.setTotal(requestContentLength());
				this.mTimings.contentLengthEnd = SystemClock.elapsedRealtime();
				if (isCacheHit()) {
					mDownloadInfo.setProgress(mDownloadInfo.getTotal());
					mDownloadInfo.setStatus(FileDownloadStatus.CacheHit);
					notifyProgress();
					notifySuccess();
					return null;
				}
				// The temp name is set only after the cache check, since getDownloadedLength and
				// the later steps read it from DownloadInfo.
				mDownloadInfo.setTempFileName(getTempFileName(mDownloadInfo.getFileName()));
			} catch (ContentLengthException e) {
				LogUtil.warn(TAG, "Downloading request content header error: " + e.getMessage());
				this.mTimings.endElapsed = SystemClock.elapsedRealtime();
				ErrorType errorType = ErrorType.NetworkError;
				mDownloadInfo.markFailed(errorType);
				notifyError(errorType, e);
				return null;
			}

			// Checked again because the content-length requests cannot be cancelled through mCall
			// and may have taken seconds.
			if (checkPausingOrDeleting()) {
				LogUtil.info(TAG,"checkPausingOrDeleting after requestContentLength isPausing: "+mIsPausing+" isDeleting: "+mIsDeleting);
				return null;
			}

			long downloaded = getDownloadedLength();
			mDownloadInfo.setProgress(downloaded);
			long totalBytes = mDownloadInfo.getTotal();
			File tempfile = new File(this.mDownloadInfo.getDownloadDir(), this.mDownloadInfo.getTempFileName());
			LogUtil.info(TAG, "tempfile.exists: "+tempfile.exists() + " downloaded: "+downloaded+" total: "+totalBytes);

			// A temp file already holding all bytes is verified and renamed without a new request;
			// a failed MD5 or rename resets progress to 0 so the full file is fetched again.
			if(tempfile.exists()
					&& downloaded > 0
					&& (downloaded == totalBytes)) {
				if (!TextUtils.isEmpty(mDownloadInfo.getFileMD5())
						&& !Md5Utils.verify(mDownloadInfo.getFileMD5(),tempfile)) {
					boolean result = FileUtils.deleteFile(tempfile, "download tempfile md5 check fail");
					LogUtil.info(TAG, "check MD5 failed，delete temp and re-download file!"
							+ " " + tempfile.getAbsolutePath() +" tempfile.exists: "+tempfile.exists()+" downloaded: "+downloaded+" total: "+totalBytes +" deletetemp result: "+result);
					mDownloadInfo.setProgress(0);
				}else {
					File destFile = new File(mDownloadInfo.getDownloadDir(), mDownloadInfo.getFileName());
					if (destFile.exists() && !FileUtils.deleteFile(destFile,"download dest") ) {
						LogUtil.warn(TAG,"delete failed: "+ destFile.getAbsolutePath() +" exists: "+destFile.exists());
					}

					// The destination was deleted just before, so the rename is not blocked by a
					// stale final file.
					if(tempfile.renameTo(destFile)){
						logInfo("temp is finished! rename file: "+tempfile.getAbsolutePath()+ " to: "+ destFile.getAbsolutePath());
						mDownloadInfo.setProgress(mDownloadInfo.getTotal());
						mDownloadInfo.setStatus(FileDownloadStatus.CacheHit);
						notifyProgress();
						notifySuccess();
						return null;
					}else{
						boolean result = FileUtils.deleteFile(tempfile, "download tempfile");
						LogUtil.info(TAG,  " renameTo failed，delete temp and re-download file!" + " " + tempfile.getAbsolutePath()
								+" dest: "+destFile.getAbsolutePath()+ " tempfile.exists: "+tempfile.exists() + " dest.exists: "+destFile.exists()+ " downloaded: "+downloaded+" total: "+totalBytes +" deletetemp result: "+result);
						mDownloadInfo.setProgress(0);
					}
				}
			}
			String url = mDownloadInfo.getUrl();
			long range = mDownloadInfo.getProgress();
			long total = mDownloadInfo.getTotal();
			mDownloadInfo.setStatus(FileDownloadStatus.Downloading);
			notifyProgress();

			Request.Builder builder = new Request.Builder().url(url);
			// Only a partial temp file sends a range; for example progress 400 with total 1000
			// sends "bytes=400-1000", while progress 0 fetches the whole body.
			if (range > 0) {
				builder.header("RANGE", "bytes=" + range + "-" + total);
			}
			Response response = null;

			Request request = builder.build();
			try {
				this.mTimings.executeStart = SystemClock.elapsedRealtime();
				CallResult callResult = executeWithHttpDnsRetry(mHttpClient, request);
				response = callResult.response;
				this.mTimings.executeEnd = SystemClock.elapsedRealtime();
				// Stored only after execute returns, so cancelCall can abort the body transfer but
				// not the request itself.
				mCall = callResult.call;
			} catch (Exception e) {
				LogUtil.error(TAG, "Downloading mCall.execute error: ", e);
				this.mTimings.endElapsed = SystemClock.elapsedRealtime();
				// A request broken by pause or delete is reported as Paused or Deleting, not as a
				// NetworkError.
				if (checkPausingOrDeleting()) {
					LogUtil.info(TAG,"checkPausingOrDeleting Downloading mCall.execute error isPausing: "+mIsPausing+" isDeleting: "+mIsDeleting);
				} else {
					this.mTimings.endElapsed = SystemClock.elapsedRealtime();
					ErrorType errorType = ErrorType.NetworkError;
					mDownloadInfo.markFailed(errorType);
					notifyError(errorType, e);
				}
				return null;
			}
			return response;
		}
		/**
		 * Called when writing the temp file fails; a pause keeps the temp file, a delete removes
		 * it, and other errors are mapped to an ErrorType and reported as failures.
		 */
		private void handleDownloadError(File tempfile, Exception e){
			if (mIsPausing) {
				mDownloadInfo.setStatus(FileDownloadStatus.Paused);
				finishDownload();
			} else if (mIsDeleting) {
				if (tempfile.exists()) {
					FileUtils.deleteFile(tempfile,"download error isDeleting");
				}
				mDownloadInfo.setStatus(FileDownloadStatus.Deleting);
				finishDownload();
			} else {
				ErrorType errorType;
				// FileNotFoundException text is matched against FileErrorMsg; for example
				// "/storage/sdcard1/d/a.apk___tempfile___ (Read-only file system)" maps to
				// ReadOnlyFileSystem and then to SDCardUnwritable.
				if (e instanceof  FileNotFoundException) {
					switch (FileErrorMsg.fromMessage(e.getMessage())) {
						case IOError:
						case ReadOnlyFileSystem:
						case NoSuchFileOrDir:
						//Disk unwritable (read-only filesystem, I/O error, no such file or directory)
							if(isSdCardPath(mDownloadInfo.getDownloadDir())){
								// Setting the static flag makes every later startDownload to this
								// card fail at once with SDCardUnwritable.
								sSdCardUnwritable = true;
								errorType = ErrorType.SDCardUnwritable;
							}else{
								errorType = ErrorType.PhoneUnwritable;
							}
							break;
						case NoSpaceLeftOnDevice:
							errorType = ErrorType.StorageTooLow;
							break;
						case InvalidArgument:
						case Default:
						default:
							errorType = ErrorType.DownloadError;
							break;
					}
					this.mTimings.endElapsed = SystemClock.elapsedRealtime();
					mDownloadInfo.markFailed(errorType);
					notifyError(errorType, e);
				} else {
					// Any other exception during the body copy, such as a broken stream, counts as
					// a network error.
					this.mTimings.endElapsed = SystemClock.elapsedRealtime();
					errorType = ErrorType.NetworkError;
					mDownloadInfo.markFailed(errorType);
					notifyError(errorType, e);
				}
				return;
			}

		}
		/**
		 * Requests the content length, retrying after 3 seconds until the third failure
		 *
		 * @return  contentLength
		 */
		private long requestContentLength() {

			// A plain request for the full resource whose body length is read and then closed;
			// only a successful response with a body longer than zero bytes counts, so an unknown
			// length of -1 is a failure.
			Request request = new Request.Builder().url(mDownloadInfo.getUrl()).build();
			Response response = null;
			Exception ex = null;
			long contentLength = -1;
			String log = "";
			try {
				CallResult callResult = executeWithHttpDnsRetry(mHttpClient, request);
				response = callResult.response;

				LogUtil.info(TAG, "requestContentLength code: " + (response == null ? "null" : response.code())
						+ " requestContentLengthErrorTime: "+mRequestContentLengthErrors);
				if (response != null && response.isSuccessful() && response.body() != null) {
					contentLength = response.body().contentLength();
					//stream and response will be closed after get total
					IoUtils.closeQuietly(response);
					if (contentLength > 0) {
						return contentLength;
					}
				}

				log = "response isSuccessful: " + (response == null ? "null" : response.isSuccessful()) + " body==null: " + (response ==null ? "null" : (response.body()==null)) + " contentLength: " + contentLength
						+ " requestContentLengthErrorTime: "+mRequestContentLengthErrors;
			} catch (Exception e) {
				ex = e;
				LogUtil.error(TAG, "requestContentLength error: " + e.getMessage() +" requestContentLengthErrorTime: "+mRequestContentLengthErrors, e);
			}
			// Closes the response on every path that did not return, including when an exception
			// was caught before it was assigned.
			IoUtils.closeQuietly(response);

			mRequestContentLengthErrors ++;

			// Trace: failure 1 sets the count to 1 and retries after 3 seconds, failure 2 sets it
			// to 2 and retries, failure 3 throws; at most three requests and about 6 seconds of
			// waiting.
			if (mRequestContentLengthErrors >= 3) {
				throw new ContentLengthException(log, ex);
			} else {
				try {
					// An interrupt is only logged and the retry happens at once.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					LogUtil.error(TAG, "requestContentLength InterruptedException:", e);
				}
				return requestContentLength();
			}
		}
		public Call getCall() {
			return mCall;
		}
		public void markDeleting() {
			mIsDeleting = true;
		}
		public void markPausing() {
			mIsPausing = true;
		}
		/**
		 * Drives a whole download: doDownload does setup and the request, this method copies the
		 * body into the temp file and finishes by renaming, failing or pausing, and finally
		 * removes this task from the map.
		 */
		@Override
		public void run() {
			if(isBasicServiceMode()){
				LogUtil.warn(TAG,"run in basic service mode!");
				return;
			}
			Response response = null;
			try {
				this.mTimings.wallClockStart = System.currentTimeMillis();
				this.mTimings.elapsedStart = SystemClock.elapsedRealtime();
				//设置downloadinfo info
				response = doDownload();
				// doDownload already notified the observer in every null case, so returning here
				// is enough.
				if (response == null) {
					/*
					 * failed, paused, deleted or served from cache: response is null.
					 */
					return;
				}
				String message ="downloading response code: "+response.code();
				LogUtil.info(TAG,message);
				// A non-2xx status ends the task as a NetworkError without touching the temp file.
				if (!response.isSuccessful()) {
					this.mTimings.endElapsed = SystemClock.elapsedRealtime();
					ErrorType errorType =ErrorType.NetworkError;
					mDownloadInfo.markFailed(errorType);
					notifyError(errorType,new RuntimeException(message));
					return;
				}

				// Last flag check before the temp file is opened, so a pause or delete during the
				// request writes nothing.
				if (checkPausingOrDeleting()) {
					LogUtil.info(TAG, "checkPausingOrDeleting after mCall.execute successful isPausing: "+mIsPausing+" isDeleting: "+mIsDeleting);
					return;
				}
				// Starts from the stored progress, which equals the requested range start, so the
				// count covers the whole file.
				long downloaded = mDownloadInfo.getProgress();
				long contentLength = mDownloadInfo.getTotal();
				File tempfile = new File(this.mDownloadInfo.getDownloadDir(), this.mDownloadInfo.getTempFileName());
				FileOutputStream outputStream = null;
				InputStream inputStream = null;

				try {
					// Reads in chunks of at most 100000 bytes; progress is reported after each
					// chunk.
					byte data[] = new byte[100000];
					// Append mode keeps the bytes of a partial earlier run, matching the range
					// sent in doDownload.
					outputStream = new FileOutputStream(tempfile, true);

					inputStream = response.body().byteStream();
					int read;
					while ((read = inputStream.read(data)) != -1) {
						outputStream.write(data, 0, read);
						downloaded += read;
						mDownloadInfo.setProgress(downloaded);
						mDownloadInfo.setStatus(FileDownloadStatus.Downloading);
						notifyProgress();
						// Stops once the expected total is reached, before the pause and delete
						// checks, so a final chunk always goes on to the completion steps.
						if (downloaded >= contentLength) {
							break;
						}

						// Flags set by pauseTask or deleteTask are seen here after the current
						// chunk is written.
						if (mIsPausing) {
							mDownloadInfo.setStatus(FileDownloadStatus.Paused);
							finishDownload();
							return;
						}

						if (mIsDeleting) {
							boolean result = tempfile.exists();
							if (result) {
								if(!FileUtils.deleteFile(tempfile,"download isDeleting")){
									LogUtil.info(TAG,"delete failed: "+tempfile.getAbsolutePath()+" exists: "+ tempfile.exists());
								}
							}
							mDownloadInfo.setStatus(FileDownloadStatus.Deleting);
							finishDownload();
							return;
						}
					}
					outputStream.flush();
				} catch (Exception e) {
					LogUtil.error(TAG,"Downloading stop! isPausing: "+mIsPausing+" isDeleting: "+mIsDeleting + ", ",e);

					handleDownloadError(tempfile, e);

					return;
				} finally {
					IoUtils.closeQuietly(outputStream);
					IoUtils.closeQuietly(inputStream);
				}
				LogUtil.info(TAG,"download finished! downloadLength: "+ downloaded+ " contentLength: "+contentLength);
				// Equal lengths finish the file; for example range 400, total 1000 and 600 bytes
				// read give 1000.
				if (downloaded == contentLength) {
					//check md5
					if (!TextUtils.isEmpty(mDownloadInfo.getFileMD5())) {
						if(!Md5Utils.verify( mDownloadInfo.getFileMD5(), tempfile)){
							LogUtil.warn(TAG,"checkMD5 failed!");

							boolean result = FileUtils.deleteFile(tempfile, "MD5 inconsistent!");
							if(!result){
								LogUtil.warn(TAG,"checkMD5 failed delete failed: "+tempfile.getAbsolutePath()+ " exists: "+tempfile.exists());
							}
							this.mTimings.endElapsed = SystemClock.elapsedRealtime();
							ErrorType errorType = ErrorType.MD5Inconsistent;
							mDownloadInfo.markFailed(errorType);
							notifyError(errorType, null);
							return;
						}else{
							LogUtil.info(TAG,"checkMD5 success");
						}
					}

					File destFile = new File(mDownloadInfo.getDownloadDir(), mDownloadInfo.getFileName());
					// The old final file is removed first so the rename can take its place.
					if (destFile.exists() && !FileUtils.deleteFile(destFile,"download complete")){
						LogUtil.info(TAG,"delete failed: "+destFile.getAbsolutePath()+" exists: "+destFile.exists());
					}
					if(!tempfile.renameTo(destFile)){
						LogUtil.info(TAG,"renameTo failed: "+tempfile.getAbsolutePath()+" dest: "+destFile.getAbsolutePath() + " exists: " + tempfile.exists() +" dest.exists: " + destFile.exists() );
						this.mTimings.endElapsed = SystemClock.elapsedRealtime();
						ErrorType errorType = ErrorType.DownloadError;
						mDownloadInfo.markFailed(errorType);
						notifyError(errorType, new Exception("renameTo failed: " + destFile.getAbsolutePath()));
						return;
					}
					logInfo("rename file: "+tempfile.getAbsolutePath()+ " to: "+ destFile.getAbsolutePath());
					mDownloadInfo.setStatus(FileDownloadStatus.Success);
					notifySuccess();
				} else if (downloaded < contentLength) {
					// The stream ended early, say at 800 of 1000 bytes; this is reported as paused
					// and the temp file keeps the 800 bytes for a later resume.
					mDownloadInfo.setStatus(FileDownloadStatus.Paused);
					finishDownload();
				} else {
					// More bytes than the expected total is treated as a failed download; the temp
					// file is left in place.
					this.mTimings.endElapsed = SystemClock.elapsedRealtime();
					ErrorType errorType = ErrorType.DownloadError;
					mDownloadInfo.markFailed(errorType);
					notifyError(errorType,new Exception("downloaded length error!"));
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "Download process error: ",e);
				// Exceptions outside the body copy are reported as Paused or Deleting when a flag
				// is set, otherwise as DownloadError.
				if (checkPausingOrDeleting()) {
					LogUtil.info(TAG, "checkPausingOrDeleting Download process error isPausing: "+mIsPausing+" isDeleting: "+mIsDeleting);
				}else {
					this.mTimings.endElapsed = SystemClock.elapsedRealtime();
					ErrorType errorType = ErrorType.DownloadError;
					mDownloadInfo.markFailed(errorType);
					notifyError(errorType,e);
				}
			} finally {
				LogUtil.info(TAG,"Download finally. status: " + mDownloadInfo.getRawStatus() + ", file: " + mDownloadInfo.getDownloadDir() + File.separator + mDownloadInfo.getFileName() + ", url: "+ (!LogUtil.isEngBuild? "": mDownloadInfo.getUrl()) + ", isPausing: "+mIsPausing+", isDeleting: "+mIsDeleting);
				IoUtils.closeQuietly(response);
				// The two-argument remove deletes the entry only if it still maps to this task, so
				// a newer task for the same URL, started after a pause or delete, stays
				// registered.
				mDownloadTasks.remove(mDownloadInfo.getUrl(), this);
			}

		}
	}
	/**
	 *
	 * class of ContentLengthException
	 *
	 * semantics : only can be thrown by method requestContentLength
	 *
	 */
	private static final class ContentLengthException extends RuntimeException{
		private Exception mAttachedExp;
		/**
		 * Carries the last caught exception, if any, along with the logged response details from
		 * the final attempt.
		 */
		private ContentLengthException(String message, Exception exception){
			super(message);
			this.mAttachedExp = exception;
		}
	}
	/**
	 * Each constant holds the parenthesized text that a failed file open puts in its exception
	 * message; handleDownloadError uses the match to choose an ErrorType.
	 */
	public enum FileErrorMsg {
		ReadOnlyFileSystem("(Read-only file system)"),
		NoSpaceLeftOnDevice("(No space left on device)"),
		InvalidArgument("(Invalid argument)"),
		IOError("(I/O error)"),
		NoSuchFileOrDir("(No such file or directory)"),
		Default("(FileErrorMsgDefaultError)");
		private String error;
		private FileErrorMsg(String error) {
			this.error = error;
		}
		/**
		 * Constants are tried in declaration order and the first whose text occurs in msg wins; no
		 * match gives Default. msg must be non-null because contains is called on it directly.
		 */
		public static FileErrorMsg fromMessage(String msg){
			for(FileErrorMsg errorMsg: FileErrorMsg.values()){
				if(msg.contains(errorMsg.error)){
					return  errorMsg;
				}
			}
			return FileErrorMsg.Default;
		}

	}

}
