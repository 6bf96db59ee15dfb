/*
 * Tracks the membership deadline as epoch milliseconds in a lazily built singleton, saved both in
 * app preferences under VIP_DEADLINE and as text in a file at filePath. Reads prefer preferences
 * and fall back to the file. openVip extends or restarts the deadline and writes both copies.
 * lastTime turns the deadline into whole remaining days, and isVip combines that with
 * UiUtil.isMoreTwoDay.
 */
package com.melvovex.mandala.vip;

import com.melvovex.mandala.MyApp;
import com.melvovex.mandala.util.UiUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class VIPFileUtil extends BaseUtil {

    private static VIPFileUtil prizeFileUtil;
    private static final String VIPFILE_PATH = ".arvfile_man";

    // 存放过期日
    private long deadlineDate = 0;
    private static final String VIP_DEADLINE = "vip_deadline";

    /**
     * One day in milliseconds, used as the unit in lastTime and for the one-day grant.
     */
    public static final long TIME_DITANCE = 86400000;

    private VIPFileUtil() {
        // The file name is joined to the directory from getSdPath with a separator.
        filePath = getSdPath(MyApp.mContext) + "/" + VIPFILE_PATH;
        readFile();
    }

    public static VIPFileUtil get() {
        if (prizeFileUtil == null) {
            prizeFileUtil = new VIPFileUtil();
        }
        return prizeFileUtil;
    }

    public static void clear(){
        prizeFileUtil = null;
    }

    public void readFile() {
        // A nonzero stored value wins; 0 means unset and falls through to the file.
        deadlineDate = MyApp.mSettings.getLong(VIP_DEADLINE, 0);
        if (deadlineDate != 0){
            return;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(filePath));
            String str = br.readLine();
            if (!UiUtil.isStringNull(str)) {
                // Long.decode parses the decimal text that writeFile stores; a value read only
                // from the file is not copied back into preferences.
                deadlineDate = Long.decode(str);
            }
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

    }

    public String getVipText() {
        if (isVip()) {
            // Returns the permanent label whenever isVip is true, and zero days otherwise.
            return "永久";
        }
        return 0 + "天";
    }

    public boolean isVip() {
        // True while days remain, or while UiUtil.isMoreTwoDay returns false, even with no paid
        // deadline.
        return lastTime() > 0 ||  !UiUtil.isMoreTwoDay();
    }

    public int lastTime() {
        if (deadlineDate == 0){
            // Retries loading when nothing is cached, so a value stored after construction is
            // still found.
            readFile();
        }
        if (deadlineDate == 0 || deadlineDate < System.currentTimeMillis()) {
            return 0;
        }
        // Partial days round up: 1.5 days left (129600000 ms) gives 1 + 1 = 2, and ten minutes
        // left gives 0 + 1 = 1.
        return (int) ((deadlineDate - System.currentTimeMillis()) / TIME_DITANCE) + 1;
    }

    public boolean openVip(long timeLen) {
        // While membership is active the new time is added to the deadline, e.g. 3 days left plus
        // 86400000 gives 4 days; otherwise counting starts from now.
        if (deadlineDate != 0 && deadlineDate >= System.currentTimeMillis()){
            deadlineDate += timeLen;
        } else {
            deadlineDate = System.currentTimeMillis() + timeLen;
        }
        // Preferences are committed before the file, and the returned boolean reflects only the
        // file write.
        MyApp.mSettings.edit().putLong(VIP_DEADLINE, deadlineDate).commit();
        return writeFile();
    }
    public boolean writeFile() {
        FileWriter fw = null;
        File file = null;
        try {
            file =  new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter without append replaces the old contents, so the file holds only the
            // latest deadline.
            fw = new FileWriter(file);
            fw.write(deadlineDate + "");
            // The finally block still flushes and closes the writer before true reaches the
            // caller.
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
    private boolean isNextDay(long last, long cur) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(last);
        int dayLast = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.setTimeInMillis(cur);
        int dayCur = calendar.get(Calendar.DAY_OF_MONTH);
        return dayLast != dayCur || Math.abs(cur - last) >= TIME_DITANCE;
    }
}
