/*
 * Downloads a voice file from the URL in args[0] into the app's external "DSS" directory. It then
 * records the URL in DSSManager's key map and asks DSSManager to play the file. The file name is
 * taken from the Content-Disposition header, or from the URL's last path segment when that header
 * is absent. The name is refused if the resolved file falls outside the directory. A failed write
 * closes the file, deletes it, and shows a toast.
 */
package com.pribevan.mars.net.voice.request;

import com.pribevan.mars.DSS.DSSManager;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class VoiceDownloadRequest extends com.pribevan.mars.core.net.NetRequest
{

    public  VoiceDownloadRequest(int cmd){
        super(cmd);
    }

    @Override
    public String getRequestPath() {
        // Only records the URL for the download step; returning null leaves the request without a
        // path.
        UjLog.LogInfo("VoiceDownloadHandler arg [0] = " + args[0]);
        serverUrl = args[0];
        return null;
    }


    @Override
    public void onResponseError(String errBody, int errCode) {
        UjTools.SafeToast(UjTools.GetStringResource("DSSDownloadFail") + " : " +  errCode);
    }

    @Override
    public void onDownloadProcess(HttpURLConnection http) {
        FileOutputStream fos = null;
        File file = null;
        try {

            String content = http.getHeaderField("Content-Disposition");
            if (null != content) {
                // pos + 10 skips filename= and its opening quote, and the end index drops the
                // closing quote. For example, attachment; filename="v.amr" yields v.amr.
                int pos = content.indexOf("filename=");
                if (pos > 0) {
                    fileName = content.substring(pos + 10, content.length() - 1);
                }
            }
            else{
                // With no header, a URL ending in /voice/v.amr yields v.amr.
                fileName = serverUrl.substring(serverUrl.lastIndexOf("/") + 1, serverUrl.length());
            }
            InputStream is = http.getInputStream();

            File externalDir = MarsMain.Instance().GetContext().getExternalFilesDir("DSS");
            // create file
            file = new File(externalDir, fileName);
            // Canonical paths resolve ".." and links, so a name such as ../x.amr lands outside the
            // directory and is refused before anything is written.
            if (!isInsideDir(externalDir, file)) {
                throw new IOException("Invalid download file name: " + fileName);
            }
            UjLog.LogInfo("File download path => " + file.toString() );


            fos = new FileOutputStream(file);
            // Copies the stream in 1 MB chunks until read returns -1.
            byte[] buffer = new byte[1024 * 1024];
            int len = -1;

            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();
            // write to the download key map
            DSSManager.Instance().WriteDownloadKeyToKeyMap(serverUrl);
            DSSManager.Instance().DownloadAndPlayFile(serverUrl);

        } catch (IOException e) {
            e.printStackTrace();
            // A download cut short is closed and removed, so it is not played later as the whole
            // voice (the input stream closes when NetAgent disconnects).
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                file.delete();
            }
            UjTools.SafeToast(UjTools.GetStringResource("DSSDownloadFail"));
        }
    }

    /**
     * A null directory falls back to the current working directory.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = (dir != null ? dir : new File("")).getCanonicalPath();
        String target = file.getCanonicalPath();
        // The separator is appended so that a sibling such as /data/DSSx/v.amr does not pass as
        // inside /data/DSS.
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    @Override
    public void onComplete() {}

    @Override
    public void onResponse(String data) {}


}
