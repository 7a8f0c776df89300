/*
 * An OutputStream that writes through a RandomAccessFile opened in "rw" mode, so callers can seek
 * and overwrite bytes already written. The no-argument constructor uses a new temporary file with
 * prefix raos and suffix xdb.
 */
package com.obletix;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class TempFileOutputStream extends OutputStream {
    public RandomAccessFile raf = null;
    public File file = null;

    public TempFileOutputStream() throws Exception {
        this(File.createTempFile("raos","xdb"));
    }

    public TempFileOutputStream(File file) throws Exception {
        this.file = file;
        raf = new RandomAccessFile(file, "rw");
    }

    public void seek(long pos) throws IOException {
        raf.seek(pos);
    }

    /**
     * Removes the file by path and ignores the boolean returned by File.delete; raf is left as it
     * is.
     */
    public void delete() throws IOException {
        file.delete();
    }

    public RandomAccessFile getRandomAccessFile() {
        return raf;
    }

    public void write(int b) throws IOException {
        raf.write(b);
    }

    public void write(byte[] buffer)
            throws IOException {
        raf.write(buffer);
    }

    public void write(byte[] buffer, int offset, int numBytes)
            throws IOException {
        raf.write(buffer, offset, numBytes);
    }

    /**
     * Closes the RandomAccessFile but leaves the file on disk until delete is called.
     */
    public void close() throws IOException {
        raf.close();
    }

}
