// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the recording of a sound message. A download
// copies the sender's file, which lies on this same machine.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class V2TIMSoundElem extends V2TIMElem {
    /** 发送方本地路径，接收方为空 */
    String path;
    /** the file a download reads from */
    final String source;
    private final String uuid = UUID.randomUUID().toString();
    private final int duration;

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.source = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getUUID() {
        return uuid;
    }

    public int getDuration() {
        return duration;
    }

    public void downloadSound(final String path, final V2TIMDownloadCallback callback) {
        V2TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Unlike the real SDK, which fetches the recording from Tencent's servers, a
                // download here fails with ERR_INVALID_PARAMETERS once the sender's local file has
                // been moved or deleted.
                File from = source == null ? null : new File(source);
                if (from == null || !from.isFile()) {
                    callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "sound file not found");
                    return;
                }
                long total = from.length();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(path)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        callback.onProgress(new V2ProgressInfo(done, total));
                    }
                } catch (IOException e) {
                    callback.onError(V2TIMManager.ERR_IO_OPERATION_FAILED, e.getMessage());
                    return;
                }
                callback.onSuccess();
            }
        });
    }
}
