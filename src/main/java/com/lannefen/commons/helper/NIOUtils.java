/*
 * Static helpers for bytes, files and streams. They load classpath resources through the thread's
 * context class loader, read whole streams or files into byte arrays, and copy streams into new
 * files named from a random UUID in a given or server temporary directory. Every copy runs through
 * writeInputStreamToOutputStream, which reads in 1 KB chunks and flushes and closes the output
 * stream in a finally block. File and resource readers close their input through getBytesAndClose.
 * Path helpers combine JavaConfig and ServerConfig values, and there are also a TCP reachability
 * check and a debug dump of the available charsets.
 */
package com.lannefen.commons.helper;

import com.lannefen.commons.jee.JavaConfig;
import com.lannefen.commons.jee.ServerConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.SortedMap;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NIO
 */
public class NIOUtils {
    
    private static Logger log = LoggerFactory.getLogger(NIOUtils.class);

    protected NIOUtils() {}
    
    /**
     * Byte sizes. ONE_GB is 1073741824, which still fits below Integer.MAX_VALUE; the larger ones
     * are long.
     */
    public static final int ONE_KB = 1024;
    public static final int ONE_MB = ONE_KB * ONE_KB;
    public static final int ONE_GB = ONE_KB * ONE_MB;
    /**
     * The cast makes the multiplication long; computed as int, 1024 * 1073741824 = 2^40 would
     * overflow.
     */
    public static final long ONE_TB = (long) ONE_KB * ONE_GB;
    /**
     * ONE_TB is already long, so the product, 2^50, is computed in long.
     */
    public static final long ONE_PB = ONE_KB * ONE_TB;
    
    /**
     * Chunk size, in bytes, of each read-and-write step when copying streams.
     */
    public static final int BUFFER_SIZE = 1024;
    /**
     * Suffix of each file made by createTempFile and by the writeDataToTempFile overloads.
     */
    public static final String SUFFIX = ".tmp";
    
    public static URL resourceAsURL(String resource) {
        // Returns null when the resource is not found. The name is relative to the classpath root
        // and has no leading slash.
        return Thread.currentThread().getContextClassLoader().getResource(resource);
    }
    
    public static InputStream resourceAsStream(String resource) {
        return Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
    }
    
    public static File resourceAsFile(String resource) {
        // A resource that is not found gives a null URL, and so a NullPointerException here. The
        // URI decodes the escaped characters of the path, such as spaces.
        return new File(URI.create(resourceAsURL(resource).toString()));
    }
    
    /**
     * Null when the resource is not found.
     */
    public static byte[] resourceAsBytes(String resource) {
        InputStream is = resourceAsStream(resource);
        return is == null ? null : getBytesAndClose(is);
    }
    
    public static byte[] getBytes(File file) throws FileNotFoundException {
        FileInputStream fis = new FileInputStream(file);
        // The FileNotFoundException comes before any reading. A read failure gives null, as
        // getBytes(InputStream) does.
        return getBytesAndClose(fis);
    }
    
    /**
     * Reads the stream as getBytes(InputStream) does, then closes it.
     */
    private static byte[] getBytesAndClose(InputStream is) {
        try {
            return getBytes(is);
        } finally {
            try {
                // Runs even when reading failed, so the file or resource handle is released.
                is.close();
            } catch (IOException e) {
                // The bytes have been read already.
            }
        }
    }
    
    /**
     * A failed read gives null, never the bytes read so far. The input stream is not closed here.
     */
    public static byte[] getBytes(InputStream inputStream) {
        ByteArrayOutputStream bytesout = new ByteArrayOutputStream();
        try {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after the
            // copy closes it.
            writeInputStreamToOutputStream(inputStream, bytesout);
        } catch (IOException e) {
            return null;
        }
        return bytesout.toByteArray();
    }
    
    public static byte[] getBytes(String filename) throws FileNotFoundException {
        FileInputStream fis = new FileInputStream(filename);
        return getBytesAndClose(fis);
    }
    
