/*
 * Maps device-type identifiers to the names of the apps that support them, and maps each app name
 * back to its identifiers. toDisplayName first checks a fixed table of exact identifiers. It then
 * tests the apps one by one with matchesAnyAlias, which ignores case and reads from aliasesFor.
 * Separately, lookupMappedValue finds a value for a device name in two JSON maps whose keys are
 * regular expressions. These maps live in the mutable fields nameMap and fallbackNameMap, and they
 * must be set before lookups can succeed.
 */
package app.cast2

import org.json.JSONException
import org.json.JSONObject
import java.util.regex.Pattern

/**
 * Resolves device type identifiers to the app names that support them, and
 * looks up per-device values in JSON maps whose keys are regular expressions.
 */
object RemoteAppResolver {

    /**
     * Keys are regular expressions matched against a whole device name, and each value is a JSON
     * object whose fields are read by lookupMappedValue. While this is null, that first stage is
     * skipped.
     */
    var nameMap : JSONObject? = null
    /**
     * Second-stage map: each regex key maps straight to a string, and the lookup field is not
     * used. While this is null, lookupMappedValue can only answer from nameMap.
     */
    var fallbackNameMap : JSONObject? = null

    /**
     * A null input returns null. The exact-match table is case-sensitive, so for example
     * "samsungtv" misses it and is found by the alias checks below instead.
     */
    fun toDisplayName(alias: String?): String? {
        if (alias == null) return null

        // Exact identifiers first.
        when (alias) {
            "SamsungTVNative", "SamsungTVNative_Manual", "SamsungTV", "OONSamsung" ->
                return "Samsung Remote Control"
            "LGTVNative", "LGDLNATV", "OONCMAFLG", "OONTSLG" ->
                return "LG Remote Control"
            "CASTGoogle", "CAST" ->
                return "Mirror for Chromecast"
            "ROKU", "ROKU_Manual", "OONRoku" ->
                return "Roku Remote Control"
            "SonyTV" ->
                return "Mirror for Sony TV"
            "PhilipsTV" ->
                return "Mirror for Philips TV"
            "FireTV", "FireTVFling", "FireTVOON", "OONTS", "FIRETVDIAL" ->
                return "FireTV Remote Control"
            "PanasonicTV" ->
                return "Mirror for Panasonic TV"
            "HisenseTV" ->
                return "Mirror for Hisense TV"
            "TCLTV" ->
                return "Mirror for TCL TV"
        }

        // Then case-insensitive matching against each app's aliases.
        if (matchesAnyAlias("LG Remote Control", alias)) return "LG Remote Control"
        // Order decides which app wins when several apps share an identifier. For example,
        // "sharptv" gives Hisense before Philips, TCL or Panasonic, "toshibatv" gives Sony, and
        // "cast" gives Chromecast.
        if (matchesAnyAlias("Samsung Remote Control", alias)) return "Samsung Remote Control"
        if (matchesAnyAlias("FireTV Remote Control", alias)) return "FireTV Remote Control"
        if (matchesAnyAlias("LG Remote Control", alias)) return "LG Remote Control"
        if (matchesAnyAlias("Mirror for Chromecast", alias)) return "Mirror for Chromecast"
        if (matchesAnyAlias("Roku Remote Control", alias)) return "Roku Remote Control"
        if (matchesAnyAlias("Mirror for Sony TV", alias)) return "Mirror for Sony TV"
        if (matchesAnyAlias("Mirror for Hisense TV", alias)) return "Mirror for Hisense TV"
        if (matchesAnyAlias("Mirror for Philips TV", alias)) return "Mirror for Philips TV"
        if (matchesAnyAlias("Mirror for TCL TV", alias)) return "Mirror for TCL TV"
        if (matchesAnyAlias("Mirror for Panasonic TV", alias)) return "Mirror for Panasonic TV"

        // Reached for identifiers no app lists. AndroidTV and Universal names are never returned
        // because they are not checked above.
        return null
    }

