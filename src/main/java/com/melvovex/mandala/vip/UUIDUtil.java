/*
 * Keeps one short random id in a lazily built singleton and stores it in two places: app
 * preferences under UUID_KEY and a text file at filePath. readFile checks preferences first and
 * falls back to the file's first line. writeFile creates an id only when none is loaded and saves
 * it to both places. getUuid re-reads when its cache is unset, so a freshly written id reaches the
 * field through preferences. clear drops the instance, and the next get rebuilds the path and
 * reloads.
 */
package com.melvovex.mandala.vip;

import android.util.Log;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.util.UiUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class UUIDUtil extends BaseUtil {
    private static UUIDUtil uuidUtil;
    private static final String FILENAME = "/.qrufile";
    private String uuid;
    public String getUuid() {
        // Lazy reload: when the cached id is unset, readFile runs again and returns whatever
        // preferences or the file now hold.
        if (UiUtil.isStringNull(uuid)){
            readFile();
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public static void clear(){
        uuidUtil = null;
    }
    private UUIDUtil(){
        // The path is the directory from getSdPath plus FILENAME; the load follows so get() hands
        // back an instance that already holds any stored id.
        filePath = getSdPath(MyApp.mContext) + FILENAME;
        readFile();
    }

    /**
     * Creates the shared instance on first use; after clear() the next call builds and loads a
     * fresh one.
     */
    public static UUIDUtil get(){
        if (uuidUtil == null){
            uuidUtil = new UUIDUtil();
        }
        return uuidUtil;
    }


    private String getMyUUID(){
        String id = UUID.randomUUID().toString();
        String shortId = "";
        if (id != null && id.length() >= 8){
            // Keeps the last 8 characters, which are hex digits; e.g. a UUID ending
            // "-0123456789ab" gives "456789ab".
            shortId = id.substring(id.length() -8);
        }
        Log.i("xcf", "----------randomUUID:" + id + ",shortId:" + shortId);
        return shortId;

    }

    private static final String UUID_KEY = "my_uuid_key";
    public String readFile() {
        // Preferences win over the file; an id found only in the file is returned but not copied
        // into preferences.
        uuid = MyApp.mSettings.getString(UUID_KEY, "");
        if (!UiUtil.isStringNull(uuid)){
            return uuid;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filePath));
            // Only the first line is used; an empty file leaves uuid null.
            uuid = br.readLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uuid;
    }

    public boolean writeFile() {
        // Returns false without writing when an id is already loaded, so an existing id is never
        // replaced.
        if (!UiUtil.isStringNull(uuid)){
            return false;
        }
        String myUUID = getMyUUID();
        // The id goes to preferences before the file, and the uuid field is not set here, so
        // getUuid later picks it up through readFile; true reflects only the file write.
        MyApp.mSettings.edit().putString(UUID_KEY, myUUID).commit();
        FileWriter fw = null;
        File file = null;
        try {
            file =  new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            fw = new FileWriter(file);
            fw.write(myUUID);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.flush();
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
