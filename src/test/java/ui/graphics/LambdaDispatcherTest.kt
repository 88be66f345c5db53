package ui.graphics

import android.app.Application
import android.graphics.Typeface
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import app.text.font.DispatchLambda
import app.text.font.FontWeight
import app.text.font.TypefaceRequest
import app.text.font.TypefaceRequestHolder
import listeners.ListenerOwner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LambdaDispatcherTest {
    /**
     * Every request carries FontSynthesis.All and a null last argument, so requests here differ
     * only in family, weight and style.
     */
    private fun request(family: FontFamily?, weight: FontWeight, style: FontStyle) =
        TypefaceRequest(family, weight, style, FontSynthesis.All, null)

    @Test
    fun typefacesResolveByFamilyAndStayCached() {
        val holder = TypefaceRequestHolder()
        // Kind 0 drops the family, so the default face comes back at the asked weight and style.
        val bold = DispatchLambda(0, holder).invoke(request(FontFamily.Serif, FontWeight.Bold, FontStyle.Italic)) as Typeface
        // Bold gives weight 700 and Italic gives the italic flag true.
        assertEquals(Typeface.create(Typeface.create(null as String?, Typeface.NORMAL), 700, true), bold)
        // The cache holds a State under the request with a null family, and assertSame shows it
        // holds the very face returned.
        assertSame(bold, holder.cache.cache[request(null, FontWeight.Bold, FontStyle.Italic)]!!.let { (it as androidx.compose.runtime.State<*>).value })
        // A different family still hits the same entry, since kind 0 keys the request without its
        // family.
        assertSame(bold, DispatchLambda(0, holder).invoke(request(FontFamily.Cursive, FontWeight.Bold, FontStyle.Italic)))

        // A generic family resolves by its own name; a font family of files is not the platform's to load.
        val serif = LambdaDispatcher(null, request(FontFamily.Serif, FontWeight.Normal, FontStyle.Normal), 16).invoke(null)
        // Normal weight gives 400 and Normal style gives a face that is not italic.
        assertEquals(Typeface.create(Typeface.create("serif", Typeface.NORMAL), 400, false), (serif as androidx.compose.runtime.State<*>).value)
        // runCatching keeps the thrown exception so its message can be checked.
        val files = runCatching { LambdaDispatcher(null, request(FontFamily(Typeface.DEFAULT), FontWeight.Normal, FontStyle.Normal), 16).invoke(null) }
        assertEquals("Could not load font", files.exceptionOrNull()!!.message)
    }

    @Test
    fun listenersAndScrollsGoThroughTheirKinds() {
        val owner = ListenerOwner()
        // Kind 15 adds the listener when invoked, and disposing its result removes it again.
        val attachment = LambdaDispatcher(owner, "listener", 15).invoke(null) as DisposableEffectResult
        assertEquals(listOf("listener"), owner.listeners.toList())
        attachment.dispose()
        assertTrue(owner.listeners.isEmpty())

        // A reversed scroll is negated on the way in and on the way out.
        val halfScope = object : ScrollScope {
            override fun scrollBy(pixels: Float) = pixels / 2
        }
        val logic = gestures.Modifier(Orientation.Vertical, reverseDirection = true)
        // Reversed, 10 becomes -10, the scope halves it to -5, and negating back gives 5.
        assertEquals(5f, (LambdaDispatcher(logic, halfScope, 11).invoke(Offset(0f, 10f)) as Offset).y)
        // Not reversed, -10 halves to -5 and keeps its sign.
        assertEquals(-5f, (LambdaDispatcher(gestures.Modifier(Orientation.Vertical, false), halfScope, 11).invoke(Offset(0f, -10f)) as Offset).y)
    }
}
