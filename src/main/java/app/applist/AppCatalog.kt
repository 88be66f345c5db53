/*
 * Fills two shared lists held by RendererRegistry with TVAppModel entries, each built from a
 * title, an id string and an icon key. populateAppList first registers one icon resource and
 * appends a fixed short list to appsToFind on every call. Only while the full list from
 * getAppList() is empty does it start a background coroutine that runs AppListLoader; if that
 * throws, the coroutine appends a much longer list written in code. Every entry passes through
 * makeAppInfo, which lowercases the key, looks it up in appIcons and decodes any bitmap found
 * there. The icon registration has to come before the makeAppInfo calls, because each lookup reads
 * appIcons at the moment it runs, and the background work completes only after populateAppList has
 * already returned.
 */
package app.applist

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import app.cast2.AppListLoader
import app.cast2.RendererRegistry
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.model.TVAppModel
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Builds the lists of known TV apps.
 */
object AppCatalog {
    /**
     * Returns the registry's apps list; the fallback in populateAppList adds its entries
     * through this accessor.
     */
    fun getAppList(): ArrayList<TVAppModel> {
        // The emptiness test in populateAppList and the fallback's appends both reach the
        // registry's apps through this accessor, so the list it yields is the one tested and the
        // one appended to.
        return RendererRegistry.apps
    }