    public static void test() {
        // (Re)allocate the buffer and wrap it
        byte[] bytes = new byte[10];
        ByteBuffer buf = ByteBuffer.wrap(bytes);

        // Return data.
        bytes = new byte[buf.remaining()];
        buf.get(bytes, 0, bytes.length);
        
        // Make buffer ready for writing
        buf.clear();

        bytes = new byte[buf.capacity()];
        buf.get(bytes, 0, bytes.length);
    }
    
    public static boolean ping(String host, String port) {
        // True when a TCP connection to host:port opens within two seconds.
        try (Socket socket = new Socket()) {
            // 2000 ms connect timeout. try-with-resources closes the socket whether or not it
            // connected. A non-numeric port throws NumberFormatException, which this method does
            // not catch.
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), 2000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    
    public static void showAvailableCharsets() {
        // Only visible at debug level. Names come in sorted order, each followed by its aliases.
        SortedMap<String, Charset> charsets = Charset.availableCharsets();
         
        Set<String> keySet = charsets.keySet();
        for (String name : keySet) {
             log.debug("showAvailableCharsets()-->Charset: " + name);
            Charset charset = charsets.get(name);
            Set<String> aliases = charset.aliases();
            for (String alias : aliases) {
                 log.debug("showAvailableCharsets()-->Alias: " + alias);
            }
        }

    }
    
    public static File writeDataToTempFile(InputStream is, String tempDirectory) throws IOException {
        // The UUID becomes the file name prefix; File.createTempFile adds its own random part and
        // the .tmp suffix.
        String uuid = UUID.randomUUID().toString();
        return NIOUtils.writeDataToTempFile(uuid, is, new File(tempDirectory));
    }
    
    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }
    
    public static File writeDataToTempFile(InputStream is, File tempDirectory) throws IOException {
        String uuid = UUID.randomUUID().toString();
        return NIOUtils.writeDataToTempFile(uuid, is, tempDirectory);
    }
    
