package com.vallania.newcore.model;

/**
 * The latest version as the version service describes it.
 */
public class UpdateInfo {
    public String content;
    public String fileUrl;
    public String version;
    public String webVersion;
    public String fileName;
    public String fileMd5;
    /**
     * 1 when the update is forced.
     */
    public int force;
    public boolean openWeb;
}
