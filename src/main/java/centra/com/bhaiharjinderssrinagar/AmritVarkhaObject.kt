package centra.com.bhaiharjinderssrinagar

/**
 * One gallery picture of gallery.json.
 */
class AmritVarkhaObject(val mainType: String, val pic: String, val subType: String, val thumbnail: String)
