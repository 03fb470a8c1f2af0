/*
 * Keeps SecurePeer objects in a Hashtable keyed by Bluetooth address. getEntry discards a peer
 * whose link is no longer the same, and closeAll disconnects every stored peer before emptying the
 * table. Subclasses decide how openEntry creates a peer.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class EntryCache {

  private Hashtable entries;

  public EntryCache() {
    entries = new Hashtable();
  }

  public SecurePeer getEntry(final String bdaddr) {
    SecurePeer p = (SecurePeer)entries.get(bdaddr);
    
    // An entry whose link has changed is dropped on lookup and reported as absent.
    if(p != null && !p.isSameLink()) {
      // The two-argument remove deletes the key only while it still maps to this same peer.
      entries.remove(bdaddr, p);
      p = null;
    }

    return p;
  }
  
  public abstract SecurePeer openEntry(String bdaddr, boolean master) throws IOException;

  public void removeEntry(final String bdaddr) {
    entries.remove(bdaddr);    
  }
  
  public void putEntry(final String bdaddr, final SecurePeer p) {
    entries.put(bdaddr, p);
  }
  
  public void closeAll() {
    final Enumeration e = entries.elements();
    while(e.hasMoreElements()) {
      final SecurePeer p = (SecurePeer)e.nextElement();
      p.disconnect();
    }
    entries.clear();
  }
  
}
