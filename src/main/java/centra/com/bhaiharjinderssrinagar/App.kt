package centra.com.bhaiharjinderssrinagar

/**
 * Top-level mutable values that any code in this package can reassign.
 */
var ORG = "hive"

var alpha = "zent"
