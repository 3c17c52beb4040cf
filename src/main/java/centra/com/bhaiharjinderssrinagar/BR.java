/*
 * Data-binding id table holding one entry, _all, equal to 0.
 */
package centra.com.bhaiharjinderssrinagar;

public class BR {
    public static final int _all = 0;
}
