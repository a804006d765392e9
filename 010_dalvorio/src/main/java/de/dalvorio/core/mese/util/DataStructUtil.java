/*
 * Static helpers that copy, search, sort, convert and print int arrays, object arrays, the legacy
 * Hashtable and Vector containers, and generic lists. Each method works only on its arguments and
 * shares no state. The only field is the constant hex digit table that encodeHex reads. Most
 * helpers build and return a new container, while removeIntegerKeysFromTable and both
 * randomizeOrderOfObjects overloads change the container they are given. Null handling differs by
 * method: some return null, some return an empty result, and some throw.
 */
package de.dalvorio.core.mese.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

/**
 * Declared abstract, so it cannot be instantiated directly; every member is static.
 */
public abstract class DataStructUtil {

    /**
     * Indexed by a 4-bit nibble value from 0 to 15, so the index is the digit printed.
     */
    public static final char[] HEX_DIGITS =
    { '0' , '1' , '2' , '3' , '4' , '5' , '6' , '7' , '8' , '9' , 'A' , 'B' , 'C' , 'D' , 'E' , 'F'};

    /**
     * Puts array1 first and array2 after it in a fresh array. When one side is null, the other is
     * returned as is rather than copied, so the caller may get back its own array; two nulls give
     * null.
     */
    public static int[] add2Array(int[] array1, int[] array2) {
        if(array2 == null)
            return array1;
        if(array1 == null)
            return array2;

        // For example, {1,2} and {3} give length 3, and the second copy starts at offset 2, so the
        // result is {1,2,3}.
        int[] newArray = new int[array1.length + array2.length];
        System.arraycopy(array1, 0, newArray, 0, array1.length);
        System.arraycopy(array2, 0, newArray, array1.length, array2.length);

        return newArray;
    }

    /**
     * Returns a new array with the same values; null input returns null.
     */
    public static int[] copyArray(int[] array) {
        if (array == null)
            return array;
        int[] newArray = new int[array.length];
        System.arraycopy(array, 0, newArray, 0, array.length);
        return newArray;
    }
    
    /**
     * The copy shares its String references with the source array; null input returns null.
     */
    public static String[] copyArray(String[] array) {
        if (array == null)
            return array;
        String[] newArray = new String[array.length];
        System.arraycopy(array, 0, newArray, 0, array.length);
        return newArray;
    }

