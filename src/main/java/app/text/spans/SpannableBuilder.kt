/*
 * Converts Compose text styling into Android framework spans and draws multi-paragraph text.
 * toSpannable copies an AnnotatedString's text into a SpannableString and then makes three passes.
 * The first turns span styles into color, size, style, decoration, scale, locale and background
 * spans. The second turns VerbatimTtsAnnotation ranges into TtsSpans, and the third turns
 * UrlAnnotation ranges into URLSpans taken from the caller's URLSpanCache. Every span uses
 * SPAN_EXCLUSIVE_EXCLUSIVE over its range, so text inserted at either edge does not inherit it.
 * Visibility errors are suppressed for the whole file so that the internal Compose text helpers it
 * imports compile.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalTextApi::class, InternalTextApi::class)

package app.text.spans

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ScaleXSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.InternalTextApi
import androidx.compose.ui.text.MultiParagraph
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.UrlAnnotation
import androidx.compose.ui.text.VerbatimTtsAnnotation
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intersect
import androidx.compose.ui.text.platform.URLSpanCache
import androidx.compose.ui.text.platform.extensions.LocaleListHelperMethods
import androidx.compose.ui.text.platform.extensions.setColor
import androidx.compose.ui.text.platform.extensions.setFontSize
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextForegroundStyle
import androidx.compose.ui.unit.Density
import ui.graphics.Color

/**
 * Built with the deprecated Boolean constructor, which takes includeFontPadding, so this style
 * turns font padding off.
 */
@Suppress("DEPRECATION")
val DEFAULT_SPAN_OPTIONS = PlatformTextStyle(false)

/**
 * Paints paragraphs from top to bottom. Each paint call draws at the canvas's current origin, and
 * the translate after it moves that origin down by the paragraph's height. With heights 20 and 30,
 * the second paragraph draws at y 20 and the canvas ends shifted by 50. The shift is not undone,
 * so a caller that needs the original origin must save and restore the canvas. A null canvas or
 * brush throws NullPointerException.
 */
fun MultiParagraph.drawParagraphs(
    canvas: Canvas?,
    brush: Brush?,
    alpha: Float,
    shadow: Shadow?,
    textDecoration: TextDecoration?,
    drawStyle: DrawStyle?,
) {
    val paragraphsList = paragraphInfoList
    for (index in paragraphsList.indices) {
        paragraphsList[index].paragraph.paint(canvas!!, brush!!, alpha, shadow, textDecoration, drawStyle)
        canvas!!.translate(0f, paragraphsList[index].paragraph.height)
    }
}

/**
 * Creates a [SpannableString] containing information provided by an
 * [AnnotatedString].
 *
 * @param linkCache A [URLSpanCache] to reuse spans.
 */
