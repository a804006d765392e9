package de.dalvorio.core.graphics.image;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * <p><b>CXCache.java</b> - Simple cache implementation with keys and objects.</p>
 * 
 *
 * If an object is out of scope of the vm, it will wiped out from memory
 * (and also from this cache by helping of its internal associated key object)
 * due to the automatic soft reference handling
 *
 */
public class CXCache {
  
  /**
   * Maps each key to its CacheReference wrapper, never to the value itself, so every read goes
   * through the reference.
   */
  private HashMap hash = new HashMap();
  
  /**
   * Soft references created by put register with this queue; the garbage collector enqueues them
   * after it clears them, and processQueue drains the queue.
   */
  private ReferenceQueue queue = new ReferenceQueue();
  
  
  
  
  /**
   * The wrapper keeps the key so that processQueue can remove the map entry once the value has
   * been collected. Equality and hash depend on the key only.
   */
  protected class CacheReference extends SoftReference {
    private Object key;
    
    public CacheReference(Object key, Object value, ReferenceQueue q) {
      super(value, q); this.key = key; }
    
    public Object getKey() {
      return key; }
    
    public boolean equals(Object o) {
      return o != null && o instanceof CacheReference && 
        key.equals(((CacheReference)o).getKey()); }
    
    public int hashCode() {
      return key.hashCode(); }
  }
  
  
  public CXCache() {} 
  
  
  public boolean contains(Object key) { 
    return hash.containsKey(key); }
    
  
  
  /**
   * Returns the previous mapping's CacheReference, not the earlier value. With a null key or null
   * value nothing is stored and null is returned.
   */
  public Object put(Object key, Object value) {
    processQueue(); // throw out garbage collected values first
    Object tmp = null;
    if (key != null && value != null)
      tmp = hash.put(key, new CacheReference(key, value, queue));
    return tmp; }
  
  
  public Object get(Object key) { 
    processQueue(); // throw out garbage collected values first
    Reference ref = (Reference)hash.get(key);
    // Returns null both for an unknown key and for a value the collector has already cleared.
    return ref == null ? null : ref.get(); }
    
  
  
  public void processQueue() {
    CacheReference ref;
    while((ref = (CacheReference)queue.poll()) != null) {
      hash.remove(ref.getKey()); } }
  
}
