/*
 * Static helpers that serialize one object to a file, read it back, and close streams while
 * swallowing close errors; both object methods report failures only by printing and never throw.
 */
package com.drabefen.sdk.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class IoUtils {
    private IoUtils() {
        // Throwing here makes even reflective instantiation fail; the class offers only static
        // methods.
        throw new UnsupportedOperationException("Unsupported Operation");
    }

    public static void writeObject(Serializable serializable, File outPut){
        ObjectOutputStream outputStream = null;
            try {
                // FileOutputStream truncates any existing file first, so a failed write can leave
                // the file empty or partial.
                outputStream = new ObjectOutputStream(new FileOutputStream(outPut));
                outputStream.writeObject(serializable);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeIo(outputStream);
            }
    }

    public static Object readObject(File file){
        Object serializable = null;
        // Returns null when the path is missing, is a directory, or fails to deserialize, so a
        // stored null cannot be told apart from a failure.
        if (file.exists() && file.isFile()) {
            ObjectInputStream inputStream = null;
                try {
                    inputStream = new ObjectInputStream(new FileInputStream(file));
                    serializable = inputStream.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeIo(inputStream);
                }
        }
        return serializable;
    }

    public static void closeIo(Closeable closeable){
        // A null argument is ignored, which lets finally blocks pass a stream whose construction
        // threw.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
