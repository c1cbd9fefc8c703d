/*
 * Keeps up to 100 recent phone numbers in two places: in memory as a NumberCollection ordered
 * newest first, and in a RecordDatabase as signed strings. The constructor loads the store once
 * through loadCache. saveSign turns a 32-char p and an 11-char number into a Base64 record, and
 * storeNumber inserts or refreshes it in both places. Numbers in memory are kept in a
 * character-shuffled form: parseNumber shuffles after decrypting and computeSign unshuffles before
 * encrypting. Public operations synchronize on the cache instance.
 */
package com.geetest.onelogin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NumberCache {
    
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile NumberCache instance = null;

    /**
     * When false, saveSign ignores new numbers.
     */
    private boolean enabled = true;

    
    private RecordDatabase numberStore;

    private NumberCollection numberCollection = new NumberCollection();

    /**
     * Guards loadCache so that repeated calls do not add the stored records to the collection
     * twice.
     */
    private boolean initialized = false;

    private NumberCache() {
        loadCache();
    }

    public static NumberCache getInstance() {
        if (instance == null) {
            synchronized (NumberCache.class) {
                if (instance == null) {
                    instance = new NumberCache();
                }
            }
        }
        return instance;
    }

    /**
     * Only indices 1 to 10 are swapped, so the first character stays in place. The input needs at
     * least 11 characters or swap throws.
     */
    private String encodeNumber(String number) {
        char[] chars = number.toCharArray();
        shuffle(chars);
        return new String(chars);
    }

    private String decodeNumber(String number) {
        char[] chars = number.toCharArray();
        unshuffle(chars);
        return new String(chars);
    }

    /**
     * Disabling clears the in-memory list and every stored record. Enabling again does not reload
     * anything.
     */
    public synchronized void setEnabled(boolean b) {
        this.enabled = b;
        if (!b) {
            clear();
        }
    }

    // Swaps two characters through an XOR mask; safe when i == j.
    private void swap(char[] array, int i, int j) {
        char first = array[i];
        char second = array[j];
        int mask = first ^ second;
        array[i] = (char) (first ^ mask);
        array[j] = (char) (second ^ mask);
    }    

    public synchronized String getFirstNumber() {
        return numberCollection.firstNumber();
    }

    public synchronized void loadCache() {
        Logger2.logVerbose("CacheNumber initAll");

        if (initialized) {
            return;
        }
        MethodTimer.getInstance().recordStart("initCacheNumber");
        // numberStore is first assigned here, so clear and storeNumber rely on loadCache having
        // run, which the constructor guarantees.
        numberStore = RecordDatabase.getInstance(AppContextHolder.getContext());

        List<NumberBean> list = numberStore.queryAll();
        int count = list == null ? 0 : list.size();
        List<NumberItem> items = new ArrayList<>();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                NumberBean bean = list.get(i);
                String number = bean.getNumber();
                // parseNumber returns an empty string for any record that fails to decode, and
                // such records are skipped rather than loaded.
                number = parseNumber(number);
                if (!TextUtils.isEmpty(number)) {
                    long id = bean.getId();
                    long time = bean.getTime();
                    items.add(new NumberItem(id, number, time));
                }
            }
            // addItems sorts by time, so the collection starts newest first whatever order the
            // query returned.
            numberCollection.addItems(items);
        }
        initialized = true;
        MethodTimer.getInstance().logElapsed("initCacheNumber");
        Logger2.logVerbose("initAll size=" + items.size());
    }

    // Picks one of three swap sequences at random; all give the same permutation.
    private void shuffle(char[] array) {
        int rand = new Random().nextInt(3);
        if ((rand & 1) > 0) {
            
            swap(array, 1, 6);
            swap(array, 2, 6);
            swap(array, 3, 7);
            swap(array, 4, 6);
            swap(array, 5, 8);
            swap(array, 6, 7);
            swap(array, 7, 9);
            swap(array, 8, 9);
            swap(array, 9, 10);
        } else {
            if ((rand & 2) > 0) {
                
                for (int i = 0; i < shuffleTableB.length; i++) {
                    swap(array, i + 1, shuffleTableB[i]);
                }
            } else {
                
                for (int i = shuffleTableA.length - 1; i >= 0; i--) {
                    swap(array, i + 1, shuffleTableA[i]);
                }
            }
        }
    }

    // Picks one of two equivalent swap sequences at random.
    private void unshuffle(char[] array) {
        boolean fixedOrder = new Random().nextBoolean();
        if (fixedOrder) {
            
            swap(array, 1, 2);
            swap(array, 2, 4);
            swap(array, 3, 6);
            swap(array, 4, 8);
            swap(array, 5, 10);
            swap(array, 6, 8);
            swap(array, 7, 8);
            swap(array, 8, 10);
            swap(array, 9, 10);
        } else {
            
            for (int i = 0; i < shuffleTableA.length; i++) {
                swap(array, i + 1, shuffleTableA[i]);
            }
        }
    }

    /**
     * Example: with a 32-char p, the result is Base64 of three parts joined in order: p's first 16
     * chars, then the AES text of the unshuffled number under a key from
     * RandomIdHelper.getHashPrefix(p), then p's last 16 chars. Any other length of p or n, or any
     * exception, gives an empty string.
     */
    private String computeSign(String p, String n) {
        if (!TextUtils.isEmpty(p) &&
                !TextUtils.isEmpty(n) &&
                p.length() == 32 &&
                n.length() == 11) {
            StringBuffer buffer = new StringBuffer();
            try {
                buffer.append("p:" + p);
                buffer.append("\nn1:" + n);
                n = decodeNumber(n);
                buffer.append("\nn2:" + n);
                
                String ak = RandomIdHelper.getHashPrefix(p);
                buffer.append("\nak:" + ak);
                String an = AesCodec.encryptAndEncode(n, ak);
                buffer.append("\nan:" + an);
                String p1 = p.substring(0, 16);
                String p2 = p.substring(16);
                buffer.append("\np1:" + p1);
                buffer.append("\np2:" + p2);
                String c = p1 + an + p2;
                c = Base64Codec.encode(c);
                
                buffer.append("\nc:" + c);
                Logger2.logVerbose("sn: done");
                return c;
            } catch (Exception ex) {
                Logger2.logVerbose("sn exception:" + ex);
                return "";
            }
        }
        return "";
    }

    /**
     * Reverses computeSign: the first and last 16 characters of the decoded text rebuild p, and
     * the middle is the AES text. The decrypted number is shuffled again for in-memory use. Empty
     * input, or decoded text shorter than 32 characters, makes this return an empty string, as
     * does any other failure.
     */
    private String parseNumber(String c) {
        StringBuffer buffer = new StringBuffer();
        try {
            if (TextUtils.isEmpty(c)) {
                return "";
            }
            buffer.append("c:" + c);
            String vcc = c;
            vcc = Base64Codec.decode(vcc);
            buffer.append("\nv:" + vcc);
            int len = vcc.length();
            String p1 = vcc.substring(0, 16);
            String p2 = vcc.substring(len - 16);
            buffer.append("\np1:" + p1);
            buffer.append("\np2:" + p2);
            String an = vcc.substring(16, len - 16);
            buffer.append("\nan:" + an);
            String p = p1 + p2;
            buffer.append("\np:" + p);
            String ak = RandomIdHelper.getHashPrefix(p);
            buffer.append("\nak:" + ak);
            String n = AesCodec.decryptBase64(an, ak);
            buffer.append("\nn1:" + n);
            n = encodeNumber(n);
            buffer.append("\nn2:" + n);
            Logger2.logVerbose("gn: done");
            return n;
        } catch (Exception ex) {
            Logger2.logVerbose("gn exception:" + ex);
            return "";
        }
    }

    /**
     * Matching runs on the shuffled form held in memory, so both the query and the results use
     * that form.
     */
    public synchronized List<String> searchNumbers(String s) {
        return numberCollection.filterNumbers(s);
    }

    public synchronized void saveSign(String p, String n) {
        if (!enabled) {
            return;
        }
        if (!TextUtils.isEmpty(p) &&
                !TextUtils.isEmpty(n) &&
                p.length() == 32 &&
                n.length() == 11) {
            // An empty result means signing failed, and nothing is stored.
            String c = computeSign(p, n);
            if (TextUtils.isEmpty(c)) {
                return;
            }
            // n arrives here in the shuffled form, the same form parseNumber puts in the
            // collection, so findItem can detect repeats.
            storeNumber(n, System.currentTimeMillis(), c);
        }
    }

    public synchronized void clear() {
        numberCollection.clear();
        numberStore.clearAll();
    }

    private void storeNumber(String n, long time, String c) {
        // A number already cached only has its timestamp refreshed in the store and in memory, so
        // it never gets a second record.
        NumberItem item = NumberCollection.findItem(numberCollection, n);
        if (item != null) {
            long id = item.getItemId();
            numberStore.updateTime(id, time);
            numberCollection.updateTime(item, time);
        } else {
            long id = numberStore.insert(c, time);
            int count = numberStore.count();
            // Example: after an insert the store holds 101 rows, so deleteOldest(1) brings it back
            // to 100.
            if (count > 100) {
                count = count - 100;
                numberStore.deleteOldest(count);
            }
            numberCollection.insertNumber(id, n, time);
        }
    }

    // Swap targets for positions 1..9: applied in order by unshuffle, in reverse by shuffle.
    private static final int[] shuffleTableA = {2, 4, 6, 8, 10, 8, 8, 10, 10};

    // Swap targets for positions 1..9 used by shuffle.
    private static final int[] shuffleTableB = {6, 6, 7, 6, 8, 7, 9, 9, 10};

    
    /**
     * Time-sorted list of NumberItem, newest first. Every method synchronizes on the collection
     * itself.
     */
    public static final class NumberCollection {
        private List<NumberItem> items = new ArrayList<>();

        public static NumberItem findItem(NumberCollection collection, String n) {
            return collection.findByNumber(n);
        }

        /**
         * Linear scan by exact string match. Returns null when the number is absent.
         */
        private synchronized NumberItem findByNumber(String n) {
            try {
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    NumberItem item = items.get(i);
                    if (item.getNumber().equals(n)) {
                        return item;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        public synchronized void addItems(List<NumberItem> source) {
            items.addAll(source);
            if (items.size() > 0) {
                Collections.sort(items);
            }
            Logger2.logVerbose("NumberCollection initAll");
        }

        public synchronized String firstNumber() {
            if (items.size() > 0) {
                NumberItem item = items.get(0);
                return item.getNumber();
            }
            return "";
        }

        public synchronized void insertNumber(long itemId, String n, long time) {
            try {
                int count = items.size();
                // Trims from the tail, where the oldest items are, until at most 99 remain, and
                // then puts the new item at the front. Example: with 100 items, index 99 is
                // removed and the insert brings the size back to 100.
                while (count >= 100) {
                    count--;
                    items.remove(count);
                }
                NumberItem item = new NumberItem(itemId, n, time);
                items.add(0, item);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public synchronized void updateTime(NumberItem item, long time) {
            try {
                NumberItem.setTime(item, time);
                // Re-sorting moves the refreshed item to the front.
                Collections.sort(items);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public synchronized List<String> filterNumbers(String s) {
            List<String> matched = new ArrayList<>();
            try {
                int count = items.size();
                // A null or empty query returns every number, and any other query keeps substring
                // matches. Either way only the first 100 items are examined.
                if (TextUtils.isEmpty(s)) {
                    
                    for (int i = 0; i < count && i < 100; i++) {
                        matched.add(items.get(i).getNumber());
                    }
                } else {
                    for (int i = 0; i < count && i < 100; i++) {
                        NumberItem item = items.get(i);
                        if (item.getNumber().contains(s)) {
                            matched.add(item.getNumber());
                        }
                    }
                }
            } catch (Exception ex) {
                DebugErrorState.recordError(ex);
            }
            return matched;
        }

        public synchronized void clear() {
            items.clear();
        }
    }

    
    /**
     * Cached number with its store row id and its last-use time. Natural order is by time.
     */
    public static final class NumberItem implements Comparable {
        private long itemId;
        private String number;
        private long time;

        public NumberItem(long itemId, String number, long time) {
            this.itemId = itemId;
            this.number = number;
            this.time = time;
        }

        /**
         * Changing the time does not reorder the list, so callers must re-sort afterwards, as
         * updateTime does.
         */
        public static long setTime(NumberItem item, long time) {
            item.time = time;
            return time;
        }

        public String getNumber() {
            return number;
        }

        @Override
        public int compareTo(Object o) {
            // The cast throws ClassCastException when the argument is not a NumberItem.
            return compareByTime((NumberItem) o);
        }

        @Override
        public String toString() {
            return "NumberItem{" +
                    "id=" + itemId +
                    ", number='" + number + '\'' +
                    ", time=" + time +
                    '}';
        }

        public long getItemId() {
            return itemId;
        }

        // Newer items sort first.
        public int compareByTime(NumberItem other) {
            if (time > other.time) {
                return -1;
            } else if (time == other.time) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
