/*
 * Plain holder for one saved draft: its name, file path and creation time, read and written
 * through accessors with no checks.
 */
package com.melvovex.mandala.bean;

public class DraftBean {

    /**
     * Stays 0 until setDraftCreateTime is called; the unit is whatever the caller stores.
     */
    private long draftCreateTime;
    private String draftName;
    private String draftPath;

    public String getDraftName() {
        return draftName;
    }

    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }

    public String getDraftPath() {
        return draftPath;
    }

    public void setDraftPath(String draftPath) {
        this.draftPath = draftPath;
    }

    public long getDraftCreateTime() {
        return draftCreateTime;
    }

    public void setDraftCreateTime(long draftCreateTime) {
        this.draftCreateTime = draftCreateTime;
    }
}
