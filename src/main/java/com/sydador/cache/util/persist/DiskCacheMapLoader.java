/*
 * Stores each cache entry as a Java-serialized file named after its key under the store path, in a
 * `<cache name>/map` tree, and reads every such file into the cache's policy map while the
 * constructor runs. When eviction persistence is on, delete moves a file into a parallel `evicted`
 * tree instead of removing it. A later load moves that file back, and a later persist deletes it.
 * Every key-to-file mapping goes through resolveInside, so a file always lies under its tree's
 * directory. When the configuration disables persistence, persist, has, load and delete return at
 * once with nothing, false, null or false.
 */
package com.sydador.cache.util.persist;

import com.sydador.cache.Cache;
import com.sydador.cache.config.CacheConfiguration;
import com.sydador.cache.data.CacheEntry;
import com.sydador.common.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Default {@code CacheLoader} && {@code CacheWriter} implementation for
 * permanent persist a CacheMap onto an disk.
 *
 */
public class DiskCacheMapLoader<Key, Entry extends CacheEntry<Key>> extends PersistentCacheMapLoader<Key, Entry> {
    
    private static final Logger LOG = Logger.getLogger(DiskCacheMapLoader.class);
    
    /**
     * Shared formatter for the millisecond figures in the timing logs, e.g. 1234567 ns / 1000000.0
     * = 1.234567, printed as "1.235".
     */
    private static final DecimalFormat format = new DecimalFormat("#.###");
    
    /**
     * Both paths stay null when persistence is off; the methods that use them return before
     * reaching them in that case.
     */
    private String storeMapPath = null;
    private String storeEvictPath = null;
    
    /**
     * Byte limit for shrink, compared with the summed file lengths under the base path; being
     * static, it is shared by every instance.
     */
    private static long maxSize = 100000000L;
    
    private File basePath;
    private Cache cache;
    
    /**
     * persist gates every store operation; evict chooses between moving a file into the evicted
     * tree and deleting it.
     */
    private boolean persist = false;
    private boolean evict = false;
    
    /**
     * Constructor with cache.
     * 
     * @param cache as {@code Cache} which wants to save all entries permanent.
     */
    public DiskCacheMapLoader(Cache<Key, Entry>cache) { 
        this.cache = cache;
        // Runs last because it needs the cache's configuration and name and fills the cache's
        // policy map from disk.
        initialise();
    }
    
    /**
     * Initialization of Cache persistence.
     */
    private void initialise() {
        
        CacheConfiguration config = this.cache.getCacheConfiguration();
        
        if(config.isPersist()) {
            persist = true;
            evict = config.isEvictionPersist();
            
            String storePath = config.getStorePath();
            // E.g. store path "/var/c" and cache "users" give "/var/c/users/map" and
            // "/var/c/users/evicted".
            storeMapPath = storePath + "/" +this.cache.getName()+"/map";
            storeEvictPath = storePath + "/" +this.cache.getName()+"/evicted";
            
            this.basePath = new File(storePath);
            // Throws only when the path is missing and cannot be created; an existing plain file
            // passes here and is rejected by the next check.
            if (!basePath.exists() && !basePath.mkdirs()) {
                throw new RuntimeException("Failed to initialize disk based cache loader: base path "
                        + basePath + " cannot be created!");
            }
            if (!basePath.isDirectory()) {
                throw new RuntimeException("Failed to initialize disk based cache loader: base path "
                        + basePath + " is not a directory!");
            }
            
            loadAll();
        }
    }
    
    
    private String flattenKey(Key key) {
        // Only backslashes are replaced, e.g. "a\b" becomes "a_b"; a forward slash stays, so "x/y"
        // maps to file y in subdirectory x.
        return key.toString().replaceAll("\\\\", "_");
    }
    
   
    private File generateFile(Key key) {
        return resolveInside(this.storeMapPath, key);
    }
    private File generateEvictedFile(Key key) {
        return resolveInside(this.storeEvictPath, key);
    }
    
