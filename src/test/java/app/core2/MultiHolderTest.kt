package app.core2

import android.app.Application
import android.view.ContextThemeWrapper
import androidx.compose.ui.unit.LayoutDirection
import org.robolectric.RuntimeEnvironment
import focus.FocusStateValue
import focus.FocusTargetNode
import node.LayoutNode
import okhttp3.Headers.Companion.headersOf
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import utils.FocusTransactions

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MultiHolderTest {
    @Test
    fun appListXmlOfRokuAndLgBecomesJson() {
        // Roku carries the id as an attribute and the name as element text; every attribute
        // becomes a JSON field, as "type" shows.
        val roku = MultiHolder("app", "", "id", "", "app", "apps", 10)
        val apps = roku.parseXmlToJson("""<apps><app id="12" type="appl">Netflix</app><app id="837">YouTube</app></apps>""".byteInputStream())
        assertEquals(listOf("12" to "Netflix", "837" to "YouTube"), apps.map { it.getString(roku.idKey as String) to it.getString(roku.nameKey as String) })
        assertEquals("appl", apps[0].getString("type"))

        // LG nests each field as a child element of data inside envelope; children not named here,
        // like extra, are dropped.
        val lg = MultiHolder("name", "number", "auid", "icon_name", "data", "envelope", 10)
        val xml = "<envelope><data><auid>0x1</auid><name>Netflix</name><extra><x/></extra><icon_name>nf</icon_name></data></envelope>"
        val app = lg.parseXmlToJson(xml.byteInputStream()).single()
        assertEquals("0x1 Netflix nf", "${app.getString("auid")} ${app.getString("name")} ${app.getString("icon_name")}")
        assertFalse(app.has("extra"))
    }

    @Test
    fun focusOwnerMovesFocusAndClearsIt() {
        // Scheduled work runs at once, so focus changes are done before the asserts.
        val owner = MultiHolder { it() }
        owner.quinary = LayoutDirection.Ltr
        val root = owner.primary as FocusTargetNode
        val rootLayout = LayoutNode(null, root)
        val first = FocusTargetNode()
        val second = FocusTargetNode()
        // A node made with a parent joins it as the next child, so first comes before second.
        LayoutNode(rootLayout, first)
        LayoutNode(rootLayout, second)
        assertTrue(FocusTransactions.requestFocus(first))

        // Direction 1 moves to the next target, 4 finds nothing past the last one, and 3 goes back
        // to first.
        assertTrue(owner.moveFocus(1))
        assertEquals(FocusStateValue.Active, second.focusState())
        assertEquals(FocusStateValue.Inactive, first.focusState())
        assertFalse(owner.moveFocus(4))
        assertTrue(owner.moveFocus(3))
        assertEquals(FocusStateValue.Active, first.focusState())
        // Previous from the first target wraps around to the last.
        assertTrue(owner.moveFocus(2))
        assertEquals(FocusStateValue.Active, second.focusState())

        // Clearing moves focus off the targets and back to the root, which becomes Active.
        owner.updateFocusState(false, true)
        assertEquals(FocusStateValue.Inactive, first.focusState())
        assertEquals(FocusStateValue.Active, root.focusState())
    }

    @Test
    fun appCompatTintTablesResolveColors() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat)
        val hooks = MultiHolder()
        // A tinted drawable resolves to a stateful color list.
        assertTrue(hooks.resolveColor(context, androidx.appcompat.R.drawable.abc_tab_indicator_material)!!.isStateful)
        val thumb = hooks.resolveColor(context, androidx.appcompat.R.drawable.abc_switch_thumb_material)!!
        val enabled = android.R.attr.state_enabled
        // Unstated, enabled-and-checked and enabled states each give a different thumb color.
        val colors = listOf(intArrayOf(), intArrayOf(enabled, android.R.attr.state_checked), intArrayOf(enabled)).map { thumb.getColorForState(it, 0) }
        assertEquals(3, colors.toSet().size)
        // An id with no tint table gives null.
        assertNull(hooks.resolveColor(context, 1))
    }

    @Test
    fun requestPrintsAndRebuilds() {
        val url = "http://127.0.0.1/query/apps".toHttpUrl()
        val request = MultiHolder(url, "GET", headersOf("a", "1", "b", "2"), null, mapOf(String::class.java to "t"))
        // toString lists headers as name:value and tags keyed by their class.
        assertEquals("Request{method=GET, url=$url, headers=[a:1, b:2], tags={class java.lang.String=t}}", request.toString())
        // newBuilder carries over the url, the headers and the tags.
        val rebuilt = request.newBuilder().build()
        assertEquals(url, rebuilt.url)
        assertEquals("2", rebuilt.header("b"))
        assertEquals("t", rebuilt.tag(String::class.java))
    }
}
