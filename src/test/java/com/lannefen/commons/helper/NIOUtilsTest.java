/*
 * Tests the file and resource helpers. It covers reading class-path resources as a File, a URL and
 * bytes, reading files, writing temporary files and directories, resolving the server temp and
 * build target directories from system properties, the size constants, and a TCP reachability
 * check. A missing resource gives null while a missing file gives FileNotFoundException, and a
 * leak check counts the process's open descriptors around repeated reads.
 */
package com.lannefen.commons.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NIOUtilsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Fixed content that the write tests write and then read back.
     */
    private static final byte[] DATA = "datos".getBytes(StandardCharsets.UTF_8);

    @Test
    public void resourcesAndBytes() throws Exception {
        File schema = NIOUtils.resourceAsFile("schemas/note.xsd");
        assertTrue(schema.isFile());
        assertEquals(schema.toURI().toURL(), NIOUtils.resourceAsURL("schemas/note.xsd"));
        // The bytes from the resource and from the file path are both compared with a direct read
        // of the same file.
        assertArrayEquals(Files.readAllBytes(schema.toPath()), NIOUtils.resourceAsBytes("schemas/note.xsd"));
        assertArrayEquals(Files.readAllBytes(schema.toPath()), NIOUtils.getBytes(schema.getPath()));
        try {
            NIOUtils.getBytes(new File(dir.getRoot(), "missing"));
            fail("expected FileNotFoundException");
        } catch (FileNotFoundException expected) {
        }
        // Unlike a missing file, a missing resource is expected to give null.
        assertNull(NIOUtils.resourceAsBytes("schemas/missing.xsd"));

        // Every read closes the file it opened.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            NIOUtils.getBytes(schema);
            NIOUtils.getBytes(schema.getPath());
            NIOUtils.resourceAsBytes("schemas/note.xsd");
        }
        assertTrue(new File("/proc/self/fd").list().length - open < 10);
    }

    @Test
    public void resourceUnderAPathWithSpaces() throws Exception {
        File folder = dir.newFolder("with space");
        Files.write(new File(folder, "data.txt").toPath(), DATA);
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        // The resource is looked up through the thread's context class loader, so that loader is
        // swapped for one rooted at the folder with a space in its name, then restored in finally
        // so other tests see the usual loader.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { folder.toURI().toURL() }));
        try {
            assertEquals(new File(folder, "data.txt"), NIOUtils.resourceAsFile("data.txt"));
        } finally {
            Thread.currentThread().setContextClassLoader(previous);
        }
    }

    @Test
    public void largeSizesDoNotOverflow() {
        // ONE_TB must equal 1024 GB and ONE_PB 1024 TB; both values are past the int range, so the
        // products are computed in long.
        assertEquals(1024L * NIOUtils.ONE_GB, NIOUtils.ONE_TB);
        assertEquals(1024L * 1024L * NIOUtils.ONE_GB, NIOUtils.ONE_PB);
    }

    @Test
    public void temporaryFilesAndDirectories() throws Exception {
        File written = NIOUtils.writeDataToTempFile(DATA, dir.getRoot());
        assertEquals(dir.getRoot(), written.getParentFile());
        assertTrue(written.getName().endsWith(NIOUtils.SUFFIX));
        assertArrayEquals(DATA, Files.readAllBytes(written.toPath()));
        // The stream variant takes the target directory as a path string instead of a File.
        File fromStream = NIOUtils.writeDataToTempFile(new ByteArrayInputStream(DATA), dir.getRoot().getPath());
        assertArrayEquals(DATA, Files.readAllBytes(fromStream.toPath()));
        assertTrue(NIOUtils.createTempFile(dir.getRoot()).isFile());

        // The subpath is rooted at the file separator.
        File created = NIOUtils.createTempDirectory(new File(dir.getRoot(), "a/b").getPath().substring(1));
        assertTrue(created.isDirectory());

        File data = new File(dir.getRoot(), "data.xml");
        NIOUtils.createDataFile(data.getPath(), new ByteArrayInputStream(DATA));
        // A second write to the same path replaces the content instead of appending, which leaves
        // just x.
        NIOUtils.createDataFile(data.getPath(), new ByteArrayInputStream("x".getBytes(StandardCharsets.UTF_8)));
        assertEquals("x", new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        // Only data.xml has the xml extension, and a null extension is expected to match nothing.
        assertEquals(1, NIOUtils.getFilesFromDir(dir.getRoot(), "xml").length);
        assertEquals(0, NIOUtils.getFilesFromDir(dir.getRoot(), null).length);
    }

    @Test
    public void serverTempAndTargetDirectories() throws Exception {
        String serverTemp = System.getProperty("jboss.server.temp.dir");
        // jboss.server.temp.dir must be set for the test run, and the subfolder is joined to it
        // with the platform separator.
        assertEquals(serverTemp + File.separator + "uploads", NIOUtils.getTempDirectoryServer("uploads"));
        File uploaded = NIOUtils.writeDataToTempFileServer(NIOUtils.getRandomUUID(), new ByteArrayInputStream(DATA), "uploads");
        assertEquals(new File(serverTemp, "uploads"), uploaded.getParentFile());
        assertArrayEquals(DATA, Files.readAllBytes(uploaded.toPath()));
        // The target directory is the basedir property joined with target.
        assertEquals(System.getProperty("basedir") + File.separator + "target", NIOUtils.getTargetDir());
    }

    @Test
    public void pingTellsWhetherAPortIsOpen() throws Exception {
        int port;
        // Binding port 0 on loopback lets the system pick a free port; ping must see the port open
        // while the socket listens and closed once try-with-resources has released it.
        try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = server.getLocalPort();
            assertTrue(NIOUtils.ping("127.0.0.1", String.valueOf(port)));
        }
        assertFalse(NIOUtils.ping("127.0.0.1", String.valueOf(port)));
    }
}
