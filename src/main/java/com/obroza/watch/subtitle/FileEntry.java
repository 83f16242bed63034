package com.obroza.watch.subtitle;

/**
 * One row of a folder listing. Type 0 is a folder, 1 a video, 2 a subtitle and 3 anything else;
 * path is the listed folder, ending with "/", or null.
 */
public class FileEntry {
    private int type;
    private String name;
    private long size;
    private String path;

    /**
     * Path plus name gives the full file path, as the long-press toast shows; size is in bytes.
     */
    public FileEntry(int type, String name, long size, String path) {
        this.type = type;
        this.name = name;
        this.size = size;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
}
