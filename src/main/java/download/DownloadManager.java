/*
 * Streams an HTTP response into a .part file beside the target on a BackgroundExecutor thread. The
 * file is renamed into place only after the whole body is written. Listener calls happen on that
 * worker thread: onStart, then onProgress per chunk, then onComplete or onFail.
 */
package download;

import android.app.Activity;

import com.tormedex.database.bean.TaskInfo;
import com.tormedex.downloadManage.download.Task;
import com.tormedex.lib.utils.alog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import worker.BackgroundExecutor;

/**
 * Downloads a file off the main thread, telling its listener how it goes.
 */
public class DownloadManager {

    public interface DownloadListener {
        void onStart(TaskInfo taskInfo);

        void onProgress(TaskInfo taskInfo);

        void onPause(TaskInfo taskInfo);

        void onComplete(String name, String savedPath, Object obj);

        void onFail(TaskInfo taskInfo, Task.DownloadError downloadError);
    }

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(Activity activity, boolean showProgress, final String url, final String path, final DownloadListener listener) {
        final TaskInfo task = new TaskInfo();
        task.url = url;
        task.path = path;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(path);
                // Writing to a side file keeps a half-finished download from appearing under the
                // target name.
                File part = new File(path + ".part");
                listener.onStart(task);
                try {
                    target.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // -1 when the server sends no length.
                    task.totalSize = connection.getContentLengthLong();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream. Progress fires once per chunk,
                        // so a 20000-byte body brings at least three onProgress calls, each chunk
                        // at most 8192 bytes.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            task.downloadSize += n;
                            listener.onProgress(task);
                        }
                    }
                } catch (IOException e) {
                    alog.error(e);
                    // The partial file is removed before NETWORK is reported, for connect, read
                    // and write errors alike.
                    part.delete();
                    listener.onFail(task, Task.DownloadError.NETWORK);
                    return;
                }
                // A failed rename is reported as DownloadError.FILE rather than NETWORK.
                if (part.renameTo(target)) {
                    listener.onComplete(target.getName(), path, task);
                } else {
                    listener.onFail(task, Task.DownloadError.FILE);
                }
            }
        });
    }
}