    /**
     * Removes only the first element equal to value and shifts the tail left by one. If the value
     * is absent or array is null, the same instance comes back unchanged.
     */
    public static int[] removeFromArray(int[] array, int value) {
        int[] newArray = array;
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    newArray = new int[array.length - 1];
                    // For example, removing 7 from {4,7,9} finds it at i=1: the first copy takes
                    // {4}, and the second copies 3-1-1=1 element from index 2 into index 1, giving
                    // {4,9}.
                    System.arraycopy(array, 0, newArray, 0, i);
                    System.arraycopy(array, i + 1, newArray, i, array.length
                            - i - 1);
                    break;
                }
            }
        }
        return newArray;

    }

    public static boolean arrayContains(int[] array, int contentOfInterest) {
        boolean contains = false;
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == contentOfInterest) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Returns the index of the first match, or -1 when there is no match or array is null.
     */
    public static int arrayIndexOf(int[] array, int contentOfInterest) {
        int result = -1;
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == contentOfInterest) {
                    result = i;
                    break;
                }
            }
        }
        return result;

    }

    /**
     * equals is called on each array element, so the elements must be non-null and a null
     * contentOfInterest never matches; a null array gives false.
     */
    public static boolean arrayContains(String[] array,
            String contentOfInterest) {
        boolean contains = false;
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].equals(contentOfInterest)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;

    }

    /**
     * Unboxes each key, so every key must be an Integer. The array follows the Hashtable's
     * enumeration order and is not sorted. A null table gives null.
     */
    public static int[] hashtableKeys2int(Hashtable hashtable) {
        int[] result = null;
        if (hashtable == null)
            return result;
        result = new int[hashtable.size()];
        int i = 0;
        for (Enumeration e = hashtable.keys(); e.hasMoreElements(); ) {
            Integer value = (Integer) e.nextElement();
            result[i] = value.intValue();
            i += 1;
        }
        return result;

    }

    /**
     * Works like hashtableKeys2int but over the values, which must all be Integers.
     */
    public static int[] hashtableValues2int(Hashtable hashtable) {
        int[] result = null;
        if (hashtable == null)
            return result;
        result = new int[hashtable.size()];
        int i = 0;
        for (Enumeration e = hashtable.elements(); e.hasMoreElements(); ) {
            Integer value = (Integer) e.nextElement();
            result[i] = value.intValue();
            i += 1;
        }
        return result;

    }

    /**
     * Sorts a copy and leaves the input untouched: ascending when asc is true, descending
     * otherwise. Null input gives null.
     */
    public static int[] sortIntArray(int[] unsorted, boolean asc) {
        int[] sorted = null;
        if (unsorted != null) {
            sorted = new int[unsorted.length];
            System.arraycopy(unsorted, 0, sorted, 0, unsorted.length);
            // Each pass j moves the element at j+1 leftwards by adjacent swaps, so after the pass
            // the prefix up to j+1 is in order. Ascending {3,1,2}: pass 0 gives {1,3,2}; pass 1
            // swaps 3 and 2 to give {1,2,3}, then finds 1 and 2 already in order.
            for (int j = 0; j < sorted.length - 1; j++) {
                for (int i = j; i >= 0; i--) {
                    int first = sorted[i];
                    int second = sorted[i + 1];
                    if (asc) {
                        if (first > second) {
                            int temp = sorted[i];
                            sorted[i] = sorted[i + 1];
                            sorted[i + 1] = temp;
                        }
                    } else {
                        if (first < second) {
                            int temp = sorted[i];
                            sorted[i] = sorted[i + 1];
                            sorted[i + 1] = temp;
                        }
                    }
                }
            }
        }
        return sorted;

    }

    /**
     * Copies hashtable1 and then hashtable2 into a new table. For a key in both, the second put
     * wins, so hashtable2's value is kept. hashtable2 may be null.
     */
    public static Hashtable mergeHashtables(Hashtable hashtable1,
            Hashtable hashtable2) {
        if (hashtable1 == null)
            throw new IllegalArgumentException("hashtable1 may not be null");
        Hashtable newHashtable = new Hashtable();
        Enumeration enum1 = hashtable1.keys();
        // add elements from hashtable 1
        while (enum1.hasMoreElements()) {
            Object key = enum1.nextElement();
            newHashtable.put(key, hashtable1.get(key));
        }
        if (hashtable2 != null) {
            // add elements from hashtable 2
            enum1 = hashtable2.keys();
            while (enum1.hasMoreElements()) {
                Object key = enum1.nextElement();
                newHashtable.put(key, hashtable2.get(key));
            }
        }
        return newHashtable;

    }

    /**
     * Keys and values must all be Strings; new String makes distinct String objects in the clone.
     */
    public static Hashtable cloneHashtableStringString(Hashtable hash) {
        if (hash == null)
            return null;
        Hashtable clone = new Hashtable();
        for (Enumeration keys = hash.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            clone.put(new String(key), new String((String) hash.get(key)));
        }
        return clone;

    }

    /**
     * Keys must be Integers and values Strings; a fresh box and string are made for each entry.
     */
    public static Hashtable cloneHashtableIntString(Hashtable hash) {
        if (hash == null)
            return null;
        Hashtable clone = new Hashtable();
        for (Enumeration keys = hash.keys(); keys.hasMoreElements();) {
            Integer key = (Integer) keys.nextElement();
            clone.put(new Integer(key.intValue()), new String((String) hash
                    .get(key)));
        }
        return clone;

    }

    /**
     * Keys and values must all be Integers; each one is re-boxed into a new Integer.
     */
    public static Hashtable cloneHashtableIntInt(Hashtable hash) {
        if (hash == null)
            return null;
        Hashtable clone = new Hashtable();
        for (Enumeration keys = hash.keys(); keys.hasMoreElements();) {
            Integer key = (Integer) keys.nextElement();
            clone.put(new Integer(key.intValue()), new Integer(((Integer) hash
                    .get(key)).intValue()));
        }
        return clone;

    }

    /**
     * Every value must implement CxCloneable. The clone holds whatever cloneObject returns for
     * each value, keyed by a new Integer.
     */
    public static Hashtable cloneHashtableIntCxCloneable(Hashtable hash) {
        if (hash == null)
            return null;
        Hashtable clone = new Hashtable();
        for (Enumeration keys = hash.keys(); keys.hasMoreElements();) {
            Integer key = (Integer) keys.nextElement();
            clone.put(new Integer(key.intValue()), ((CxCloneable) hash
                    .get(key)).cloneObject());
        }
        return clone;
    }

    /**
     * Returns two upper-case hex characters per byte, high nibble first; data must not be null.
     */
    public static char[] encodeHex(byte[] data) {
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Masking with 0xF0 before the unsigned shift strips the sign extension of negative
            // bytes. For byte -1 (0xFF), 0xF0 >>> 4 is 15, giving F, and 0x0F & -1 is also 15, so
            // the output is FF.
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }
        return out;
    }

    /**
     * Sorts a copy with the same adjacent-swap scheme as sortIntArray, swapping when compare(left,
     * right) is negative. With a consistent comparator, every adjacent pair ends with
     * compare(left, right) >= 0. The input is unchanged, and null gives null.
     */
    public static Object[] sortArray(Object[] unsorted,
            CompareableInterface compareable) {
        Object[] sorted = null;
        if (unsorted != null) {
            sorted = new Object[unsorted.length];
            System.arraycopy(unsorted, 0, sorted, 0, unsorted.length);
            for (int j = 0; j < sorted.length - 1; j++) {
                for (int i = j; i >= 0; i--) {
                    Object first = sorted[i];
                    Object second = sorted[i + 1];
                    int comp = compareable.compare(first, second);
                    if (comp < 0) {
                        Object temp = sorted[i];
                        sorted[i] = sorted[i + 1];
                        sorted[i + 1] = temp;
                    }
                }
            }
        }
        return sorted;

    }

    /**
     * Boxes each int into a new Vector; null gives an empty Vector.
     */
    public static Vector getIntArrayAsIntegerVector(int[] array) {
        Vector vec = new Vector();
        if (array == null)
            return vec;
        for (int i = 0; i < array.length; i++) {
            vec.addElement(new Integer(array[i]));
        }
        return vec;
    }

    /**
     * Every element must be an Integer; a null Vector gives an empty array.
     */
    public static int[] getIntegerVectorAsIntArray(Vector vec) {
        if (vec == null)
            return new int[0];
        int[] array = new int[vec.size()];
        for (int i = 0; i < vec.size(); i++) {
            array[i] = ((Integer) vec.elementAt(i)).intValue();
        }
        return array;
    }

    /**
     * Fills the array in the collection's iteration order; because of unboxing, no element may be
     * null.
     */
    public static int[] getIntArrayFromCollection(Collection<Integer> collection) {
        if (collection == null)
            return new int[0];

        int[] array = new int[collection.size()];
        int arrayIndex = 0;
        Iterator<Integer> iterator = collection.iterator();
        while (iterator.hasNext()) {
            array[arrayIndex] = iterator.next();
            arrayIndex++;
        }
        return array;
    }

    public static List<Integer> getIntegerListFromIntArray(int[] array) {
        List<Integer> list = new ArrayList<Integer>();
        if (array != null && array.length > 0) {
            for (int i : array) {
                list.add(i);
            }
        }

        return list;
    }

    /**
     * Has the same contract as getIntegerListFromIntArray for any element type: it always returns
     * a new modifiable ArrayList holding the array's references, empty for null or empty input.
     */
    public static <T> List<T> getListFromArray(T[] array) {
        List<T> list = new ArrayList<T>();
        if (array != null && array.length > 0) {
            for (T t : array) {
                list.add(t);
            }
        }

        return list;
    }

    /**
     * Shuffles the array in place. From the last index down, each slot i swaps with a random
     * position in 0..i, which is the Fisher–Yates scheme.
     */
    public static void randomizeOrderOfObjects(Object[] source, Random random) {
        if (source != null) {
            int sourceLength = source.length;
            for (int i = sourceLength - 1; i >= 0; i--) {
                int randPosition = Math.abs(random.nextInt()) % (i + 1);
                Object element = source[i];
                source[i] = source[randPosition];
                source[randPosition] = element;
            }
        }
    }

    /**
     * Runs the same shuffle on a Vector, changing it in place through setElementAt.
     */
    public static void randomizeOrderOfObjects(Vector source, Random random) {
        if (source != null) {
            int sourceLength = source.size();
            for (int i = sourceLength - 1; i >= 0; i--) {
                int randPosition = Math.abs(random.nextInt()) % (i + 1);
                Object element = source.get(i);
                source.setElementAt(source.elementAt(randPosition), i);
                source.setElementAt(element, randPosition);
            }
        }
    }

    /**
     * Every element must be a Long; a null Vector gives an empty array.
     */
    public static long[] getLongVectorAsLongArray(Vector vec) {
        if (vec == null)
            return new long[0];
        long[] array = new long[vec.size()];
        for (int i = 0; i < vec.size(); i++) {
            array[i] = ((Long) vec.elementAt(i)).longValue();
        }
        return array;
    }

    /**
     * Widens each int to long; null input returns null.
     */
    public static long[] getIntArrayAsLongArray(int[] intArray) {
        if (intArray == null)
            return null;
        long[] longArray = new long[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            longArray[i] = intArray[i];
        }
        return longArray;
    }

    /**
     * Removes keys from hashtable. Just integer keys are supported!
     * 
     * @param hashtable
     *            hashtable containing keys of interest
     * @param keysToRemove
     *            integer array containing all keys that should be removed from
     *            hashtable
     * @return same instance as passed hashtable with removed keys and values
     */
    public static Hashtable removeIntegerKeysFromTable(Hashtable hashtable,
            int[] keysToRemove) {
        // Any null or empty argument skips removal, and the table comes back untouched.
        if (!(hashtable == null || hashtable.isEmpty() || keysToRemove == null || keysToRemove.length <= 0)) {
            for (int i = 0; i < keysToRemove.length; i++) {
                // Each int is boxed into an Integer so that equals matches Integer keys; keys not
                // present are ignored.
                hashtable.remove(new Integer(keysToRemove[i]));
            }
        }
        return hashtable;
    }

    /**
     * Returns allResultIds in order, without any value listed in resultToDeleteList. The result is
     * sized as all minus deletions, so it is filled exactly only when each id to delete matches
     * exactly one entry. For all {5,6,7} and delete {6}, the size is 2 and the result is {5,7}.
     */
    public static int[] getRemainingArrayItems(int[] resultToDeleteList,
            int[] allResultIds) {
        int[] keepedResultList = new int[allResultIds.length
                - resultToDeleteList.length];

        int k = 0;
        for (int i = 0; i < allResultIds.length; i++) {
            boolean keep = true;
            for (int j = 0; j < resultToDeleteList.length; j++) {
                if (allResultIds[i] == resultToDeleteList[j]) {
                    keep = false;
                    break;
                }
            }
            if (keep) {
                keepedResultList[k++] = allResultIds[i];
            }
        }
        return keepedResultList;
    }

    /**
     * Unlike the Vector-to-int helpers, a null vector gives null here, not an empty array.
     */
    public static Object[] vector2Array(Vector vector) {
        Object[] array = null;

        if (vector != null) {
            array = new Object[vector.size()];
            vector.toArray(array);
        }

        return array;
    }

    /**
     * Copies the list back to front, so [1,2,3] becomes {3,2,1}. The list must be non-null, and
     * its elements are unboxed.
     */
    public static int[] getArrayWithReversedOrder(List<Integer> pathIds) {
        int[] pathIdArray = new int[pathIds.size()];
        int arrayIndex = 0;
        for (int i = pathIds.size() - 1; i >= 0; i--) {
            pathIdArray[arrayIndex] = pathIds.get(i);
            arrayIndex++;
        }
        return pathIdArray;
    }

    /**
     * Null gives an empty array, not null.
     */
    public static int[] reversedOrder(int[] inputArray) {
        if (inputArray == null) {
            return new int[0];
        }
        int[] reversedArray = new int[inputArray.length];
        int arrayIndex = 0;
        for (int i = inputArray.length - 1; i >= 0; i--) {
            reversedArray[arrayIndex] = inputArray[i];
            arrayIndex++;
        }
        return reversedArray;
    }

    /**
     * Formats as [1, 2, 3]; both null and empty input give [].
     */
    public static String getArrayString(int[] array) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                buffer.append(array[i]);
                if (i < array.length - 1) {
                    buffer.append(", ");
                }
            }
        }
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Writes one line per entry as key -> value in the HashMap's iteration order. Every key must
     * map to a non-null value, since intValue is called on it.
     */
    public static String getHashtableString(HashMap<Integer, Integer> hashmap) {
        StringBuffer buffer = new StringBuffer();
        Integer key;
        for (Iterator<Integer> iterator = hashmap.keySet().iterator(); iterator.hasNext();) {
            key = iterator.next();
            buffer.append(key.intValue() + " -> "
                    + hashmap.get(key).intValue());
            buffer.append("\n");
        }
        return buffer.toString();
    }
    
    /**
     * Splits array into at most maxPartitionsCount contiguous copies. Each part has floor(length /
     * count) items, at least 1, and the last part takes the rest. For length 10 and count 3, the
     * size is 3 and the parts are 0..3, 3..6 and 6..10, with sizes 3, 3 and 4.
     */
    public static <T> List<T[]> partitionToPartitionCount(T[] array, int maxPartitionsCount) {
        Objects.requireNonNull(array, "the array must not be null");
        if (maxPartitionsCount <= 0) {
            throw new IllegalArgumentException("partition count must not be less or equal to 0");
        }

        final int partitionSize = Math.max(1, (int) Math.floor((double) array.length / maxPartitionsCount));
        final List<T[]> partitions = new ArrayList<>();

        for (int i = 0; i < maxPartitionsCount; i++) {
            final int fromIndex = i * partitionSize;

            final boolean isLastIndex = i + 1 == maxPartitionsCount;
            int toIndex = isLastIndex ? array.length : fromIndex + partitionSize;

            // prevent exceptions in case the average length is calculated to . like 23.3333
            toIndex = array.length > toIndex ? toIndex : array.length;

            partitions.add(Arrays.copyOfRange(array, fromIndex, toIndex));

            // the items are consumed
            if (toIndex == array.length) {
                // The loop stops once the end is reached, so fewer parts come back when items run
                // out. Length 2 with count 5 gives size 1 and only two parts. An empty array gives
                // one empty part.
                break;
            }
        }

        return partitions;
    }

    /**
     * Return the intersection (common elements) of two lists.
     *
     * @param listOne
     *            list 1
     * @param listTwo
     *            list 2
     * @return common elements from two lists listOne and listTwo
     */
    public static <T> List<T> getIntersection(List<T> listOne, List<T> listTwo) {

        List<T> intersection = new ArrayList<T>();

        if (listOne == null || listOne.size() == 0 || null == listTwo || listTwo.size() == 0)
            return intersection;

        // Keeps listTwo's order and duplicates, so listOne [1,2] and listTwo [2,2,3] give [2,2].
        // Membership is checked through a HashSet, so equals and hashCode must agree.
        Set<T> setOne = new HashSet<T>(listOne);
        for (T element : listTwo) {
            if (setOne.contains(element)) {
                intersection.add(element);
            }
        }

        return intersection;
    }
}
