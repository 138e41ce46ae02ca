/*
 * Keeps string, byte and serialized-object values as files in one directory under the app cache,
 * and keeps that directory under a byte budget and a file count by evicting the file with the
 * oldest access time. FileCache reads and writes the files. Its DiskLimit keeps the running size,
 * the file count and a map from file to last access time; reads, writes and removes all update
 * that state. A write must call forget on the target file first and makeRoom after its bytes are
 * on disk, so the totals stay right and the new file cannot be chosen for its own eviction. Reads
 * drop entries whose header, checked through NetUtils, says their lifetime has passed.
 */
package app.cache.file;

import app.net.util.NetUtils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FileCache {
    public DiskLimit store;
    /**
     * Holds one instance per cache directory and process id, so getInstance hands each process its
     * own shared FileCache.
     */
    public static Map<String , FileCache> caches = new HashMap<String , FileCache>();
    /**
     * Builds the cache at <cacheDir>/MFCache on first use, with a 50,000,000-byte limit and a
     * count limit of Integer.MAX_VALUE, so in practice only the byte limit causes evictions.
     */
    public static FileCache getInstance(Context c) {
        File root = new File(c.getCacheDir(), "MFCache");
        FileCache cache = caches.get(root.getAbsoluteFile()+"_"+android.os.Process.myPid());
        if(cache == null) {
            cache = new FileCache(root,50000000L,Integer.MAX_VALUE);
            caches.put(root.getAbsolutePath()+"_"+android.os.Process.myPid(),cache);
        }
        return cache;
    }

    /**
     * Returns the stored text with any expiry header cut off, or null when the file is absent,
     * expired or unreadable.
     */
    public String read(String key) {
        File f = store.fileFor(key);
        // Marks the key as just used, which moves its file to the back of the eviction order.
        f.setLastModified(System.currentTimeMillis());
        store.accessTimes.put(f,System.currentTimeMillis());
        if(!f.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            String str = "";

            reader = new BufferedReader(new FileReader(f));
            char[] buffer = new char[1024];
            int count;

            // Reads characters, not lines, so a multi-line value keeps its line breaks.
            while ((count = reader.read(buffer)) != -1) {
                str += new String(buffer, 0, count);
            }
            // An expired entry is deleted and taken out of the totals through remove, so the next
            // read finds nothing.
            if(NetUtils.isExpired(str.getBytes())){
                reader.close();
                remove(key);
                return null;
            }else{
                // With a header, everything up to and including the first space is cut. For a
                // value made of a 13-digit time, one separator byte, the digits 60, a space and
                // then hello, read returns hello.
                if(NetUtils.isStatusLine(str.getBytes())){
                    int i = str.indexOf( ' ');
                    str = str.substring(i + 1 , str.length());
                }
            }
            return str;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Serializes the object into memory with Java serialization and stores the bytes through
     * writeBytes. If serialization throws, the error is only printed and nothing is written.
     */
    public void writeSerializable(String key,Serializable bean){
        ByteArrayOutputStream bao = null;
        ObjectOutputStream oos = null;
        try {
            bao = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bao);
            oos.writeObject(bean);
            writeBytes(key,bao.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Replaces the key's file with the string in the platform default charset, then charges the
     * new length through makeRoom. An IOException is printed, and makeRoom still runs with
     * whatever length the file has.
     */
    public void writeString(String key,String str){
        File file = store.fileFor(key);
        store.forget(file);
        BufferedWriter bw = null;

        try {
            bw = new BufferedWriter(new FileWriter(file), 1024);
            bw.write(str);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.flush();
                    bw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        DiskLimit.makeRoom(store,file);
    }

    /**
     * Follows the same order as writeString for raw bytes: forget the old file, write, then
     * makeRoom.
     */
    public void writeBytes(String key,byte[] data) {
        File file = store.fileFor(key);
        store.forget(file);
        FileOutputStream fileStream = null;
        try {
            fileStream = new FileOutputStream(file);
            fileStream.write(data);
            fileStream.flush();
            fileStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.flush();
                    fileStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        DiskLimit.makeRoom(store,file);
    }

    /**
     * Takes the file out of the totals before deleting it. Returns whether the delete succeeded,
     * which is false for a key that was never stored.
     */
    public boolean remove(String key) {
        File file = store.fileFor(key);
        file.setLastModified(System.currentTimeMillis());
        store.forget(file);
        return file.delete();
    }

    /**
     * Creates the directory if it is missing and throws a RuntimeException if it cannot, before
     * the limits and the background scan are set up.
     */
    public FileCache(File path, long maxSize, int maxCount) {
        if (!path.exists() && !path.mkdirs()) {
            throw new RuntimeException("can't make dirs in "
                    + path.getAbsolutePath());
        }

        store = new DiskLimit(path, maxSize, maxCount);
    }

    /**
     * Holds the limits and the live size and count for one directory. The totals are atomics and
     * the access map is synchronized because the scan thread and callers both touch them.
     */
    public class DiskLimit{
        public File dir;
        public final long maxSize;
        public final int maxCount;
        public final AtomicLong totalSize;
        public final AtomicInteger fileCount;
        /**
         * Maps each file to its last access time in milliseconds; the entry with the smallest
         * value is the next to be evicted.
         */
        public final Map<File, Long> accessTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        public DiskLimit(File dir,long maxSize,int readLimit){
            this.dir = dir;
            this.maxSize = maxSize;
            // The third constructor argument becomes maxCount.
            maxCount = readLimit;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            scanExistingFiles();
        }

        /**
         * Evicts until one more file fits under maxCount, counts the new file, then evicts until
         * its length fits under maxSize and adds that length. Example: with maxSize 50,000,000, a
         * total of 49,990,000 and a 20,000-byte file, the sum 50,010,000 is over the limit, so the
         * oldest file is deleted and its size subtracted before the test runs again.
         */
        public static void makeRoom(DiskLimit store, File file) {
            int curCount = store.fileCount.get();
            while (curCount + 1 > store.maxCount) {
                long size = store.evictOldest();
                store.totalSize.addAndGet(-size);
                curCount = store.fileCount.addAndGet(-1);
            }
            store.fileCount.addAndGet(1);
            long fileSize = file.length();
            long curSize = store.totalSize.get();
            while (curSize + fileSize > store.maxSize) {
                long size = store.evictOldest();
                curSize = store.totalSize.addAndGet(-size);
            }
            store.totalSize.addAndGet(fileSize);
            file.setLastModified(System.currentTimeMillis());
            // The new file's access time is recorded only after both eviction loops, so
            // evictOldest could not have picked it.
            store.accessTimes.put(file, System.currentTimeMillis());
        }
        /**
         * Takes a file that is about to be replaced or removed out of the totals and the eviction
         * order, so that a rewrite is not counted twice and cannot evict its own new content.
         */
        public final void forget(File file) {
            accessTimes.remove(file);
            if (file.exists()) {
                fileCount.addAndGet(-1);
                totalSize.addAndGet(-file.length());
            }
        }
        /**
         * The file name is the decimal hashCode of the key, so keys with equal hash codes share
         * one file and overwrite each other.
         */
        public final File fileFor(String k) {
            return new File(dir, String.valueOf(k.hashCode()));
        }
        /**
         * Scans existing files, adding their sizes to
         * {@link #totalSize} and their dates to {@link #accessTimes}.
         */
        public final void scanExistingFiles() {
            // Runs on a new thread so the constructor does not wait for the directory listing.
            // When the listing is done, the thread sets the two counters rather than adding to
            // them.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int totalSize = 0;
                    int fileCount = 0;
                    File[] files = dir.listFiles();
                    if(files!=null) {
                        for (File file : files) {
                            totalSize += file.length();
                            fileCount++;
                            accessTimes.put(file, file.lastModified());
                        }
                        DiskLimit.this.totalSize.set(totalSize);
                        DiskLimit.this.fileCount.set(fileCount);
                    }
                }
            }).start();
        }

        /**
         * Removes the file with the oldest access date.
         *
         * @return the number of bytes the evicted file contained.
         */
        public final long evictOldest() {
            // With nothing tracked there is nothing to evict, and callers subtract 0.
            if (accessTimes.isEmpty()) {
                return 0;
            }
            Set<Map.Entry<File, Long>> entries = accessTimes.entrySet();
            Map.Entry<File, Long> oldest = null;
            // Iterating over a synchronizedMap view requires holding the map's own lock.
            synchronized (accessTimes){
                for (Map.Entry<File, Long> entry : entries) {
                    if (oldest == null) {
                        oldest = entry;
                    } else {
                        Long lastValue = entry.getValue();
                        Long oldestValue = oldest.getValue();
                        if (lastValue < oldestValue) {
                            oldest = entry;
                        }
                    }
                }
            }
            // The size is read before deletion, because a deleted file reports length 0. An entry
            // whose file is already gone is dropped too, so it is not picked again.
            long size = oldest.getKey().length();
            if (oldest.getKey().delete() || !oldest.getKey().exists()) {
                accessTimes.remove(oldest.getKey());
            }
            return size;
        }
    }
}
