package app.text.spans

import android.app.Application
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.LocaleSpan
import android.text.style.ScaleXSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.InternalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.VerbatimTtsAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.platform.URLSpanCache
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp
import androidx.compose.ui.util.packInts
import app.brush.BrushProvider
import app.brush.BrushStyle
import app.text.value.TextFieldValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@OptIn(ExperimentalTextApi::class, InternalTextApi::class)
class SpannableBuilderTest {
    @Test
    fun styledRangesBecomeSpans() {
        val text = buildAnnotatedString {
            append("Hi ")
            // Style, TTS and URL annotations all cover only "TV", which starts at offset 3.
            pushStyle(SpanStyle(Color.Red, 10.sp, FontWeight.Bold, FontStyle.Italic, background = Color.Blue,
                textDecoration = TextDecoration.Underline + TextDecoration.LineThrough,
                textGeometricTransform = TextGeometricTransform(scaleX = 2f), localeList = LocaleList("fr")))
            pushTtsAnnotation(VerbatimTtsAnnotation("TV"))
            pushUrlAnnotation(UrlAnnotation("https://example.org"))
            append("TV")
        }
        val cache = URLSpanCache()
        // 10.sp at density 2 and font scale 1 becomes an absolute size of 10 × 2 = 20 px.
        val spannable = text.toSpannable(Density(2f), cache)
        // Each span type must appear exactly once and span exactly offsets 3 to 5.
        fun <T> one(type: Class<T>): T = spannable.getSpans(0, 5, type).single().also {
            assertEquals(3, spannable.getSpanStart(it))
            assertEquals(5, spannable.getSpanEnd(it))
        }
        assertEquals(Color.Red.toArgb(), one(ForegroundColorSpan::class.java).foregroundColor)
        assertEquals(20, one(AbsoluteSizeSpan::class.java).size)
        // Bold and italic combine into a single BOLD_ITALIC StyleSpan.
        assertEquals(Typeface.BOLD_ITALIC, one(StyleSpan::class.java).style)
        // Two combined decorations become two separate spans.
        assertNotNull(one(UnderlineSpan::class.java))
        assertNotNull(one(StrikethroughSpan::class.java))
        assertEquals(2f, one(ScaleXSpan::class.java).scaleX)
        assertEquals("fr", one(LocaleSpan::class.java).locale!!.language)
        assertEquals(Color.Blue.toArgb(), one(BackgroundColorSpan::class.java).backgroundColor)
        assertEquals("TV", one(TtsSpan::class.java).args.getString(TtsSpan.ARG_VERBATIM))
        val link = one(URLSpan::class.java)
        assertEquals("https://example.org", link.url)
        // The same cache hands back the same URLSpan object for the same annotation.
        assertSame(link, text.toSpannable(Density(2f), cache).getSpans(0, 5, URLSpan::class.java).single())

        // A selection past the end is clamped to the text.
        val value = TextFieldValue(AnnotatedString("hello"), packInts(2, 9))
        // packInts(2, 9) on a 5-character text keeps start 2 and cuts the end to 5.
        assertEquals(packInts(2, 5), value.selection)
        assertEquals("TextFieldValue(text='hello', selection=TextRange(2, 5), composition=null)", value.toString())
    }

    @Test
    fun paintAndBrushCarryWhatTheyDrawWith() {
        val paint = StyledTextPaint(2f)
        // The brush alpha of 0.5 is applied to the solid color's own alpha.
        paint.setBrush(SolidColor(Color.Green), Size.Unspecified, 0.5f)
        assertEquals(Color.Green.copy(alpha = 0.5f).toArgb(), paint.color)
        val gradient = LinearGradient(0f, 0f, 1f, 1f, 0, -1, android.graphics.Shader.TileMode.CLAMP)
        val shader = object : ShaderBrush() {
            override fun createShader(size: Size) = gradient
        }
        // A shader brush sets the shader it creates for the given size on the paint.
        paint.setBrush(shader, Size(10f, 10f), Float.NaN)
        assertSame(gradient, paint.shader)
        // A null brush removes the shader.
        paint.setBrush(null, Size.Unspecified, 1f)
        assertEquals(null, paint.shader)

        val dash = PathEffect.dashPathEffect(floatArrayOf(2f, 2f))
        // A Stroke sets style, width and cap, and its path effect becomes a platform
        // DashPathEffect.
        paint.setDrawStyle(Stroke(width = 3f, cap = StrokeCap.Round, pathEffect = dash))
        assertEquals(Paint.Style.STROKE, paint.style)
        assertEquals(3f, paint.strokeWidth)
        assertEquals(Paint.Cap.ROUND, paint.strokeCap)
        assertEquals(DashPathEffect::class.java, paint.pathEffect.javaClass)

        // Setting only LineThrough turns underline off.
        paint.setTextDecoration(TextDecoration.LineThrough)
        assertEquals(listOf(false, true), listOf(paint.isUnderlineText, paint.isStrikeThruText))

        val style = BrushStyle(shader, 0.25f)
        assertSame(shader, style.brush)
        // Styles with equal brush and alpha hash alike.
        assertEquals(BrushStyle(shader, 0.25f).hashCode(), style.hashCode())
        // Mode 0 returns the style's alpha.
        assertEquals(0.25f, BrushProvider(style, 0).invoke())
    }
}
