package centra.com.bhaiharjinderssrinagar

/**
 * One home grid tile: its title, which is also its key in clicker, and its drawable.
 */
class ItemImage(val title: String, val image: Int)