fun AnnotatedString.toSpannable(
    density: Density,
    linkCache: URLSpanCache
): SpannableString {
    val spannable = SpannableString(text)

    run {
        // A null span style list skips the whole first pass.
        val spanStyles = spanStyles ?: return@run

        for (i in spanStyles.indices) {
            val styleRange = spanStyles[i]
            val spanStyle = styleRange.item
            // The packed 64-bit Compose color value is read as a Long and compared with the
            // foreground style's own color below.
            val color = spanStyle.color.value.toLong()
            val foregroundStyle = spanStyle.textForegroundStyle
            // The brush is reused when the colors match. Otherwise Unspecified maps to
            // the Unspecified style and any other color is wrapped in a color style.
            val foregroundColor = if (Color.isEqualTo(color, foregroundStyle.color.value.toLong())) {
                foregroundStyle
            } else {
                when (color) {
                    Color.Unspecified -> TextForegroundStyle.Unspecified
                    else -> TextForegroundStyle.from(ComposeColor(color.toULong()))
                }
            }.color
            // Foreground color and font size are applied for every style range, and the font size
            // is resolved through density.
            spannable.setColor(
                foregroundColor,
                styleRange.start,
                styleRange.end
            )
            spannable.setFontSize(
                spanStyle.fontSize,
                density,
                styleRange.start,
                styleRange.end
            )
            // A StyleSpan is added only when a weight or a style is set. A missing weight counts
            // as Normal, and a missing style counts as value 0, which is FontStyle.Normal.
            if (spanStyle.fontWeight != null || spanStyle.fontStyle != null) {
                val fontWeight = spanStyle.fontWeight ?: FontWeight.Normal
                val fontStyle = spanStyle.fontStyle?.value ?: 0
                // Bold means at or above Bold's weight: W600 is not bold, while W700 and W900 are.
                val isBold = fontWeight.weight.compareTo(FontWeight.Bold.weight) >= 0
                val isItalic = FontStyle(fontStyle) == FontStyle.Italic
                // Bold with italic gives BOLD_ITALIC, italic alone gives ITALIC, bold alone gives
                // BOLD, and neither gives NORMAL.
                spannable.setSpan(
                    StyleSpan(
                        if (isItalic && isBold) {
                            Typeface.BOLD_ITALIC
                        } else if (!isBold) {
                            if (isItalic) Typeface.ITALIC else Typeface.NORMAL
                        } else {
                            Typeface.BOLD
                        }
                    ),
                    styleRange.start, styleRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spanStyle.textDecoration?.let { textDecoration ->
                val mask = textDecoration.mask
                // (mask or 1) equals mask only when bit 1 is set. Mask 3 adds both an
                // UnderlineSpan and a StrikethroughSpan, while None, with mask 0, adds neither.
                if ((mask or 1) == mask) {
                    spannable.setSpan(
                        UnderlineSpan(),
                        styleRange.start,
                        styleRange.end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                if ((mask or 2) == mask) {
                    spannable.setSpan(
                        StrikethroughSpan(),
                        styleRange.start,
                        styleRange.end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // Only the horizontal scale of the geometric transform becomes a span.
            spanStyle.textGeometricTransform?.let {
                spannable.setSpan(
                    ScaleXSpan(it.scaleX),
                    styleRange.start,
                    styleRange.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spanStyle.localeList?.let {
                spannable.setSpan(
                    LocaleListHelperMethods.localeSpan(it),
                    styleRange.start,
                    styleRange.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The background span is added only when the packed value differs from Unspecified,
            // and the color is converted to ARGB.
            if (spanStyle.background.value.toLong() != Color.Unspecified) {
                spannable.setSpan(
                    BackgroundColorSpan(spanStyle.background.toArgb()),
                    styleRange.start,
                    styleRange.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    run {
        // Only VerbatimTtsAnnotation annotations that intersect 0..text.length get a TtsSpan. Null
        // annotations give an empty list.
        val verbatimTtsAnnotations = annotations
            ?.filter { range ->
                when (range.item) {
                    is VerbatimTtsAnnotation -> intersect(0, text.length, range.start, range.end)
                    else -> false
                }
            }
            ?: emptyList()

        for (i in verbatimTtsAnnotations.indices) {
            val range = verbatimTtsAnnotations[i]

            // The cast holds because the filter kept only VerbatimTtsAnnotation items. Each one
            // becomes a verbatim TtsSpan built from its string.
            spannable.setSpan(
                TtsSpan.VerbatimBuilder((range.item as VerbatimTtsAnnotation).verbatim).build(),
                range.start,
                range.end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    run {
        // Only UrlAnnotation annotations that intersect the text are turned into URLSpans.
        val annotations = annotations
            ?.filter { range ->
                when (range.item) {
                    is UrlAnnotation -> intersect(0, text.length, range.start, range.end)
                    else -> false
                }
            }
            ?: emptyList()

        for (i in annotations.indices) {
            val range = annotations[i]
            // The cast holds because the filter kept only UrlAnnotation items.
            val urlAnnotation = range.item as UrlAnnotation

            // The cache keeps its spans weakly keyed by annotation. Equal annotations share
            // one URLSpan across calls, and an entry can drop once its key is only weakly
            // reachable.
            val span = linkCache.toURLSpan(urlAnnotation)

            // The cache's result is cast to URLSpan before it is attached.
            spannable.setSpan(
                span as URLSpan,
                range.start,
                range.end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    // A new SpannableString is returned on every call, and only the URLSpans can be shared with
    // earlier results through the cache.
    return spannable
}
