/*
 * Stand-in for JBoss Cache 3 (org.jboss.cache), which no registry we reach serves: a tree of nodes
 * addressed by Fqn, each node holding a map. Only the members this project calls.
 */
package org.jboss.cache;

public interface Cache<K, V> {

    void create();

    void start();

    void stop();

    void destroy();

    /** Stores the value under key in the node at fqn, creating the node and its parents. */
    V put(Fqn<?> fqn, K key, V value);

    /** The value under key in the node at fqn, or null when the node or key is absent. */
    V get(Fqn<?> fqn, K key);

    /** Removes key from the node at fqn and returns its old value. */
    V remove(Fqn<?> fqn, K key);

    /** Removes the node at fqn together with its children; true when it existed. */
    boolean removeNode(Fqn<?> fqn);

    /** Drops the node at fqn from memory, with its children when recursive. */
    void evict(Fqn<?> fqn, boolean recursive);
}
