/*
 * Stores string key-value pairs in a properties file named user_files, kept both in the app's
 * internal files directory and in a per-package folder on external storage. A save writes both
 * copies. A read tries the internal copy, then the external one, then the caller's default. It
 * also offers helpers that read a whole text file, an asset as UTF-8, or a stream into bytes. I/O
 * errors are printed or logged and never thrown.
 */
package com.quavoto.plugins.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Properties;

public class DataFileUtil {
    /**
     * This sentinel separates a missing key from any stored value, including an empty one. A value
     * stored as exactly this text would read as missing.
     */
    private static final String NOT_FOUND = "***#***";

    public static void saveToFile(String key, String value){
        File externalDataDir = getExternalDataDir();
        // The two writes are independent, so if one location fails the other can still succeed.
        saveToFile(externalDataDir,key,value);

        File innerDataDir = getInternalDataDir();
        saveToFile(innerDataDir,key,value);
    }

    public static String readFromFile(String key, String defaultValue){
        File innerDataDir = getInternalDataDir();
        String v = readFromFile(innerDataDir,key,NOT_FOUND);
        if(NOT_FOUND.equals(v)){
            File externalDataDir = getExternalDataDir();
            v = readFromFile(externalDataDir,key,NOT_FOUND);
        }
        if(NOT_FOUND.equals(v)){
            v = defaultValue;
        }
        return v;
    }

    /**
     * A missing or unreadable file is caught, and the given default is returned.
     */
    private static String readFromFile(File dir, String key, String defaultValue){
        String value = defaultValue;
        try {
            Properties properties = new Properties();
            String fileName = getSaveFile();
            try (FileInputStream inputStream = new FileInputStream(new File(dir, fileName))) {
                properties.load(inputStream);
            }

            value = properties.getProperty(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private static void saveToFile(File dir, String key, String value) {
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String fileName = getSaveFile();
            File file = new File(dir, fileName);
            if (!file.exists()) {
                // Creating the empty file first lets the following load succeed on the first save
                // instead of throwing `FileNotFoundException`.
                file.createNewFile();
            }

            Properties properties = new Properties();
            try (FileInputStream inputStream = new FileInputStream(file)) {
                properties.load(inputStream);
            }
            // The whole file is loaded, this key is set, and all entries are rewritten, so other
            // keys survive. A `null` value makes `setProperty` throw `NullPointerException`, which
            // is logged, and nothing is written.
            properties.setProperty(key, value);

            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                properties.store(outputStream, null);
            }
        } catch (Exception e) {
            LogHelper.printE("saveFile ex:"+e.getMessage());
            e.printStackTrace();
        }
    }

    private static File getInternalDataDir() {
        Context context = AppConfig.getContext();
        if (context == null) {
            return null;
        }

        return context.getFilesDir();
    }

    private static File getExternalDataDir() {
        Context context = AppConfig.getContext();
        if(context == null){
            return null;
        }
        String pkgName = context.getPackageName();
        // The path resolves to the external storage root, then tomato, then the package name.
        File dir = new File(Environment.getExternalStorageDirectory(),"/tomato/"+pkgName);
        return dir;
    }


    private static String getSaveFile() {
        return "user_files";
    }

    /**
     * Lines are joined without separators, so a file holding "a" and "b" on two lines returns
     * "ab". Any error returns an empty string.
     */
    public static String readFile(File file){
        FileReader fileReader = null;
        BufferedReader reader = null;
        try{
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            StringBuilder sb = new StringBuilder();
            String res = null;
            while((res = reader.readLine()) != null){
                sb.append(res);
            }
            return sb.toString();
        }
        catch (Exception e){
            e.printStackTrace();
            return "";
        }
        finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(fileReader != null){
                try{
                    fileReader.close();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Any failure, including a missing asset, returns `null` instead of text.
     */
    public static String readToString(Context context,String fileName){
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            byte[] bytes = read(in);
            return new String(bytes,"utf-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the stream in 1024-byte chunks and closes `in` on success. On any exception it
     * returns `null`.
     */
    public static byte[] read(InputStream in){
        byte[] bytes = null;
        try {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] bufferCopy = new byte[1024];
            int n;
            while ((n=in.read(bufferCopy))!=-1){
                content.write(bufferCopy,0,n);
            }
            bytes = content.toByteArray();
            content.flush();
            content.close();
            in.close();
        } catch (Exception ignored) {

        }

        return bytes;
    }
}
