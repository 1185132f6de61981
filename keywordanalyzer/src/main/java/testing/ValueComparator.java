package testing;

import java.util.Comparator;
import java.util.Map;

class ValueComparator implements Comparator<String> {

    Map<String, Double> map;

    public ValueComparator(Map<String, Double> base) {
        this.map = base;
    }

    /**
     * Sorts keys by descending value, and ties by key, so only a key compared with itself gives 0.
     * A key missing from map throws NullPointerException.
     */
    public int compare(String a, String b) {
        int byValue = map.get(b).compareTo(map.get(a));
        // ties fall back to the key; returning 0 for equal values would merge keys
        return byValue != 0 ? byValue : a.compareTo(b);
    }
}
