package com.pribevan.mars.DSS;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.recordofvoice.VoicePlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Voice files on the DSS servers. Uploaded and downloaded files live in the app's external
 * "DSS" folder, named after the last part of their download key (or URL); the key map remembers
 * which keys are there, so DownloadAndPlayFile plays a known file at once and downloads the rest
 * (the download request plays it when it is written).
 */
public class DSSManager {

    private static DSSManager instance = null;

    /** Download key of the last voice upload. */
    public String currentDownloadKey = "";

    private String sessionKey = "";
    private final Set<String> keyMap = new HashSet<>();
    private final VoicePlayer player = new VoicePlayer();

    public static synchronized DSSManager Instance() {
        if (instance == null) {
            instance = new DSSManager();
        }
        return instance;
    }

    public synchronized void SetSessionKey(String key) {
        sessionKey = key == null ? "" : key;
    }

    /** The DSS session key the uploads carry ("" until the Mars service gave one). */
    public synchronized String GetSessionKey() {
        return sessionKey;
    }

    /**
     * Uploads a recorded voice file dir/name to URL_VOICE_UPLOAD_API. Its name, which starts with
     * "<record mode>_", is the upload's key ("<type>_<target>..."); the result reaches the game
     * from the upload request.
     */
    public void UploadFile(String dir, String name) {
        String key = name.endsWith(".m4a") ? name.substring(0, name.length() - 4) : name;
        File file = new File(dir, name);
        if (NetAgent.Instance().sendRequest(NetworkDefine.AgentID.VoiceUploadAgent, 1,
                new String[]{NetworkDefine.URL_VOICE_UPLOAD_API, key, file.getPath()}) == -1) {
            UjLog.LogErr("DSS upload of " + file + " not sent");
        }
    }

    public synchronized void WriteDownloadKeyToKeyMap(String key) {
        keyMap.add(key);
    }

    /**
     * Plays the voice file of a download key or URL; a key is looked up under URL_DSS_DOWNLOAD.
     * A file not yet here is downloaded first, once.
     */
    public void DownloadAndPlayFile(String key) {
        File file = new File(dssDir(), localName(key));
        boolean known;
        synchronized (this) {
            known = keyMap.contains(key);
        }
        if (file.exists()) {
            UjLog.LogInfo("DSS play " + file);
            player.play(file.getPath(), file.getName());
        } else if (known) {
            UjLog.LogErr("DSS file of " + key + " is missing: " + file);
        } else {
            String url = key.startsWith("http://") || key.startsWith("https://") ? key : NetworkDefine.URL_DSS_DOWNLOAD + key;
            NetAgent.Instance().sendRequest(NetworkDefine.AgentID.VoiceDownloadAgent, 1, new String[]{url});
        }
    }

    public void CopyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static File dssDir() {
        return MarsMain.Instance().GetContext().getExternalFilesDir("DSS");
    }

    private static String localName(String key) {
        return key.substring(key.lastIndexOf('/') + 1);
    }
}
