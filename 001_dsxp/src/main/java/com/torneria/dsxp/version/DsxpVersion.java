/*
 * Plain holder for one version record: five fields, each with a getter and setter, and a toString
 * that joins them into one line. A record loaded without its properties file carries a version
 * code of -1, which EventStorageVersionTest checks.
 */
package com.torneria.dsxp.version;

/**
 * Version of the framework or of a driver group, as DsxpVersionLoader reads it.
 */
public class DsxpVersion {

    private String version;

    private int versionCode;

    private String releaseTime;

    private String releaseNote;

    private String buildBy;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getBuildBy() {
        return buildBy;
    }

    public void setBuildBy(String buildBy) {
        this.buildBy = buildBy;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as "null". For example, version "1.2", code 12,
        // time T, builder B and note N give "1.2(12), released T by B: N".
        return version + "(" + versionCode + "), released " + releaseTime + " by " + buildBy + ": " + releaseNote;
    }
}
