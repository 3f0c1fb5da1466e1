// Stand-in for the native kernel library (never in the product jar): NamedMapEntryIterator's
// native next returns its package-private EntryInfo, which only code of this package can name.
// kernel.com.dorvevik.db.internal.collectionSupport.NamedMapEntryIterator.Binding inherits next
// from here; the entry itself comes from that stand-in.
package com.dorvevik.db.internal.collectionSupport;

public class NamedMapEntryStandIn {
    /** The next entry of the iteration; null at the end. */
    public static NamedMapEntryIterator.EntryInfo next(long iterator) {
        Object[] entry = kernel.com.dorvevik.db.internal.collectionSupport.NamedMapEntryIterator.next(iterator);
        if (entry == null) return null;
        NamedMapEntryIterator.EntryInfo info = new NamedMapEntryIterator.EntryInfo();
        info.key = (String) entry[0];
        info.value = (Long) entry[1];
        return info;
    }
}