    /**
     * The loop stops when read returns a value not above zero, -1 at end of stream. The output is
     * closed even on failure, so callers cannot reuse it. The input stays open for the caller.
     */
    public static void writeInputStreamToOutputStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int readed;
        try {
            while((readed = is.read(buffer)) > 0) {
                os.write(buffer, 0, readed);
            }
        } finally {
            os.flush();
            os.close();
        }
    }
    
    public static void writeInputStreamToFile(File file, InputStream is) throws IOException {
        // The copy closes this FileOutputStream; the input stream is left open.
        OutputStream os = new FileOutputStream(file);
        writeInputStreamToOutputStream(is, os);
    }
    
    public static File writeDataToTempFileServer(String uuid, InputStream is, String tempDirectory) throws IOException {
        if(log.isDebugEnabled()) {
            log.debug("writeDataToTempFile()--->TempDirectory: " + tempDirectory
                    + ", Server.tmp.dir: " + ServerConfig.JBOSS_SERVER_TEMP_DIR 
                    + ", UUID: " + uuid);
        }
        // Builds the path under the server temp directory and creates any missing directories
        // before writing.
        return NIOUtils.writeDataToTempFile(uuid, is, NIOUtils.createTempDirectoryServer(tempDirectory));
    }
    
    public static File writeDataToTempFile(String uuid, InputStream is, String tempDirectory) throws IOException {
        return NIOUtils.writeDataToTempFile(uuid, is, new File(tempDirectory));
    }
    
    public static File writeDataToTempFile(String uuid, InputStream is, File tempDirectory) throws IOException {
        // Every temp-data write ends here, with SUFFIX added to the name.
        return NIOUtils.writeDataToFile(uuid, SUFFIX, is, tempDirectory);
    }
    
    public static File writeDataToFile(String name, String suffix, InputStream is, File directory) throws IOException {
        // createTempFile needs a prefix of at least three characters, and a UUID prefix has 36. A
        // null directory means the system default temp directory.
        File file = File.createTempFile( name, suffix, directory );
        NIOUtils.writeInputStreamToFile(file, is);
        if(log.isDebugEnabled()) {
            log.debug("writeDataToTempFile()--->Name: " + name);
            log.debug("writeDataToTempFile()--->Suffix: " + suffix);
            log.debug("writeDataToTempFile()--->Directory: " + directory);
            log.debug("writeDataToTempFile()--->Parent: " + file.getParent());
            log.debug("writeDataToTempFile()--->AbsolutePath: " + file.getAbsolutePath());
            log.debug("writeDataToTempFile()--->CanonicalPath: " + file.getCanonicalPath());
            log.debug("writeDataToTempFile()--->Name: " + file.getName());
            log.debug("writeDataToTempFile()--->Path: " + file.getPath());

        }
        return file;
    }
    
    /**
     * The class-level lock serializes callers, so one caller's delete cannot interleave with
     * another's write to the same file.
     */
    public synchronized static void createDataFile(String file, InputStream is) throws IOException {
        File data = new File(file);
        if(data.exists()) {
            data.delete();
        }
        writeInputStreamToFile(data , is);
    }
    
    public static File writeDataToTempFile(byte[] bs, String tempDirectory) throws IOException {
        return NIOUtils.writeDataToTempFile(bs, new File(tempDirectory));
    }
    
    public static File writeDataToTempFile(byte[] bs, File tempDirectory) throws IOException {
        String uuid = UUID.randomUUID().toString();
        // Wraps the array in a stream so byte arrays use the same stream-writing path.
        ByteArrayInputStream bais = new ByteArrayInputStream(bs);
        return NIOUtils.writeDataToTempFile(uuid, bais, tempDirectory);
    }
    
    public static File createTempFile(String tempDirectorySubpath) throws IOException {
        return NIOUtils.createTempFile(new File(tempDirectorySubpath));
    }
    
    public static File createTempFile(File tempDirectorySubpath) throws IOException {
        String uuid = UUID.randomUUID().toString();
        // Creates an empty file; nothing is written into it.
        return File.createTempFile(uuid, SUFFIX, tempDirectorySubpath);
    }
    
    public static File createTempDirectory(String tempDirectorySubpath) {
        StringBuffer sb = new StringBuffer();
        // Puts JavaConfig.FILE_SEPARATOR before the subpath, then mkdirs creates any missing
        // parents. The File is returned whether or not mkdirs created anything, as happens when
        // the directory already exists.
        sb.append(JavaConfig.FILE_SEPARATOR);
        sb.append(tempDirectorySubpath);
        File tmpdir = new File(sb.toString());
        tmpdir.mkdirs();
        return tmpdir;
    }
    
    public static String getTempDirectoryServer(String tempDirectorySubpath) {
        // Only joins the server temp directory, the separator and the subpath into a string;
        // nothing is created on disk.
        StringBuffer sb = new StringBuffer();
        sb.append(ServerConfig.JBOSS_SERVER_TEMP_DIR);
        sb.append(JavaConfig.FILE_SEPARATOR);
        sb.append(tempDirectorySubpath);
        return sb.toString();
    }
    
    public static File createTempDirectoryServer(String tempDirectorySubpath) {
        File tmpdir = new File(getTempDirectoryServer(tempDirectorySubpath));
        tmpdir.mkdirs();
        return tmpdir;
    }
    
    public static File[] getFilesFromDir(File dir, final String extension) {
        FileFilter fileFilter = new FileFilter() {
            public boolean accept(File file) {
                // Matching is by name suffix alone, so directories with a matching name are
                // included, and a null extension matches nothing. listFiles returns null when dir
                // is not a readable directory.
                if (extension != null) {
                    return file.getName().endsWith(extension);
                }
                return false;
            }
        };

        return dir.listFiles(fileFilter);
    }
    
    public static String getTargetDir() {
        // Falls back to JavaConfig.USER_DIR when JavaConfig.BASEDIR is null, then appends the
        // separator and "target".
        String dir = JavaConfig.BASEDIR;
        if(dir == null) {
            dir = JavaConfig.USER_DIR;
        }
        return dir + JavaConfig.FILE_SEPARATOR + "target";
    }

}
