/*
 * Persists single values as Java-serialized files in a folder named pribevan on external storage,
 * with one subfolder per major version taken from MarsDefine.VERSION, and keeps a map of the
 * values written in this process. The constructor derives that version and marks the store ready.
 * write and read both need the store to be ready, the feature flag to be on, storage to be
 * pre-scoped and the matching storage permission to be granted, and return early otherwise. Both
 * turn a caller key into the same file name, so read finds what write stored under that key. read
 * answers from the map first and only then deserializes the file, refusing any stream that names a
 * class.
 */
package com.pribevan.mars.core.common;

import android.Manifest;
import android.os.Environment;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.common.utils.Base64Kit;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.HashMap;

/**
 * Stores serialized objects in external storage, keyed by the major SDK version.
 * */
public class SystemDataStore {

    /**
     * Static, so every instance shares it; it holds the text before the first dot of the version.
     */
    private static String majorVersion = "";
    private static SystemDataStore instance = null;
    /**
     * Stays false when the version has no dot or the constructor throws, and then write does
     * nothing and read returns null.
     */
    private boolean initialized = false;

    /** Cache for data */
    private HashMap<String, Object> dataMap;

    public SystemDataStore(){
        try {
            dataMap = new HashMap<>();

            String pro = MarsDefine.VERSION;
            int index = pro.indexOf(".");
            if(index == -1) {
                initialized = false;
                UjLog.LogErr("MarsDefine.VERSION parse error.", true);
                return;
            }

            // Example: for the version "3.1.0" the first dot is at index 1, so majorVersion
            // becomes "3".
            majorVersion = pro.substring(0, index);

            initialized = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the shared store on first use; the constructor is public as well, so other instances
     * can exist, each with its own map but the same static majorVersion.
     */
    public static SystemDataStore getInstance() {
        if(instance == null){
            instance = new SystemDataStore();
        }

        return instance;
    }

    public void write(String key, Object val){
        if (!MarsDefine.USE_SYSTEM_DATA) {
            return;
        }

        if(UjTools.IsUseScopedStorage()){
            UjLog.LogWarn("[SystemSetting WriteData] : This operate is not allowed in Android 11 or newer, because system is used scoped storage.");
            return;
        }

        if(!initialized){
            UjLog.LogErr("Project name error, not ready.");
            return;
        }

        if (!PermissionManager.Instance().CheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            UjLog.LogErr("Write storage permission denied");
            return;
        }

        // The key is prefixed with the major version, so each major version gets its own files,
        // then Base64 encoded, and +, -, /, _ and = are stripped so the result can serve as a file
        // name; for example, key "abc" with version "3" encodes the text "3_abc".
        String base64_key = Base64Kit.Encode((majorVersion + "_" + key).getBytes());
        base64_key = base64_key.replace("+", "")
                .replace("-","")
                .replace("/","")
                .replace("_","")
                .replace("=","");

        // The map is updated before any disk work, so a later read in this process returns val
        // even if writing the file below fails.
        dataMap.put(base64_key, val);

        String folder_path = Environment.getExternalStorageDirectory().toString() + File.separator + "pribevan";
        String folder_withVer_path = folder_path + File.separator + majorVersion;
        String file_path = folder_withVer_path + File.separator + base64_key;
        UjLog.LogInfo("UJ write data, folder path = > " + folder_withVer_path + ", file path => " + file_path);

        try {
            File folder     = new File(folder_path);
            File folder_low = new File(folder_withVer_path);
            File file       = new File(file_path);

            // mkdir creates only one level, so the parent folder must exist before the version
            // folder can be made.
            if(!folder.exists()){
                folder.mkdir();
            }

            if(!folder_low.exists()){
                folder_low.mkdir();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // If writeObject throws, for example for a value that is not Serializable, the
                // finally block still closes the file stream.
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(val);
                objectOutputStream.close();
            } finally {
                fileOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when the store is off, scoped storage is in use, the store is not ready, or the
     * file is missing or unreadable; returns the string "-1" when read permission is denied or the
     * file cannot be opened.
     */
    public Object read(String key){

        if (!MarsDefine.USE_SYSTEM_DATA) {
            return null;
        }

        if(UjTools.IsUseScopedStorage()){
            UjLog.LogWarn("[SystemSetting ReadData] : This operate is not allowed in Android 11 or newer, because system is used scoped storage.");
            return null;
        }

        if(!initialized){
            UjLog.LogErr("Project name error, not ready.");
            return null;
        }

        if (!PermissionManager.Instance().CheckPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            UjLog.LogErr("Read storage permission denied");
            return "-1";
        }

        String base64_key = Base64Kit.Encode((majorVersion + "_" + key).getBytes());
        base64_key = base64_key.replace("+", "")
                .replace("-","")
                .replace("/","")
                .replace("_","")
                .replace("=","");

        // Get value from cache.
        String folder_path = Environment.getExternalStorageDirectory().toString() + File.separator + "pribevan";
        String folder_withVer_path = folder_path + File.separator + majorVersion;
        String file_path = folder_withVer_path + File.separator + base64_key;
        UjLog.LogInfo("UJ read data, folder path = > " + folder_withVer_path + ", file path => " + file_path);
        // The map only holds values written by this instance; values stored in an earlier process
        // are read from disk each time and are not added to the map.
        if(dataMap.containsKey(base64_key)){
            return dataMap.get(base64_key);
        }

        // Load from local disk.
        try {
            File folder = new File(folder_withVer_path);
            File file = new File(file_path);

            if(!file.exists()){
                UjLog.LogErr("SystemData Read error. path => " + file_path);
                return null;
            }

            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                // The folder is shared with other apps, and only strings are stored (SysSettings).
                // A string needs no class, so a stream that names any class is refused.
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException {
                        // The exception thrown here is an InvalidClassException, which is an
                        // IOException, so such a file ends in the IOException branch and read
                        // returns null.
                        throw new InvalidClassException(desc.getName(), "not a stored type");
                    }
                };
                Object readObject = (Object) objectInputStream.readObject();
                objectInputStream.close();

                return readObject;
            } finally {
                fileInputStream.close();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "-1";
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