    /**
     * Registers the Netflix icon key and fills appsToFind with a short list of
     * apps. If AppListLoader fails, a fallback fills getAppList() with the full list from code.
     * context is used to decode icons and is handed to AppListLoader.
     */
    fun populateAppList(context: Context) {
        // Debug line tagged with the registry's renderer name, written on every call before any
        // list work starts, so it marks each entry into this method.
        Log.d(RendererRegistry.RENDERER_NAME, "genSamsungAppListToFind")
        // icon resource for the "netflix" key
        RendererRegistry.appIcons["netflix"] = R.drawable.netflix

        // The key registered just above must already be in appIcons here: makeAppInfo reads the
        // map as each entry is made, so an entry whose lowercased key matches gets a decoded
        // bitmap, while registering after this block would leave its icon null. This block runs on
        // every call, ahead of the emptiness test below, and appends 29 entries each time.
        RendererRegistry.appsToFind.apply {
            // Each call here builds its model on the calling thread, decoding a bitmap whenever
            // the key resolves in appIcons, so this block's cost grows with the number of keys
            // that have an icon.
            add(makeAppInfo(context, "Netflix", "3201907018807", "Netflix"))
            add(makeAppInfo(context, "YouTube", "111299001912", "YouTube"))
            add(makeAppInfo(context, "EvviViaTV", "3201811017268", "EvviViaTV"))
            add(makeAppInfo(context, "MirrorMeister", "3202006021142", "MirrorMeister"))
            add(makeAppInfo(context, "Gallery", "3201710015037", "Gallery"))
            // Title and key are the same text in entries like this one; after lowercasing, the key
            // looked up is the title in lowercase, here internet.
            add(makeAppInfo(context, "Internet", "3201907018784", "Internet"))
            add(makeAppInfo(context, "Prime Video", "3201910019365", "Prime Video"))
            // lowercase keeps spaces, so a two-word key is looked up with its space in place and
            // has to be stored in appIcons the same way to match.
            add(makeAppInfo(context, "Rakuten TV", "3201511006428", "Rakuten TV"))
            add(makeAppInfo(context, "Disney+", "3201901017640", "Disney+"))
            // A key need not share the title's case: makeAppInfo lowercases it with Locale.ROOT,
            // so a key already in lowercase and one in mixed case reach the same appIcons entry.
            add(makeAppInfo(context, "Discovery+", "3201803015944", "discovery+"))
            add(makeAppInfo(context, "Apple TV", "3201807016597", "Apple TV"))
            add(makeAppInfo(context, "Apple Music", "3201908019041", "Apple Music"))
            // The key may be shorter than the title: only the fourth argument feeds the icon
            // lookup, and the title goes into the model unchanged.
            add(makeAppInfo(context, "Spotify - Music and Podcasts", "3201606009684", "Spotify"))
            add(makeAppInfo(context, "Plex", "3201512006963", "Plex"))
            add(makeAppInfo(context, "Eurosport Player", "3201703012079", "Eurosport Player"))
            add(makeAppInfo(context, "Google Play Movies", "3201601007250", "Google Play Movies"))
            // Ids differ in length and form; they are passed through as plain strings with no
            // parsing or checks, so any text is accepted.
            add(makeAppInfo(context, "Facebook Watch", "11091000000", "Facebook Watch"))
            add(makeAppInfo(context, "Canal Digitaal", "3201803015869", "Canal Digitaal"))
            add(makeAppInfo(context, "Pathe Thuis", "3201506003175", "Pathe Thuis"))
            add(makeAppInfo(context, "NPO", "3201706014250", "NPO"))
            add(makeAppInfo(context, "Videoland", "3201810017074", "Videoland"))
            // Some short-list entries pass Generic as key; makeAppInfo turns it into generic, and
            // such an entry gets an icon only if appIcons holds that exact key when the call runs.
            add(makeAppInfo(context, "HBO Max", "3201601007230", "Generic"))
            // The next entry repeats this title with another id; both are appended, since neither
            // the list nor makeAppInfo checks for an existing title or id.
            add(makeAppInfo(context, "NLZIET", "3202012022421", "NLZIET"))
            add(makeAppInfo(context, "NLZIET", "3201506003213", "NLZIET"))
            // appsToFind keeps the order of these calls, so when it was empty before the call, an
            // entry's index equals its place here: the first entry gets index 0 and this one index
            // 24.
            add(makeAppInfo(context, "YouTube Kids", "3201611010983", "YouTube Kids"))
            add(makeAppInfo(context, "Kijk", "3201901017768", "Generic"))
            add(makeAppInfo(context, "RTL XL", "3201906018642", "Generic"))
            add(makeAppInfo(context, "Deezer", "3201608010191", "Generic"))
            // Last of the 29 short-list entries appended on this call.
            add(makeAppInfo(context, "TIDAL", "3201805016367", "Generic"))
        }

        // the loading and fallback below only run while the full list is still empty
        if (getAppList().isNotEmpty()) {
            // Returning here skips both the loader and the fallback; the short list above has
            // already been appended by this point, so this test does not cover it.
            return
        }

        // The full list is loaded by AppListLoader on the IO dispatcher. The catch covers
        // exceptions thrown while loading, a failed download among them; when one is thrown, the
        // list is built from code below instead.
        GlobalScope.launch(Dispatchers.IO) { try {
            // A fresh loader is made on each run and handed the same context; because the lambda
            // captures context, it stays referenced until the coroutine ends.
            AppListLoader(context).load()
        } catch (e: Exception) {
            // Catching Exception also catches CancellationException, so a cancelled coroutine
            // reaches this path too; Error subclasses are not caught here. The exception is put
            // into the message through its string form, which by default shows its class and
            // message.
            Log.e(RendererRegistry.RENDERER_NAME, "Error: populate List from code: $e")

            // Second debug line, marking where the fallback build starts; both log lines use the
            // renderer name as tag.
            Log.d(RendererRegistry.RENDERER_NAME, "populateApplist")

            // loading failed: fill the full list from code
            getAppList().apply {
                // The emptiness test ran on the caller's thread before launch and is not repeated
                // here, so these entries go after whatever the list holds when the catch runs.
                add(makeAppInfo(context, "Netflix", "3201907018807", "Netflix"))
                // These calls run on the IO dispatcher, so the bitmap decoding in makeAppInfo for
                // the fallback happens off the calling thread, unlike the short list above.
                add(makeAppInfo(context, "YouTube", "111299001912", "YouTube"))
                add(makeAppInfo(context, "EvviViaTV", "3201811017268", "EvviViaTV"))
                add(makeAppInfo(context, "MirrorMeister", "3202006021142", "MirrorMeister"))
                add(makeAppInfo(context, "Gallery", "3201710015037", "Gallery"))
                add(makeAppInfo(context, "Internet", "3201907018784", "Internet"))
                add(makeAppInfo(context, "Prime Video", "3201910019365", "Prime Video"))
                add(makeAppInfo(context, "Rakuten TV", "3201511006428", "Rakuten TV"))
                add(makeAppInfo(context, "Disney+", "3201901017640", "Disney+"))
                add(makeAppInfo(context, "Discovery+", "3201803015944", "discovery+"))
                add(makeAppInfo(context, "Apple TV", "3201807016597", "Apple TV"))
                add(makeAppInfo(context, "Apple Music", "3201908019041", "Apple Music"))
                add(makeAppInfo(context, "Spotify - Music and Podcasts", "3201606009684", "Spotify"))
                add(makeAppInfo(context, "Plex", "3201512006963", "Plex"))
                add(makeAppInfo(context, "Eurosport Player", "3201703012079", "Eurosport Player"))
                add(makeAppInfo(context, "Google Play Movies", "3201601007250", "Google Play Movies"))
                add(makeAppInfo(context, "Facebook Watch", "11091000000", "Facebook Watch"))
                add(makeAppInfo(context, "Canal Digitaal", "3201803015869", "Canal Digitaal"))
                add(makeAppInfo(context, "Pathe Thuis", "3201506003175", "Pathe Thuis"))
                add(makeAppInfo(context, "NPO", "3201706014250", "NPO"))
                // The fallback matches the short list entry for entry up to the one above and
                // differs from here on, so the two lists are not prefix and extension and have to
                // be edited separately.
                add(makeAppInfo(context, "NOS", "3201502001261", "NOS"))
                add(makeAppInfo(context, "Videoland", "3201810017074", "Videoland"))
                add(makeAppInfo(context, "hayu", "3201806016381", "hayu"))
                add(makeAppInfo(context, "NLZIET", "3202012022421", "NLZIET"))
                add(makeAppInfo(context, "NLZIET", "3201506003213", "NLZIET"))
                // A call spread over several lines adds exactly one entry, the same as a one-line
                // call; the layout has no effect.
                add(
                    makeAppInfo(
                        context,
                        "Samsung Promotion",
                        "3201807016658",
                        "Samsung Promotion"
                    )
                )
                add(makeAppInfo(context, "The Explorers", "3201907018740", "The Explorers"))
                add(makeAppInfo(context, "HD Austria", "3201803016013", "HD Austria"))
                add(
                    makeAppInfo(
                        context,
                        "PrivacyChoices",
                        "3201909019271",
                        "PrivacyChoices"
                    )
                )
                add(makeAppInfo(context, "YouTube Kids", "3201611010983", "YouTube Kids"))
                // Every entry from this one to the end of the fallback passes Generic as key, so
                // each of them looks up generic in appIcons and, when it is present, decodes its
                // own Bitmap, since makeAppInfo caches nothing.
                add(makeAppInfo(context, "TikTok", "3202008021577", "Generic"))
                add(makeAppInfo(context, "Hulu", "3201601007625", "Generic"))
                add(
                    makeAppInfo(
                        context,
                        "Explore Google Assistant",
                        "3202004020674",
                        "Generic"
                    )
                )
                add(makeAppInfo(context, "Amazon Alexa", "3202004020626", "Generic"))
                add(makeAppInfo(context, "SmartThings", "3201910019378", "Generic"))
                add(makeAppInfo(context, "VUDU", "111012010001", "Generic"))
                add(makeAppInfo(context, "BBC News", "3201602007865", "Generic"))
                add(makeAppInfo(context, "BBC Sounds", "3202003020365", "Generic"))
                add(makeAppInfo(context, "BBC iPlayer", "3201601007670", "Generic"))
                add(makeAppInfo(context, "Amazon Music", "3201710014874", "Generic"))
                // This title, id and key also appear in the short list; the two lists get separate
                // model objects with equal values.
                add(makeAppInfo(context, "HBO Max", "3201601007230", "Generic"))
                add(makeAppInfo(context, "YouTube TV", "3201707014489", "Generic"))
                add(makeAppInfo(context, "ITV Hub", "121299000089", "Generic"))
                add(makeAppInfo(context, "UKTV Play", "3201806016432", "Generic"))
                add(makeAppInfo(context, "All 4", "111299002148", "Generic"))
                add(makeAppInfo(context, "NOW TV", "3201603008746", "Generic"))
                add(makeAppInfo(context, "My5", "121299000612", "Generic"))
                add(makeAppInfo(context, "BritBox", "3201909019175", "Generic"))
                add(makeAppInfo(context, "RaiPlay", "111399002034", "Generic"))
                // This id equals the one passed for an earlier entry in this list; entries are
                // appended with no id check, so both remain and both carry the same id.
                add(makeAppInfo(context, "DAZN", "3201910019378", "Generic"))
                add(makeAppInfo(context, "meJane", "111399000073", "Generic"))
                add(makeAppInfo(context, "Tubi Free Movies \uff06 TV", "3201504001965", "Generic"))
                add(makeAppInfo(context, "CTV", "3201506003486", "Generic"))
                add(makeAppInfo(context, "Crave", "3201506003488", "Generic"))
                add(makeAppInfo(context, "7plus", "3201803015934", "Generic"))
                add(makeAppInfo(context, "10 play", "3201704012147", "Generic"))
                add(makeAppInfo(context, "Stan", "3201606009798", "Generic"))
                add(makeAppInfo(context, "BINGE", "3202010022098", "Generic"))
                add(makeAppInfo(context, "Foxtel", "3201910019449", "Generic"))
                add(makeAppInfo(context, "SBS On Demand", "3201510005981", "Generic"))
                add(makeAppInfo(context, "Security Center", "3202009021877", "Generic"))
                add(makeAppInfo(context, "Google Duo", "3202008021439", "Generic"))
                add(makeAppInfo(context, "Kidoodle.TV FREE, KidSafe Videos", "3201910019457", "Generic"))
                // Not every id is numeric; because id is a String, a value with letters and a dot
                // passes through makeAppInfo unchanged.
                add(makeAppInfo(context, "Emby", "vYmY3ACVaa.emby", "Generic"))
                add(makeAppInfo(context, "Kijk", "3201901017768", "Generic"))
                add(makeAppInfo(context, "Cinetree", "3201905018418", "Generic"))
                add(makeAppInfo(context, "KPN iTV", "3201803015963", "Generic"))
                add(makeAppInfo(context, "Juke Radio", "3201910019308", "Generic"))
                add(makeAppInfo(context, "TuneIn", "121299000101", "Generic"))
                add(makeAppInfo(context, "Red Bull TV", "3201602007756", "Generic"))
                add(makeAppInfo(context, "DS video", "111399002250", "Generic"))
                add(makeAppInfo(context, "Stream Link", "3201702011851", "Generic"))
                add(makeAppInfo(context, "RTL XL", "3201906018642", "Generic"))
                add(makeAppInfo(context, "Deezer", "3201608010191", "Generic"))
                add(makeAppInfo(context, "Radio UK", "3201711015226", "Generic"))
                add(makeAppInfo(context, "Net ipTV", "3201809016888", "Generic"))
                add(makeAppInfo(context, "Set iptv", "3201904018282", "Generic"))
                add(makeAppInfo(context, "Thuisbezorgd.nl", "3201506003370", "Generic"))
                add(makeAppInfo(context, "Smart STB", "3201606009761", "Generic"))
                add(makeAppInfo(context, "DuplexPlay", "3201912019909", "Generic"))
                add(makeAppInfo(context, "Digital Concert Hall", "111199000385", "Generic"))
                add(makeAppInfo(context, "feratel webcams", "3201711015270", "Generic"))
                add(makeAppInfo(context, "Flying Fish 2", "3201803015852", "Generic"))
                add(makeAppInfo(context, "Home IPTV", "3201908018956", "Generic"))
                add(makeAppInfo(context, "Audi", "11111358501", "Generic"))
                add(makeAppInfo(context, "Bobble Dobble", "3201809016920", "Generic"))
                add(makeAppInfo(context, "Lunar Lander", "3201711015135", "Generic"))
                add(makeAppInfo(context, "Store Keeper", "3201803015935", "Generic"))
                add(makeAppInfo(context, "TIDAL", "3201805016367", "Generic"))
                add(makeAppInfo(context, "Solitaire HD", "3201807016674", "Generic"))
                add(makeAppInfo(context, "Orc Hunt", "3201907018731", "Generic"))
                add(makeAppInfo(context, "Quzu IPTV", "3202006021030", "Generic"))
                add(makeAppInfo(context, "Calm Radio", "3201707014361", "Generic"))
                add(makeAppInfo(context, "Telly", "3201805016238", "Generic"))
                add(makeAppInfo(context, "Nut War", "3201810017123", "Generic"))
                add(makeAppInfo(context, "Free Games by PlayWorks", "3201812017498", "Generic"))
                add(makeAppInfo(context, "Tennis TV", "3201903017932", "Generic"))
                add(makeAppInfo(context, "Incredible Tank", "3201904018148", "Generic"))
                add(makeAppInfo(context, "Battle Of Jutland 2", "3201906018593", "Generic"))
                add(makeAppInfo(context, "Pluto TV", "3201808016802", "Generic"))
                add(makeAppInfo(context, "Radio WOW", "3202012022468", "Generic"))
                // The id here was already passed for an earlier entry with a similar title; both
                // are kept, as no step compares ids.
                add(makeAppInfo(context, "Steam Link", "3201702011851", "Generic"))
                add(makeAppInfo(context, "AntenaPlay.ro", "3201611011005", "Generic"))
                add(makeAppInfo(context, "EduPedia", "3201608010385", "Generic"))
                add(makeAppInfo(context, "The Weather Network", "111399000741", "Generic"))
                add(makeAppInfo(context, "Orange TV Go", "3201710014866", "Generic"))
                add(makeAppInfo(context, "McAfee Security", "3201612011418", "Generic"))
                add(makeAppInfo(context, "MLB", "3201603008210", "Generic"))
                add(makeAppInfo(context, "Love Nature 4k", "3201703012065", "Generic"))
                add(makeAppInfo(context, "SiriusXM", "111399002220", "Generic"))
                add(makeAppInfo(context, "9Now", "3201607010031", "Generic"))
                add(makeAppInfo(context, "Kayo Sports", "3201910019354", "Generic"))
                add(makeAppInfo(context, "ABC iview", "3201812017479", "Generic"))
                add(makeAppInfo(context, "Telstra TV Box Office", "11101000407", "Generic"))
                add(makeAppInfo(context, "Telecine", "3201604009182", "Generic"))
                add(makeAppInfo(context, "Globoplay", "3201908019022", "Generic"))
                add(makeAppInfo(context, "DIRECTV GO", "3201907018786", "Generic"))
                add(makeAppInfo(context, "Universal Guide", "3201710015067", "Generic"))
                add(makeAppInfo(context, "CANAL+", "3201606009910", "Generic"))
                add(makeAppInfo(context, "Molotov", "3201611011210", "Generic"))
                add(makeAppInfo(context, "QQEE by Free", "3202103023185", "Generic"))
                add(makeAppInfo(context, "B.tv", "3201910019420", "Generic"))
                add(makeAppInfo(context, "Telefoot", "3202008021462", "Generic"))
                add(makeAppInfo(context, "Playzer", "3201810017091", "Generic"))
                add(makeAppInfo(context, "OCS", "3201703012029", "Generic"))
                add(makeAppInfo(context, "Benshi", "3202007021336", "Generic"))
                add(makeAppInfo(context, "france.tv", "3202103023232", "Generic"))
                add(makeAppInfo(context, "Idle Gods", "3201907018732", "Generic"))

                // The blank line above only splits the block visually; entries keep the order of
                // the add calls, and appending carries on in the same list.
                add(makeAppInfo(context, "Weather", "3202010022023", "Generic"))
                add(makeAppInfo(context, "Smart HDTV", "3201909019268", "Generic"))
                add(makeAppInfo(context, "ARTE", "3202011022316", "Generic"))
                // This title was added earlier with another id; both stay as distinct entries, so
                // a title alone does not pick out one entry in this list.
                add(makeAppInfo(context, "DAZN", "3201806016390", "Generic"))
                add(makeAppInfo(context, "TRT Izle", "111299000513", "Generic"))
                add(makeAppInfo(context, "SeeColors", "3201604009179", "Generic"))
                add(
                    makeAppInfo(
                        context,
                        "WRC - The Official App",
                        "3201604008870",
                        "Generic"
                    )
                )
                add(makeAppInfo(context, "Skylink CZ", "3201803015868", "Generic"))
                add(makeAppInfo(context, "TELESAT", "3201804016076", "Generic"))
                add(makeAppInfo(context, "Cocktail Party", "3201808016760", "Generic"))
                add(makeAppInfo(context, "IPTV Smarters Pro", "3202009021808", "Generic"))
                add(makeAppInfo(context, "Bay IPTV", "3202101022764", "Generic"))
                add(makeAppInfo(context, "Tio", "3201710014880", "Generic"))
                add(makeAppInfo(context, "The Berlin Wall", "3201712015352", "Generic"))
                add(makeAppInfo(context, "Super Candy 2", "3201801015605", "Generic"))
                add(makeAppInfo(context, "Unblock It", "3201807016539", "Generic"))
                add(makeAppInfo(context, "Rampart heroes", "3201807016667", "Generic"))
                add(makeAppInfo(context, "Flying Gomes", "3201809016944", "Generic"))
                add(makeAppInfo(context, "Let It Surf", "3201809016984", "Generic"))
                add(makeAppInfo(context, "Snow Battle", "3201811017276", "Generic"))
                add(makeAppInfo(context, "Amanda Bubble", "3201812017467", "Generic"))
                add(makeAppInfo(context, "Boom Machine", "3201905018501", "Generic"))
                add(makeAppInfo(context, "GLWiZ Plus", "3202011022252", "Generic"))
                add(makeAppInfo(context, "IBOPlayer", "3202012022500", "Generic"))
                add(makeAppInfo(context, "hotelradio.fm", "3201601007344", "Generic"))
                add(makeAppInfo(context, "K-141 Kursk", "3201711015202", "Generic"))
                add(makeAppInfo(context, "Wal Venture", "3201801015628", "Generic"))
                add(makeAppInfo(context, "n-slide", "3201806016440", "Generic"))
                add(makeAppInfo(context, "Diamond Mine", "3201806016457", "Generic"))
                add(makeAppInfo(context, "Shant Digital TV", "3201811017190", "Generic"))
                add(makeAppInfo(context, "Kings Of Solitaire", "3201811017306", "Generic"))
                add(makeAppInfo(context, "Mediabay", "3201812017553", "Generic"))
                add(makeAppInfo(context, "JadooTV Farsi", "3201902017876", "Generic"))
                add(makeAppInfo(context, "TiBO TV", "3202003020389", "Generic"))
                add(makeAppInfo(context, "Fox iptv", "3202102022907", "Generic"))
                add(makeAppInfo(context, "CineMember", "3202002020146", "Generic"))
                add(makeAppInfo(context, "PassieXXX", "3202005020875", "Generic"))
                add(makeAppInfo(context, "T-Mobile TV", "3202008021516", "Generic"))
                add(makeAppInfo(context, "Fit at home", "3202009021726", "Generic"))
                add(makeAppInfo(context, "MUBI", "111399002178", "Generic"))
                add(makeAppInfo(context, "Weyyak", "3201802015704", "Generic"))
                add(makeAppInfo(context, "MEGOGO TV", "3201505002589", "Generic"))
                add(makeAppInfo(context, "EITB", "3201802015746", "Generic"))
                add(makeAppInfo(context, "Mp3Quaran", "111399000688", "Generic"))
                add(makeAppInfo(context, "Player.pl", "3201508004642", "Generic"))
                add(makeAppInfo(context, "FashionTV+", "3201711015236", "Generic"))
                add(makeAppInfo(context, "Focus Sat", "3201906018693", "Generic"))
                add(makeAppInfo(context, "OTTPlayer", "3201603008706", "Generic"))
                add(makeAppInfo(context, "NimiTV", "3201611010942", "Generic"))
                add(makeAppInfo(context, "PREMIER", "3201806016479", "Generic"))
                add(makeAppInfo(context, "Miss Sharp", "3201905018474", "Generic"))
                add(makeAppInfo(context, "WATCH IT", "3202001019931", "Generic"))
                add(makeAppInfo(context, "Direct One", "3201906018692", "Generic"))
                add(makeAppInfo(context, "aha", "3202003020459", "Generic"))
                add(makeAppInfo(context, "OK Video", "3201506003515", "Generic"))
                add(makeAppInfo(context, "Ministra Player", "3201708014527", "Generic"))
                add(makeAppInfo(context, "JadooTV", "3201803015991", "Generic"))
                add(makeAppInfo(context, "Battle Of Jutland", "3201806016427", "Generic"))
                add(makeAppInfo(context, "MotorTrend", "3201812017448", "Generic"))
                add(makeAppInfo(context, "NanomidPlayer", "3201906018571", "Generic"))
                add(makeAppInfo(context, "Tentkotta", "3201506003105", "Generic"))
                add(makeAppInfo(context, "IZITV", "3201610010758", "Generic"))
                add(makeAppInfo(context, "YouZapp", "3201703011926", "Generic"))
                add(makeAppInfo(context, "TEATRIX", "3201705012276", "Generic"))
                add(makeAppInfo(context, "MTEL TV", "3201705012325", "Generic"))
                add(makeAppInfo(context, "bgtime.tv", "3201707014378", "Generic"))
                add(makeAppInfo(context, "Hmara.TV", "3201710014943", "Generic"))
                add(makeAppInfo(context, "4NET.TV", "3201712015331", "Generic"))
                add(makeAppInfo(context, "Super3", "3201807016684", "Generic"))
                add(makeAppInfo(context, "Spaced Yuri", "3201809016892", "Generic"))
                add(makeAppInfo(context, "Quadrix", "3201809016985", "Generic"))
                add(makeAppInfo(context, "FunMedia", "3201812017496", "Generic"))
                add(makeAppInfo(context, "RudawTV", "3201902017838", "Generic"))
                add(makeAppInfo(context, "Color Mash", "3201903018100", "Generic"))
                add(makeAppInfo(context, "Spider Solitaire", "3201904018119", "Generic"))
                add(makeAppInfo(context, "Fox Solitaire", "3201904018178", "Generic"))
                add(makeAppInfo(context, "Home animations", "3201906018622", "Generic"))
                add(makeAppInfo(context, "SUPERNOVA - TV po Tvom", "3201907018724", "Generic"))
                add(makeAppInfo(context, "Sky News Arabia", "3201908018930", "Generic"))
                add(makeAppInfo(context, "V Live", "3201908019017", "Generic"))
                add(makeAppInfo(context, "Around the World 4k", "3202005020803", "Generic"))
                add(makeAppInfo(context, "Flex IPTV Player", "3202007021218", "Generic"))
                add(makeAppInfo(context, "Stay Home Fitness", "3202007021295", "Generic"))
                add(makeAppInfo(context, "Marvel", "3202009021792", "Generic"))
                add(makeAppInfo(context, "Kievstar TV", "3201512006941", "Generic"))
                add(makeAppInfo(context, "German TV", "3201606009783", "Generic"))
                add(makeAppInfo(context, "put.io", "3201704012271", "Generic"))
                add(makeAppInfo(context, "Allay", "3201705012435", "Generic"))
                add(makeAppInfo(context, "PANTAFLIX", "3201707014417", "Generic"))
                add(makeAppInfo(context, "Wake TV", "3201805016342", "Generic"))
                add(makeAppInfo(context, "192TV", "3201808016766", "Generic"))
                add(makeAppInfo(context, "Drink Crush", "3201809016898", "Generic"))
                add(makeAppInfo(context, "NTV-PLUS TV", "3201809016901", "Generic"))
                add(makeAppInfo(context, "ArtHolaTV", "3201812017437", "Generic"))
                add(makeAppInfo(context, "tv2go", "3201901017648", "Generic"))
                add(makeAppInfo(context, "Interaktivni TV", "3201901017650", "Generic"))
                add(makeAppInfo(context, "ALTBalaji", "3201902017790", "Generic"))
                add(makeAppInfo(context, "World Surf League", "3201902017811", "Generic"))
                add(makeAppInfo(context, "Sprintel TV", "3201903017975", "Generic"))
                add(makeAppInfo(context, "Sheet Music Boss", "3201906018533", "Generic"))
                add(makeAppInfo(context, "Almazan Kitchen", "3201906018558", "Generic"))
                add(makeAppInfo(context, "Prime Asia TV", "3201908019062", "Generic"))
                add(makeAppInfo(context, "WP Pilot", "3201912019874", "Generic"))
                add(makeAppInfo(context, "Vivat TV Live", "3202001019954", "Generic"))
                add(makeAppInfo(context, "TVizio", "3202002020095", "Generic"))
                add(makeAppInfo(context, "SledovaniTV 2.0", "3202002020141", "Generic"))
                add(makeAppInfo(context, "LumiereSeries", "3202002020144", "Generic"))
                add(makeAppInfo(context, "Hoichoi", "3202002020145", "Generic"))
                add(makeAppInfo(context, "Club Baboo", "3202003020371", "Generic"))
                add(makeAppInfo(context, "HODTV", "3202004020519", "Generic"))
                add(makeAppInfo(context, "Jugnu Kids", "3202004020578", "Generic"))
                add(makeAppInfo(context, "Revry", "3202005020754", "Generic"))
                add(makeAppInfo(context, "Filmzie", "3202006020943", "Generic"))
                add(makeAppInfo(context, "Telemuslim", "3202006020994", "Generic"))
                add(makeAppInfo(context, "Wine TV", "3202006021015", "Generic"))
                add(makeAppInfo(context, "Kiddo", "3202006021109", "Generic"))
                add(makeAppInfo(context, "SmartCast", "3202007021321", "Generic"))
                add(makeAppInfo(context, "Artist", "3202007021408", "Generic"))
                add(makeAppInfo(context, "reteTV", "3202010021905", "Generic"))
                add(makeAppInfo(context, "Weverse", "3202012022420", "Generic"))
                add(makeAppInfo(context, "Classic Reruns TV", "3202012022517", "Generic"))
                add(makeAppInfo(context, "Novoe TV Smart", "3202012022544", "Generic"))
                add(makeAppInfo(context, "K-araoke", "3202101022762", "Generic"))
                add(makeAppInfo(context, "Sunny Farm", "3202102022970", "Generic"))
                add(makeAppInfo(context, "Zoomi - Free Educational TV", "3202103023289", "Generic"))
                add(makeAppInfo(context, "Videoland V2", "3202106024052", "Generic"))
                add(makeAppInfo(context, "Baby Hazel Nursery Rhymes", "3202107024349", "Generic"))
                add(makeAppInfo(context, "Atresplayer", "11101300901", "Generic"))

                // The list has no size limit and no sorting; it grows by one with each add, so its
                // final order is exactly the order of these lines, with the chained add after the
                // block placed last.
                add(makeAppInfo(context, "Kanal13", "3201508004622", "Generic"))
                add(makeAppInfo(context, "TV3", "3201902017785", "Generic"))
                add(makeAppInfo(context, "opal", "3201507004202", "Generic"))
                add(makeAppInfo(context, "SmartUP", "3201904018177", "Generic"))
                add(makeAppInfo(context, "EXXEN", "3202107024440", "Generic"))
                add(makeAppInfo(context, "Dirigent", "111399002300", "Generic"))
                add(makeAppInfo(context, "IPTVIliria", "111477000722", "Generic"))
                add(makeAppInfo(context, "BalkaniyumTV", "3201509005084", "Generic"))
                add(makeAppInfo(context, "ivi", "3201707014446", "Generic"))
                add(makeAppInfo(context, "KartinaTV", "3201709014853", "Generic"))
                add(makeAppInfo(context, "NoraGO", "3201804016166", "Generic"))
                add(makeAppInfo(context, "Kral", "3201909019187", "Generic"))
                add(makeAppInfo(context, "Shalom TV", "3201706012514", "Generic"))
                add(makeAppInfo(context, "Arpinet TV", "3201709014749", "Generic"))
                add(makeAppInfo(context, "Beefy", "3201801015599", "Generic"))
                add(makeAppInfo(context, "Artmotion", "3201801015680", "Generic"))
                add(makeAppInfo(context, "Plus TV", "3201802015810", "Generic"))
                add(makeAppInfo(context, "Revelation TV", "3201808016815", "Generic"))
                add(
                    makeAppInfo(
                        context,
                        "Manchester City Official App",
                        "3201812017530",
                        "Generic"
                    )
                )
                add(makeAppInfo(context, "Selfnet TV", "3201901017649", "Generic"))
                add(makeAppInfo(context, "Pixo", "3201905018459", "Generic"))
                add(makeAppInfo(context, "RC Buyer", "3201906018560", "Generic"))
                add(makeAppInfo(context, "sporttotal", "3201907018734", "Generic"))
                add(makeAppInfo(context, "Arena", "3201907018739", "Generic"))
                add(makeAppInfo(context, "Radio Maria", "3201911019711", "Generic"))
                add(makeAppInfo(context, "Home of Princess", "3202004020650", "Generic"))
                add(makeAppInfo(context, "Mumbo Jumbo Kids", "3202005020805", "Generic"))
                add(makeAppInfo(context, "ClipMyHorse.TV", "3202005020849", "Generic"))
                add(makeAppInfo(context, "APPUSERIES", "3202006021076", "Generic"))
                add(makeAppInfo(context, "Om Nom Official", "3202007021337", "Generic"))
                add(makeAppInfo(context, "WindowSight", "3202007021402", "Generic"))
                add(makeAppInfo(context, "Niio Art Player", "3202009021711", "Generic"))
                add(makeAppInfo(context, "Adultish", "3202009021791", "Generic"))
                add(makeAppInfo(context, "Gamepulz", "3202009021832", "Generic"))
                add(makeAppInfo(context, "Arena Cloud", "3202011022248", "Generic"))
                add(makeAppInfo(context, "SWAN GO", "3202012022373", "Generic"))
                add(makeAppInfo(context, "IPStreamz IPTV", "3202012022380", "Generic"))
                add(makeAppInfo(context, "Room IPTV", "3202012022629", "Generic"))
                add(makeAppInfo(context, "GECKO IPTV PLAYER", "3202102023070", "Generic"))
                add(makeAppInfo(context, "ZinaTV", "3202103023113", "Generic"))
                // apply returns its receiver, so after this last entry inside the block, the
                // chained add that follows the closing brace appends one more model to the same
                // list, and that model ends up as the fallback's final entry.
                add(makeAppInfo(context, "Aquarium TV", "3202103023338", "Generic"))
            }.add(
                makeAppInfo(
                    context,
                    "TMW Radio",
                    "3202105023898",
                    "Generic"
                )
            )
        } }
    }

