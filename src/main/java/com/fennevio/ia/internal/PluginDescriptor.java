package com.fennevio.ia.internal;

/**
 * What the plugin manager records of a registered platform: its class name, its library name, its
 * application tag (the script type it runs) and its status ("READY" once it has validated).
 */
public final class PluginDescriptor {
    private String mainClass;
    private String libraryName;
    private String applicationTag;
    private String status;

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public String getLibraryName() {
        return libraryName;
    }

    public void setLibraryName(String libraryName) {
        this.libraryName = libraryName;
    }

    public String getApplicationTag() {
        return applicationTag;
    }

    public void setApplicationTag(String applicationTag) {
        this.applicationTag = applicationTag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