    // Returns the device type identifiers supported by the given app.
    @JvmStatic
    fun aliasesFor(remoteName: String): Array<String> = when (remoteName) {
        "LG Remote Control" -> arrayOf("LGTVNative", "LGDLNATV")
        "Samsung Remote Control" -> arrayOf(
            "SamsungTV",
            "SamsungTVNative",
        )
        "Roku Remote Control" -> arrayOf(
            "ROKU",
            "ROKU_Manual",
            "OONRoku",
        )
        "FireTV Remote Control" -> arrayOf(
            "FireTV",
            "FireTVFling",
            "FireTVOON",
            "OONTS",
            "FIRETVDIAL"
        )
        "AndroidTV Remote Control" -> arrayOf("CASTGoogle", "CAST")
        "Mirror for Chromecast" -> arrayOf("CASTGoogle", "CAST")
        "Mirror for Sony TV" -> arrayOf(
            "CAST",
            "SonyTV",
            "IPIMediaRenderer",
            "ToshibaTV",
            "TCLTV"
        )
        "Mirror for Hisense TV" -> arrayOf(
            "HisenseTV",
            "CAST",
            "CASTGoogle",
            "ROKU",
            "SharpTV",
            "TCLTV",
        )
        "Mirror for Philips TV" -> arrayOf(
            "CAST",
            "PhilipsTV",
            "ROKU",
            "SharpTV",
            "ToshibaTV",
            "TCLTV",
            "IPIMediaRenderer"
        )
        "Mirror for TCL TV" -> arrayOf(
            "TCLTV",
            "CAST",
            "CASTGoogle",
            "ROKU",
            "PanasonicTV",
            "SharpTV"
        )
        "Mirror for Panasonic TV" -> arrayOf(
            "CAST",
            "PanasonicTV",
            "IPIMediaRenderer",
            "SharpTV",
            "ToshibaTV",
            "TCLTV"
        )
        "Universal Remote Control" -> buildList {
            // Union of the aliases of these apps, without duplicates.
            for (other in arrayOf(
                "LG Remote Control",
                "Samsung Remote Control",
                "Roku Remote Control",
                "Mirror for Chromecast"
            )) {
                // The union keeps first-seen order: LG, then Samsung, Roku and Chromecast
                // identifiers, nine in all. The `in` check is a linear scan of the list built so
                // far.
                for (alias in aliasesFor(other)) if (alias !in this) add(alias)
            }
        }.toTypedArray()
        else -> emptyArray()
    }

    /**
     * An app name that aliasesFor does not know yields an empty array, so the result is false.
     */
    fun matchesAnyAlias(remoteName: String, alias: String): Boolean =
        aliasesFor(remoteName).any { it.equals(alias, ignoreCase = true) }

    /**
     * Computed once when the object is initialised, which spares isLgAlias from building a new
     * array on every call.
     */
    val lgAliases = aliasesFor("LG Remote Control")

    /**
     * Gives the same answer as matchesAnyAlias("LG Remote Control", alias), but a null alias
     * returns false.
     */
    fun isLgAlias(alias: String? ): Boolean {
        alias?.let {
            for (lgAlias in lgAliases) {
                if (lgAlias.equals(alias, ignoreCase = true))
                    return true
            }
        }
        return false
    }

    /**
     * Returns false when keyword is null. A non-null keyword compared with a null str also gives
     * false.
     */
    fun equalsIgnoreCaseSafe(keyword: String?, str: String?): Boolean {
        keyword?.let {
            return keyword.equals(str, ignoreCase = true)
        }
        return false
    }

    /**
     * Checks nameMap first and falls back to fallbackNameMap. For example, with nameMap {"LG.*":
     * {"port": "a"}}, the call ("LG OLED", "port") returns "a". If that object lacks "port", a
     * fallback entry {"LG.*": "b"} makes it return "b".
     */
    fun lookupMappedValue (name  : String?, lookup : String?): String? {
        var key : String? = null
        nameMap?.let {
            name?.let { n ->
                for (jsonKey in it.keys()) {
                    // A pattern is compiled for every key on every call, and matches() needs the
                    // whole name to fit: "LG.*" accepts "LG OLED" but not "My LG". A key that is
                    // not a valid regex throws PatternSyntaxException, which is not caught here.
                    val re = Pattern.compile(jsonKey)
                    val m= re.matcher(n)
                    if ( m.matches() ) {
                        key = jsonKey
                        break
                    }
                }
            }
        }

        var found : String? = null
        key?.let {
            try {
                // If the value is not a JSON object, the JSONException is printed and found stays
                // null, so the search goes on to the fallback map.
                val keyObject = nameMap!!.getJSONObject(key!!)
                if (keyObject.has(lookup))
                    found = keyObject.getString(lookup)
            } catch ( ex: JSONException) {
                ex.printStackTrace()
            }
        }
        // The result is returned only if the lookup field was found. No matching key, a missing
        // field or a parse error all fall through.
        found?.let {
            return found
        }
        // key is cleared so that a match from nameMap cannot be reused against fallbackNameMap.
        key = null
        fallbackNameMap?.let {
            name?.let { n ->
                for (jsonKey in it.keys()) {
                    val re = Pattern.compile(jsonKey)
                    val m = re.matcher(n)
                    if ( m.matches() ) {
                        key = jsonKey
                        break
                    }
                }
            }
        }
        key?.let {
            try {
                found = fallbackNameMap!!.getString(key!!)
            } catch ( ex: JSONException) {
                ex.printStackTrace()
            }
        }
        // Null when neither map has a regex key that matches the whole name, or when both reads
        // fail.
        return found
    }

}