    /**
     * Builds one TVAppModel from a title, an id string and an icon key. The key is lowercased with
     * Locale.ROOT and looked up in RendererRegistry.appIcons; a match is decoded into a Bitmap
     * from the context's resources, and a miss leaves the icon null. The key itself is not stored
     * in the model. Example: the arguments Generic and 3202009021832 give the key generic; with no
     * such key in appIcons, the result holds a null icon, the title and that id. It runs on the
     * calling thread, which is the caller's for the short list and the IO dispatcher for the
     * fallback.
     */
    fun makeAppInfo(
        context: Context,
        title: String,
        id: String,
        iconKeyIn: String
    ): TVAppModel {
        // A var is needed because the let lambda below assigns it; it stays null unless the key is
        // found and decodeResource returns a bitmap.
        var icon: Bitmap? = null
        // Locale.ROOT keeps the key match independent of the device language. Under a Turkish
        // default locale, "Internet".lowercase() gives "ınternet" with a dotless i and misses the
        // "internet" key; with ROOT it is always "internet". Keys in appIcons must therefore
        // be stored in lowercase.
        val iconKey = iconKeyIn.lowercase(Locale.ROOT)

        // A key absent from appIcons leaves icon null, and the model is still built, with no
        // icon.
        RendererRegistry.appIcons[iconKey]?.let {
            // BitmapFactory.decodeResource returns null rather than throwing when the resource
            // can't be opened or decoded, so a stale id in appIcons gives an entry without an
            // icon instead of a crash. Every call decodes a new Bitmap; nothing here caches it.
            icon = BitmapFactory.decodeResource(context.resources, it)
        }

        // The two strings share one type, so the compiler would not catch title and id being
        // swapped; keep title before id as written here.
        return TVAppModel(icon, title, id)
    }
}
