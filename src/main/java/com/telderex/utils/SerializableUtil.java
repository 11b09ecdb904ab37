/*
 * Reads and writes a single object to a file with Java serialization, printing any failure instead
 * of throwing it.
 */
package com.telderex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableUtil {

    public static Object in(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any exception, such as a missing file or unknown class, so null also means
        // the read failed.
        return null;
    }

    public static void out(Object object, File file) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