    /**
     * Canonicalizes both the directory and the target so that ".." segments and links are resolved
     * before comparing. E.g. dir "/s/u/map" and key "../other" resolve to "/s/u/other", which is
     * rejected.
     */
    private File resolveInside(String dirPath, Key key) {
        File file = new File(dirPath + "/" + flattenKey(key));
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator stops a sibling such as "/s/u/map2/k" from matching the
            // prefix "/s/u/map".
            if (!target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                throw new IllegalArgumentException("Cache key " + key + " resolves outside of store path " + dirPath + "!");
            }
        } catch (IOException e) {
            // A failure to canonicalize is reported the same way, as IllegalArgumentException,
            // never as IOException.
            throw new IllegalArgumentException("Cannot resolve store file for cache key " + key + "!", e);
        }
        return file;
    }
    
    @Override
    public void persist(Key key, Entry object) throws IOException {
        if (!persist) {
            return;
        }
        File store = generateFile(key);
        File dir = store.getParentFile();
        // Needed because a key containing "/" places its file in subdirectories that may not exist
        // yet.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("Failed to create directory for store " + key + "!");
        }
        
        // Opening the stream truncates any earlier file for the key, so a failed write leaves no
        // older copy behind.
        FileOutputStream out = new FileOutputStream(store);
        ObjectOutputStream os = null;
        try {
            os = new ObjectOutputStream(out);
            os.writeObject(object);
        } finally {
            // Flush and close run even when writeObject throws. The file may then hold partial
            // data. When even the stream header could not be written, the file stream is closed.
            if (os != null) {
                os.flush();
                os.close();
            } else {
                out.close();
            }
        }
        
        // Reached only after a successful write; removing the stale evicted copy keeps has and
        // load pointing at the fresh file.
        if(hasEvictedKey(key)) {
            File evictedStore = generateEvictedFile(key);
            evictedStore.delete();
        }
    }
    
    @Override
    public boolean has(Key key)  throws IOException {
        if (!persist) {
            return false;
        }
        
        // True when either tree holds the file, so rescue goes on to load for a key that exists
        // only as an evicted copy.
        if (hasStoredKey(key) || hasEvictedKey(key)) {
            return true;
        } else {
            return false;
        }
    }
    
    
    private boolean hasStoredKey(Key key) {
        File store = generateFile(key);
        return store.exists();
    }
    
    private boolean hasEvictedKey(Key key) {
        File store = generateEvictedFile(key);
        return store.exists();
    }
    
    @Override
    public Entry load(Key key) throws IOException {
        if (!persist) {
            return null;
        }
        
        long start = System.nanoTime();
        String storeName = "store";
        File store = generateFile(key);
        // With evict off, a missing file falls through to load(File), where opening it throws
        // FileNotFoundException.
        if(!store.exists() && evict) {
            File evictedStore = generateEvictedFile(key);
            if(evictedStore.exists()) {
                storeName = "evicted store";
                // The evicted copy is moved back into the map tree and then read from there, so
                // the entry counts as stored again.
                evictedStore.renameTo(store);
            } else {
                // With evict on and neither file present, the failure is a RuntimeException rather
                // than an IOException.
                throw new RuntimeException("Can't find store file for " + key + "!");
            }
        }
        
        Entry entry = load(store);
        if(LOG.isInfoEnabled()) {
            // The measured time includes any move back from the evicted tree.
            long duration = System.nanoTime() - start;
            LOG.info("Loading persisted cache entry(" + key + ") from " + storeName + " path took: " + duration + " ns ~ " + format.format(duration /1000000.0)+ " ms");
        }
        
        return entry;
    }
    
    /**
     * Reads exactly one serialized object and casts it to Entry without a check.
     * ClassNotFoundException becomes an IOException that keeps only the message.
     */
    private Entry load(File store) throws IOException {
        FileInputStream in = new FileInputStream(store);
        ObjectInputStream is = null;
        try {
            is = new ObjectInputStream(in);
            return (Entry) is.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException("Object loading failed as no class definition is available to the loaded object: " + e.getMessage());
        } finally {
            // Closing the object stream also closes the file stream; the else branch covers a
            // header that could not be read.
            if (is != null) {
                is.close();
            } else {
                in.close();
            }
        }
    }
    
    @Override
    public boolean delete(Key key) throws IOException {
        if (!persist) {
            return false;
        }
        
        File file = generateFile(key);
        // Returns the rename or delete result, so a key with no file yields false either way; the
        // evicted parent directories are created first.
        if(evict) {
            File toFile = generateEvictedFile(key);
            toFile.getParentFile().mkdirs();
            return file.renameTo(toFile);
        } else {
            return file.delete();
        }
    }
    
    
    /**
     * Recursively collects regular files and skips any file or directory whose name starts with
     * ".".
     */
    private void listFiles(File dir, List<File> filelist) {
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return !name.startsWith(".");
            }
        });
        for (File p : files) {
            if (p.isDirectory()) {
                listFiles(p, filelist);
            } else {
                filelist.add(p);
            }
        }
    }
    
    @Override
    public void shrink() {
        // A LinkedList, so removing the oldest entry from the head is cheap.
        LinkedList<File> files = new LinkedList<File>();
        listFiles(this.basePath, files);
        
        // sort by timestamp (old items first)
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Ascending modification time, so the oldest file comes first.
                return Long.compare(o1.lastModified(), o2.lastModified());
            }
        });
        
        // The sum covers everything under the base path, evicted copies included.
        long sum = 0;
        for (File f : files) {
            sum += f.length();
        }
        
        // E.g. files of 60, 30 and 20 MB, oldest first, sum to 110 MB; deleting the 60 MB file
        // leaves 50 MB and the loop stops.
        while (sum > DiskCacheMapLoader.maxSize) {
            File f = files.removeFirst();
            sum -= f.length();
            f.delete();
        }
    }
    
    /**
     * Loads all persisted entries into the cache entry map.
     *
     * Depending on the number of stored entries (size of the store on the disk) this can be expensive.
     */
    private void loadAll() {
        if (!persist) {
            return;
        }
        
        long start = System.nanoTime();
        
        
        // Reads only the map tree; evicted copies stay on disk until a load asks for them.
        File folder = new File(storeMapPath);
        if(folder.exists()) {
            // Keys with a forward slash are stored in subdirectories, so the whole tree is read.
            File[] files;
            try (Stream<Path> tree = Files.walk(folder.toPath())) {
                files = tree.filter(Files::isRegularFile).map(Path::toFile).toArray(File[]::new);
            } catch (IOException e) {
                throw new UncheckedIOException("Unable to list the store path " + storeMapPath, e);
            }
            for (File file : files) {
                // Empty files are skipped without an attempt to deserialize them.
                if(file.isFile() && file.length() > 0) {
                    FileInputStream in = null;
                    ObjectInputStream is = null;
                    try {
                        in = new FileInputStream(file);
                        is = new ObjectInputStream(in);
                        CacheEntry<?> entry = (CacheEntry<?>) is.readObject();
                        // The key comes from the deserialized entry, not from the file name.
                        cache.getPolicyMap().put(entry.getKey(), entry);
                    } catch (InvalidClassException ice) {
                        String message = "Unable to load persisted cache entries  from disk (cache: %s, cache store path: %s). It seems that the CacheEntry implementation changed. Try to clear the corresponding cache store and start again.";
                        throw new IllegalStateException(String.format(message, cache.getName(), storeMapPath), ice);
                    } catch (Exception e) {
                        LOG.error("Unable to load map from disk, path: " + storeMapPath, e);
                        e.printStackTrace();
                    } finally {
                        // The file stream is closed even when its stream header could not be read.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                LOG.error("Unable to close file", e);
                            }
                        }
                    }
                }
            }
            
            if(LOG.isInfoEnabled()) {
                long duration = System.nanoTime() - start;
                // The count is every file in the tree, including skipped and failed ones.
                LOG.info("Loading all persisted cache entries("+ files.length +") from store path took: " + duration + " ns ~ " + format.format(duration /1000000.0)+ " ms");
            }
            
        } else {
            // A missing map tree is created, so a first start begins with an empty store.
            folder.mkdirs();
        }
        
        // The evicted tree is created up front only when eviction persistence is on.
        if(evict) {
            File evictFolder = new File(storeEvictPath);
            if(!evictFolder.exists())
                evictFolder.mkdirs();
        }
    }
    
}
