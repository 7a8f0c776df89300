/*
 * Copies characters from an input stream to an output stream on its own thread using the platform
 * default charset; with null output, input is read to the end and discarded.
 */
package com.obletix;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class StreamPumpThread extends Thread {
    private static final int BUFFER_SIZE = 4096;
    private InputStreamReader reader;
    private BufferedWriter writer;

    public StreamPumpThread(final InputStream in, final OutputStream out) throws IOException {
        this.reader = new InputStreamReader(in);
        if (out != null) {
            this.writer = new BufferedWriter(new OutputStreamWriter(out), 4096);
        }
    }

    /**
     * The reader closes only at end of input; the writer is flushed, not closed, even on failure,
     * and an IOException ends the thread quietly.
     */
    public void run() {
        try {
            try {
                int c;
                while ((c = this.reader.read()) != -1) {
                    if (this.writer != null) {
                        this.writer.write(c);
                    }
                }
                this.reader.close();
            } finally {
                if (this.writer != null) {
                    this.writer.flush();
                }
            }
        } catch (IOException e) {
        }
    }
}
