/*
 * Stand-in for JBoss Cache 3 (org.jboss.cache), which no registry we reach serves. It builds an
 * in-memory, local tree cache; the configuration is accepted by name and not read. Only the
 * members this project calls.
 */
package org.jboss.cache;

import java.util.HashMap;
import java.util.Map;

public class DefaultCacheFactory<K, V> implements CacheFactory<K, V> {

    public static <K, V> CacheFactory<K, V> getInstance() {
        return new DefaultCacheFactory<K, V>();
    }

    /**
     * Any name, even one of a missing file, gives a working cache in this stub, unlike JBoss
     * Cache, whose factory parses the named configuration and throws when it cannot be found or
     * read.
     */
    public Cache<K, V> createCache(String configFileName, boolean start) {
        Cache<K, V> cache = new TreeCache<K, V>();
        if (start) {
            cache.create();
            cache.start();
        }
        return cache;
    }

    /** A node of the tree: its own data and its children by name. */
    private static final class Node<K, V> {
        final Map<K, V> data = new HashMap<K, V>();
        final Map<Object, Node<K, V>> children = new HashMap<Object, Node<K, V>>();
    }

    private static final class TreeCache<K, V> implements Cache<K, V> {

        private Node<K, V> root;
        private boolean started;

        public void create() {
            if (root == null) {
                root = new Node<K, V>();
            }
        }

        public void start() {
            create();
            started = true;
        }

        public void stop() {
            started = false;
        }

        public void destroy() {
            stop();
            root = null;
        }

        public synchronized V put(Fqn<?> fqn, K key, V value) {
            Node<K, V> node = rootForUse();
            for (Object element : fqn.peekElements()) {
                Node<K, V> child = node.children.get(element);
                if (child == null) {
                    child = new Node<K, V>();
                    node.children.put(element, child);
                }
                node = child;
            }
            return node.data.put(key, value);
        }

        public synchronized V get(Fqn<?> fqn, K key) {
            Node<K, V> node = find(fqn);
            return node == null ? null : node.data.get(key);
        }

        public synchronized V remove(Fqn<?> fqn, K key) {
            Node<K, V> node = find(fqn);
            return node == null ? null : node.data.remove(key);
        }

        public synchronized boolean removeNode(Fqn<?> fqn) {
            if (fqn.peekElements().isEmpty()) {
                Node<K, V> node = rootForUse();
                node.data.clear();
                node.children.clear();
                return true;
            }
            Node<K, V> parent = find(fqn, fqn.peekElements().size() - 1);
            Object last = fqn.peekElements().get(fqn.peekElements().size() - 1);
            return parent != null && parent.children.remove(last) != null;
        }

        public synchronized void evict(Fqn<?> fqn, boolean recursive) {
            Node<K, V> node = find(fqn);
            if (node == null) {
                return;
            }
            if (recursive || node.children.isEmpty()) {
                removeNode(fqn);
            } else {
                node.data.clear();
            }
        }

        private Node<K, V> find(Fqn<?> fqn) {
            return find(fqn, fqn.peekElements().size());
        }

        /** The node at the first depth elements of fqn, or null when it does not exist. */
        private Node<K, V> find(Fqn<?> fqn, int depth) {
            Node<K, V> node = rootForUse();
            for (int i = 0; i < depth && node != null; i++) {
                node = node.children.get(fqn.peekElements().get(i));
            }
            return node;
        }

        private Node<K, V> rootForUse() {
            if (!started) {
                throw new IllegalStateException("Cache is not started");
            }
            return root;
        }
    }
}
