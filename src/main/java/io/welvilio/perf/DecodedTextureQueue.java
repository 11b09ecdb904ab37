/*
 * Bounded, thread-safe FIFO that pairs a long key with a decoded-texture metadata entry, in two
 * parallel lists kept in step by put. A lookup by key discards every older key and every older
 * metadata entry and returns the entry whose microsecond timestamp times 1000 equals the key.
 */
package io.welvilio.perf;

import io.welvilio.AndroidVideoDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public class DecodedTextureQueue{

    /**
     * Once there are 121 pairs, the oldest key and the oldest value are dropped together, so the
     * two lists stay aligned.
     */
    private final int MAX_SIZE=120;
    private final ArrayList<Long> mKeys=new ArrayList<>();
    private final LinkedList<AndroidVideoDecoder.DecodedTextureMetadata> mValues=new LinkedList<>();

    public void put(long key, AndroidVideoDecoder.DecodedTextureMetadata value)
    {
        synchronized(this)
        {
            mKeys.add(Long.valueOf(key));
            mValues.add(value);
            if(mKeys.size()>MAX_SIZE)
            {
                mKeys.remove(0);
                mValues.remove();
            }
        }
    }

    public AndroidVideoDecoder.DecodedTextureMetadata get(long key)
    {
        synchronized(this)
        {
            if(mKeys.size()==0)
            {
                return null;
            }
            // The binary search only works if keys were put in ascending order. A missing key
            // returns the newest metadata and leaves both lists unchanged.
            if(Collections.binarySearch(mKeys,Long.valueOf(key))<=-1)
            {
                return mValues.getLast();
            }
            // Removes each key up to and including the match, so later lookups cannot return older
            // frames.
            Iterator<Long> keyItr=mKeys.iterator();
            while(keyItr.hasNext())
            {
                long item=keyItr.next().longValue();
                keyItr.remove();
                if(item==key)
                {
                    break;
                }
            }
            do{
                AndroidVideoDecoder.DecodedTextureMetadata item=mValues.remove();
                // Converts the metadata's microsecond timestamp to the key's scale: 33366 µs
                // matches key 33366000.
                long local_pts = item.getPresentationTimestampUs()* 1000;
                if(local_pts ==key)
                {
                    return item;
                }
            }
            while(true);
        }
    }

}
