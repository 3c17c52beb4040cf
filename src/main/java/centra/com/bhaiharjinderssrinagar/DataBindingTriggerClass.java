/*
 * Declares an empty public class with no fields or methods.
 */
package centra.com.bhaiharjinderssrinagar;

public class DataBindingTriggerClass {
}
