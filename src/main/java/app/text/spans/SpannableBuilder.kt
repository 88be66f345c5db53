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
import java.util.WeakHashMap
import app.brush.DefaultStyle
import app.brush.SolidColorStyle
import app.brush.TextDecoration
import app.cache.LinkCache
import app.spanutil.SpanUtils
import app.text.annotated.AnnotatedText
import app.text.annotated.LinkRange
import app.text.annotated.ParagraphList
import app.text.annotated.RangeUtils
import app.text.annotated.VerbatimRange
import app.text.font.FontStyle
import app.text.font.FontWeight
import app.text.locale.LocaleSpanFactory
import ui.drawstyle.DrawStyle
import ui.graphics.Brush
import ui.graphics.Canvas
import ui.graphics.Color
import ui.graphics.Shadow
import app.density.Density

val DEFAULT_SPAN_OPTIONS = SpanOptions(false)

fun ParagraphList.drawParagraphs(
    canvas: Canvas?,
    brush: Brush?,
    alpha: Float,
    shadow: Shadow?,
    textDecoration: TextDecoration?,
    drawStyle: DrawStyle?,
) {
    // Each paragraph draws at the current origin, then the canvas moves down by its height, so
    // paragraphs stack. The canvas stays offset by the total height afterwards. An empty list
    // never touches the canvas.
    val paragraphsList = paragraphInfoList
    for (index in paragraphsList.indices) {
        paragraphsList[index].paragraph.draw(canvas, brush, alpha, shadow, textDecoration, drawStyle)
        canvas!!.translate(0f, paragraphsList[index].paragraph.height())
    }
}

/**
 * Creates a [SpannableString] containing information provided by an
 * [AnnotatedText].
 *
 * @param linkCache A [LinkCache] to reuse spans.
 */
fun AnnotatedText.toSpannable(
    density: Density,
    linkCache: LinkCache
): SpannableString {
    val spannable = SpannableString(text)

    run {
        // Null spanStyles skips only this block; annotations below are still applied.
        val spanStyles = spanStyles ?: return@run

        for (i in spanStyles.indices) {
            val styleRange = spanStyles[i]
            val spanStyleRange = styleRange.item
            val weakSpan = spanStyleRange.foregroundStyle.color()
            val brush = spanStyleRange.foregroundStyle
            // The brush is reused when the colors match. Otherwise Unspecified maps to
            // DefaultStyle and any other color is wrapped in SolidColorStyle.
            val scope = if (Color.areEqual(weakSpan, brush.color())) {
                brush
            } else {
                when (weakSpan) {
                    Color.Unspecified -> DefaultStyle.INSTANCE
                    else -> SolidColorStyle(weakSpan)
                }
            }.color()
            SpanUtils.setSpanColor(
                spannable,
                scope,
                styleRange.start,
                styleRange.end
            )
            SpanUtils.setSpanFill(
                spannable,
                spanStyleRange.fontSize,
                density,
                styleRange.start,
                styleRange.end
            )
            // A StyleSpan is added only when weight or style is set. A missing weight counts as
            // Normal and a missing style as 0.
            if (spanStyleRange.fontWeight != null || spanStyleRange.fontStyle != null) {
                val fontWeight = spanStyleRange.fontWeight ?: FontWeight.Normal
                val fontStyle = spanStyleRange.fontStyle?.value ?: 0
                // Any weight from Bold upward counts as bold. isItalic holds only for style value
                // 1.
                val isBold = fontWeight.weight.compareTo(FontWeight.Bold.weight) >= 0
                val isItalic = FontStyle.areEqual(fontStyle, 1)
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps spans from growing when text is inserted at their
                // edges.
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
            spanStyleRange.textDecoration?.let { textDecoration ->
                val mask = textDecoration.mask
                // Bit 1 adds an UnderlineSpan and bit 2 a StrikethroughSpan, so mask 3 adds both
                // over the same range.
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
            spanStyleRange.geometricTransform?.let {
                spannable.setSpan(
                    ScaleXSpan(it.scaleX),
                    styleRange.start,
                    styleRange.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            spanStyleRange.localeList?.let {
                spannable.setSpan(
                    LocaleSpanFactory.INSTANCE.create(it),
                    styleRange.start,
                    styleRange.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // An Unspecified background adds no span.
            if (spanStyleRange.background != Color.Unspecified) {
                spannable.setSpan(
                    BackgroundColorSpan(Brush.toArgb(spanStyleRange.background)),
                    styleRange.start,
                    styleRange.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    run {
        // Only VerbatimRange annotations that intersect 0..text.length get a TtsSpan. Null
        // annotations give an empty list.
        val verbatimTtsAnnotations = annotations
            ?.filter { range ->
                when (range.item) {
                    is VerbatimRange -> RangeUtils.intersects(0, text.length, range.start, range.end)
                    else -> false
                }
            }
            ?: emptyList()

        for (i in verbatimTtsAnnotations.indices) {
            val range = verbatimTtsAnnotations[i]

            spannable.setSpan(
                TtsSpan.VerbatimBuilder(null).build(),
                range.start,
                range.end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    run {
        // Only LinkRange annotations that intersect the text are turned into URLSpans.
        val annotations = annotations
            ?.filter { range ->
                when (range.item) {
                    is LinkRange -> RangeUtils.intersects(0, text.length, range.start, range.end)
                    else -> false
                }
            }
            ?: emptyList()

        for (i in annotations.indices) {
            val range = annotations[i]
            val linkRange = range.item as LinkRange

            // The cache value is treated as a WeakHashMap keyed by LinkRange. Equal ranges share
            // one URLSpan across calls, and an entry can drop once its key is only weakly
            // reachable.
            @Suppress("UNCHECKED_CAST")
            val cachedSpans = linkCache.value as WeakHashMap<Any?, Any?>
            var span = cachedSpans[linkRange]
            if (span == null) {
                // The span is created with a null URL.
                span = URLSpan(null as String?)
                cachedSpans[linkRange] = span
            }

            spannable.setSpan(
                span as URLSpan,
                range.start,
                range.end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    return spannable
}
