/*
 * Wraps one local File for KsUploader, which reads it through getFile.
 */
package com.beltetix.storage;

import java.io.File;

/**
 * A local file to upload.
 */
public class UploadFile {

    private File file;

    public UploadFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
