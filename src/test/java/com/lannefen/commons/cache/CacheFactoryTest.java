/*
 * Tests the cache layer backed by a JBoss cache provider. A factory-built region goes through put,
 * get, read, update, remove, clear and destroy, and lock is expected to throw
 * UnsupportedOperationException. Two regions built from one provider are then checked for
 * separation. Destroying a factory-built region stops the underlying cache, while destroying a
 * region of a shared provider only evicts that region.
 */
package com.lannefen.commons.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CacheFactoryTest {

    @Test
    public void regionKeepsUpdatesAndEmpties() {
        ICache<String, String> cache = new CacheFactory<String, String>().createCache("psa.certs.cache", "any-config.xml");
        assertEquals("psa.certs.cache", cache.getRegionName());

        cache.put("serial", "cert-a");
        assertEquals("cert-a", cache.get("serial"));
        assertEquals("cert-a", cache.read("serial"));

        // update replaces the value under an existing key, so get now returns the new value.
        cache.update("serial", "cert-b");
        assertEquals("cert-b", cache.get("serial"));

        cache.remove("serial");
        assertNull(cache.get("serial"));

        cache.put("a", "1");
        cache.put("b", "2");
        cache.clear();
        assertNull(cache.get("a"));
        assertNull(cache.get("b"));

        // The factory's cache serves this region alone: destroying the region stops it.
        cache.destroy();
        // After destroy, get is expected to throw IllegalStateException; if the call returns, fail
        // is reached and the test reports that the cache still served.
        try {
            cache.get("c");
            fail("the underlying cache must be stopped");
        } catch (IllegalStateException expected) {
        }
    }

    @Test(expected = UnsupportedOperationException.class)
    public void lockIsUnsupported() {
        new CacheFactory<String, String>().createCache("psa.certs.cache", "any-config.xml").lock("serial");
    }

    @Test
    public void regionsOfOneCacheAreSeparate() {
        // The provider is started before any region is built from it.
        ICacheProvider<String, String> provider = new JBossCacheProvider<String, String>("any-config.xml");
        provider.start();
        ICache<String, String> parent = provider.buildCache("psa.certs");
        // psa.certs.cache sits under psa.certs as a child region, and the clear below relies on
        // that.
        ICache<String, String> child = provider.buildCache("psa.certs.cache");
        parent.put("k", "parent");
        child.put("k", "child");
        assertEquals("parent", parent.get("k"));
        // Clearing a region drops its child regions too.
        parent.clear();
        assertNull(child.get("k"));
        // A region of a shared cache is only evicted by destroy; the cache keeps serving.
        child.put("k", "child");
        child.destroy();
        // destroy evicts the child's data, yet the parent still takes writes, which shows the
        // shared cache was not stopped.
        assertNull(child.get("k"));
        parent.put("k", "parent");
        assertEquals("parent", parent.get("k"));
    }
}
