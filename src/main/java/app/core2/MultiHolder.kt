/*
 * Holds up to six untyped slot values whose meaning is set by the integer kind, so one class
 * serves as a camera metering surface source (kind 0), a focus owner (kind 3), an HTTP request
 * (kind 13), a group of dependency providers, an XML field mapping, a tint lookup table and a
 * group of item sets. Each secondary constructor fixes the kind and fills the slots that kind
 * uses. All other methods read slots by casting them to the types they expect, and they throw at
 * the first cast when called on a holder of another kind. Only toString and get branch on kind
 * themselves. The focus methods share the root node in primary and the transaction manager in
 * tertiary, and the camera constructor must store its size and config before createSurfaceSession
 * reads them.
 */
package app.core2

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.Log
import android.util.Size
import android.util.Xml
import android.view.Surface
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.R
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.ResourceManagerInternal
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.camera2.internal.compat.workaround.SupportedRepeatingSurfaceSize
import androidx.camera.core.DynamicRange
import androidx.camera.core.Logger
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.ImmediateSurface
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.SessionConfig.CloseableErrorListener
import androidx.camera.core.impl.utils.CompareSizesByArea
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.Futures
import androidx.compose.ui.unit.LayoutDirection
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import dispatch.DispatchQueue
import androidx.lifecycle.Lifecycle

import androidx.appcompat.widget.ThemeUtils
import appcompat.ThemeColors

import callbacks.FocusFoundCallback

import collection.ObjectVector

import com.google.android.gms.common.wrappers.Wrappers
import com.google.android.gms.signin.SignInOptions

import compat.FormSettings

import consent.AppConfig
import consent.CompositeHolder
import consent.ConsentInfoSource
import consent.ConsentLoader
import consent.ConsentStorage
import consent.FormLoader
import consent.MainThread
import consent.RequestFactory

import focus.FocusCallbacks
import focus.FocusController
import focus.FocusDirection
import focus.FocusOwnerModifier
import focus.FocusRequester
import focus.FocusRequesterNode
import focus.FocusStateValue
import focus.FocusTargetNode
import focus.FocusTransactionManager

import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.http2.Http2Connection

import invalidation.InvalidationTracker

import java.io.IOException
import java.io.InputStream
import java.util.Collections
import java.util.TreeMap

import javax.inject.Provider

import kotlinx.coroutines.Job

import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.internal.Ref

import modifier.ModifierNode

import node.DelegatingNode
import node.LayoutNode
import node.NodeUtils
import node.TailNode

import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

import utils.FocusSearch
import utils.FocusTransactions
import utils.FocusTraversal
import utils.OneDimensionalFocusSearch

import java.util.Objects
import java.util.concurrent.Executor

// The meaning of the six slots depends on kind.
class MultiHolder(@JvmField val kind: Int) : Provider<Any?>, FocusController {

    /**
     * The slots are public and mutable, and nothing checks them against kind. A slot holding the
     * wrong type or null fails only when a method casts it, which for the camera and focus kinds
     * can happen long after construction.
     */
    @JvmField var primary: Any? = null
    @JvmField var secondary: Any? = null
    @JvmField var tertiary: Any? = null
    @JvmField var quaternary: Any? = null
    @JvmField var quinary: Any? = null
    @JvmField var senary: Any? = null

    // Kind 10, an app list's field mapping: the name, number, id and icon keys, then the item and
    // root tags of the TV's app-list XML.
    val nameKey: Any? get() = primary
    /**
     * parseXmlToJson reads this slot in two ways: as the name whose presence as an attribute makes
     * an item's own text its primary value, and as one of the child tags it copies.
     */
    val idKey: Any? get() = tertiary
    val iconKey: Any? get() = quaternary

    // Kind 9, the settings screen's view binding: the root and its five rows.
    val root: Any? get() = primary
    /**
     * These getters only give the slots other names and return whatever the six-slot constructor
     * was handed, so the argument order there decides which view each name yields.
     */
    val purchaseView: Any? get() = secondary
    val moreAppsView: Any? get() = tertiary
    val contactView: Any? get() = quaternary
    val developerPageView: Any? get() = quinary
    val subscriptionView: Any? get() = senary

    /**
     * No slot is checked or copied. The caller must pass values in the order the chosen kind's
     * methods read them, and may pass null for slots that kind never reads.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?,
                quaternary: Any?, quinary: Any?, senary: Any?, kind: Int): this(kind) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.quaternary = quaternary
        this.quinary = quinary
        this.senary = senary
    }

    /**
     * Kind 6. The application context is kept instead of the one passed in, so the holder does not
     * retain a shorter-lived context such as an activity. quaternary and quinary stay null, and
     * the sorted map starts empty.
     */
    constructor(context: Context, label: String): this(6) {
        primary = context.applicationContext
        secondary = label
        tertiary = TreeMap<Any?, Any?>()
        val packageName = context.packageName
        val versionLabel: String = try {
            // Builds "package-version", for example "pkg-2.0" for package "pkg" with version name
            // "2.0". A null version name is appended as the text "null" by string concatenation.
            packageName + "-" + Wrappers.packageManager(context).getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("Ads", "Unable to get package version name for reporting", e)
            "$packageName-missing"
        }
        // senary carries the label built above, so a missing package yields "pkg-missing" rather
        // than an exception.
        senary = versionLabel
    }

    /**
     * Kind 11. primary and secondary both end up as unmodifiable sets of the accounts given, with
     * null meaning none. tertiary and quaternary hold the client names, and quinary holds the
     * default sign-in options.
     */
    constructor(set: Set<*>?, clientPackageName: String?, clientClassName: String?): this(11) {
        val defaults = SignInOptions.zaa
        val accounts: Set<Any?> = if (set == null) {
            Collections.emptySet()
        } else {
            // unmodifiableSet returns a read-only view, so later changes the caller makes to its
            // own set still show through primary.
            Collections.unmodifiableSet(set)
        }
        primary = accounts
        val map = Collections.emptyMap<Any?, Any?>()
        tertiary = clientPackageName
        quaternary = clientClassName
        quinary = defaults
        // secondary is built from a fresh HashSet, so unlike primary it is detached from the
        // caller's set and keeps the contents as they were at construction.
        val copy = HashSet<Any?>(accounts)
        val iterator = map.values.iterator()
        if (iterator.hasNext()) {
            copy.addAll(iterator.next() as Collection<*>)
        }
        secondary = Collections.unmodifiableSet(copy)
    }

    /**
     * Kind 13. The slots hold the request parts as given. toString and newBuilder cast headers and
     * tags to non-null types, so both must be non-null before those calls; the body may be null.
     */
    constructor(url: HttpUrl, method: String, headers: Headers?, body: RequestBody?, tags: Map<*, *>?): this(13) {
        primary = url
        secondary = method
        tertiary = headers
        quaternary = body
        quinary = tags
    }

    /**
     * Kind 14. secondary is a plain object used as the lock for the three insertion-ordered sets
     * in tertiary, quaternary and quinary; getFirstSetCopy and getAllItems synchronize on it.
     */
    constructor(executor: Executor): this(14) {
        secondary = Any()
        tertiary = LinkedHashSet<Any?>()
        quaternary = LinkedHashSet<Any?>()
        quinary = LinkedHashSet<Any?>()
        // The converter receives this holder before primary is assigned, so the executor is not
        // yet in place while the converter's constructor runs.
        senary = KNotificationToLoggerConverter(this)
        primary = executor
    }

    /**
     * Kind 3, the focus owner. quinary, the layout direction, stays null here, and moveFocus
     * throws UninitializedPropertyAccessException until it is assigned.
     */
    constructor(onRequestApplyChanges: (() -> Unit) -> Unit): this(3) {
        primary = FocusTargetNode()
        secondary = InvalidationTracker(onRequestApplyChanges)
        tertiary = FocusTransactionManager()
        quaternary = FocusOwnerModifier(this)
    }

    /**
     * Kind 8. The layout argument is not stored; the button, the view and the four texts fill the
     * six slots in argument order.
     */
    constructor(layout: ConstraintLayout, button: ImageButton, view: View, firstText: TextView,
                secondText: TextView, thirdText: TextView, fourthText: TextView): this(8) {
        primary = button
        secondary = view
        tertiary = firstText
        quaternary = secondText
        quinary = thirdText
        senary = fourthText
    }

    /**
     * Kind 12. These are six tables of drawable ids. resolveColor tests membership in secondary,
     * quinary and senary with containsInt, so the table an id sits in decides which tint it gets.
     */
    constructor(): this(12) {
        primary = intArrayOf(2131230836, 2131230834, 2131230760)
        secondary = intArrayOf(2131230784, 2131230819, 2131230791, 2131230786, 2131230787, 2131230790, 2131230789)
        tertiary = intArrayOf(2131230833, 2131230835, 2131230777, 2131230829, 2131230830, 2131230831, 2131230832)
        quaternary = intArrayOf(2131230809, 2131230775, 2131230808)
        quinary = intArrayOf(2131230827, 2131230837)
        senary = intArrayOf(2131230763, 2131230769, 2131230764, 2131230770)
    }

    /**
     * Kind 0. Picks a repeating output size and stores it in quaternary, then builds the session
     * into secondary. createSurfaceSession relies on tertiary and quaternary being set first, and
     * it also writes primary and senary.
     */
    constructor(characteristics: CameraCharacteristicsCompat, sizeSource: PreviewSizeSource,
                resetCallback: SurfaceResetCallback): this(0) {
        val sizeQuirk = SupportedRepeatingSurfaceSize()
        var previous: Size? = null
        // No error listener exists yet, so createSurfaceSession has nothing to close on its first
        // run.
        senary = null
        tertiary = RepeatingSurfaceConfig()
        quinary = resetCallback
        var sizes: Array<Size>? = characteristics.streamConfigurationMapCompat.getOutputSizes(34)
        var chosen: Size? = null
        if (sizes != null) {
            // On one specific brand and model, the quirk drops sizes below its minimum before any
            // choice is made.
            sizes = sizeQuirk.getSupportedSizes(sizes)
            // The list is backed by the array, so sorting it sorts the array too.
            val sortedSizes = sizes.asList() as MutableList<Size>
            // The scan below depends on this ascending sort by area, because it stops at the first
            // size that matches or exceeds the target.
            Collections.sort(sortedSizes, CompareSizesByArea())
            val previewSize = sizeSource.previewSize()
            // Target area: the preview area, at most 640x480.
            val maxArea = Math.min(previewSize.width.toLong() * previewSize.height, 307200L)
            // Worked examples with a 307200 target: sizes 320x240 and 640x480 give 640x480 by
            // exact match. Sizes 320x240 and 800x600 give 320x240, the last size below the target.
            // If the very first size already exceeds the target, previous is still null.
            for (candidate in sizes) {
                val area = candidate.width.toLong() * candidate.height
                if (area == maxArea) {
                    chosen = candidate
                    break
                }
                if (area > maxArea) {
                    chosen = previous
                    break
                }
                previous = candidate
            }
            // Reached when there is no exact match and either every size is smaller than the
            // target or the first size is already larger. Both cases fall back to the smallest
            // size. An empty list would make this index throw.
            if (chosen == null) {
                chosen = sortedSizes[0]
            }
        } else {
            Logger.w("MeteringRepeating", "Can not get output size list.")
            // Without a size list, the texture buffer is sized 0x0 and the session is still built.
            chosen = Size(0, 0)
        }
        quaternary = chosen
        Logger.d("MeteringRepeating", "MeteringSession SurfaceTexture size: $chosen")
        // Must run last, because it reads the size and config stored above and sets primary to the
        // new surface and senary to its error listener.
        secondary = createSurfaceSession()
    }

    constructor(lifecycle: Lifecycle, state: Lifecycle.State, job: Job,
                queue: DispatchQueue): this(7) {
        primary = lifecycle
        secondary = state
        tertiary = job
        quaternary = queue
    }

    constructor(taskRunner: TaskRunner): this(16) {
        primary = taskRunner
        senary = Http2Connection.Listener.REFUSE_INCOMING_STREAMS
    }

    companion object {
        /**
         * Linear scan used by resolveColor; an empty array returns false.
         */
        @JvmStatic
        fun containsInt(intArray: IntArray, i: Int): Boolean {
            for (i2 in intArray) {
                if (i2 == i) {
                    return true
                }
            }
            return false
        }

        /**
         * Builds a button tint with disabled, pressed, focused and default states. ColorStateList
         * returns the color of the first state set that matches, so the empty set must come last
         * as the fallback. Pressed and focused both composite the highlight over the base; with
         * base 0, which is fully transparent, the result is the highlight itself.
         */
        @JvmStatic
        fun buildColorStateList(context: Context, baseColor: Int): ColorStateList {
            val colors = IntArray(4)
            val highlight = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlHighlight)
            colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorButtonNormal)
            val pressedColor = ColorUtils.compositeColors(highlight, baseColor)
            colors[1] = pressedColor
            val focusedColor = ColorUtils.compositeColors(highlight, baseColor)
            colors[2] = focusedColor
            colors[3] = baseColor
            val states = arrayOfNulls<IntArray>(4)
            states[0] = ThemeColors.DISABLED_STATE_SET
            states[1] = ThemeColors.PRESSED_STATE_SET
            states[2] = ThemeColors.FOCUSED_STATE_SET
            states[3] = ThemeColors.EMPTY_STATE_SET
            return ColorStateList(states, colors)
        }

        /**
         * size is a dimension resource id, not a pixel count. Both drawables become square bitmaps
         * of that size. The progress layer is a horizontally repeating copy of the background
         * bitmap, placed above the secondary-progress layer.
         */
        @JvmStatic
        fun createProgressDrawable(drawableManager: ResourceManagerInternal, context: Context, size: Int): LayerDrawable {
            val dimensionPixelSize = context.resources.getDimensionPixelSize(size)
            val primaryDrawable = drawableManager.getDrawable(context, 2131230823)
            val secondaryDrawable = drawableManager.getDrawable(context, 2131230824)

            // Reuses a bitmap drawable of the right size, otherwise renders the drawable into one.
            fun getBitmapDrawable(drawable: Drawable): BitmapDrawable {
                return if (!(drawable is BitmapDrawable &&
                            drawable.intrinsicWidth == dimensionPixelSize &&
                            drawable.intrinsicHeight == dimensionPixelSize)) {
                    // Example: with a dimension of 16 px, any other drawable is drawn into a 16x16
                    // ARGB_8888 bitmap, while a BitmapDrawable that is already 16x16 is returned
                    // as is.
                    val createBitmap = Bitmap.createBitmap(
                        dimensionPixelSize,
                        dimensionPixelSize,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(createBitmap)
                    drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize)
                    drawable.draw(canvas)
                    BitmapDrawable(createBitmap)
                } else {
                    drawable
                }
            }

            val bitmapDrawable1 = getBitmapDrawable(primaryDrawable)
            // A new drawable is built around the same bitmap, so setting its tile mode leaves
            // layer 0 unchanged.
            val bitmapDrawable2 = BitmapDrawable(bitmapDrawable1.bitmap)
            bitmapDrawable2.setTileModeX(Shader.TileMode.REPEAT)

            val bitmapDrawable3 = getBitmapDrawable(secondaryDrawable)

            return LayerDrawable(
                arrayOf(
                    bitmapDrawable1 as Drawable,
                    bitmapDrawable3 as Drawable,
                    bitmapDrawable2 as Drawable
                )
            ).apply {
                // These standard ids let progress widgets find each layer by its role.
                setId(0, android.R.id.background)
                setId(1, android.R.id.secondaryProgress)
                setId(2, android.R.id.progress)
            }
        }

        // Returns the text of the current element if it is named tag, "" if it has no text.
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun readText(tag: String, parser: XmlPullParser): String? {
            // If the current tag has another name, case ignored, this returns null without moving
            // the parser.
            if (!parser.name.equals(tag, ignoreCase = true)) {
                return null
            }
            val text: String?
            if (parser.next() == XmlPullParser.TEXT) {
                // nextTag moves from the text to the element's end tag, so callers resume after
                // the element. An element that closes at once is already on its end tag in the
                // empty case.
                text = parser.text
                parser.nextTag()
            } else {
                text = ""
            }
            return text
        }

        @JvmStatic
        fun applyTintForDrawable(drawable: Drawable, color: Int, mode: PorterDuff.Mode?) {
            // Mutated first, so the filter is not shared with other drawables from the same
            // resource. A null mode uses SRC_IN.
            drawable.mutate().colorFilter = ResourceManagerInternal.getPorterDuffColorFilter(color, mode ?: PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Only kind 13 gets a custom form; all other kinds keep the default text from super.toString.
     */
    override fun toString(): String {
        return super.toString().run {
            when (kind) {
                // Example: method "GET" with two headers and no tags gives Request{method=GET,
                // url=..., headers=[A:1, B:2]}. Empty headers or empty tags leave out their part.
                13 -> {
                    val builder = StringBuilder()
                    builder.append("Request{method=")
                    builder.append(secondary as String)
                    builder.append(", url=")
                    builder.append(primary as HttpUrl)
                    val headers = tertiary as Headers
                    if (headers.size != 0) {
                        builder.append(", headers=[")
                        val iterator = headers.iterator()
                        var i = 0
                        while (true) {
                            if (!iterator.hasNext()) {
                                break
                            }
                            val nextIndex = i + 1
                            // Headers iterates as name and value pairs; i only decides whether a
                            // separator goes before an entry.
                            val header = iterator.next() as Pair<*, *>
                            val name = header.first as String
                            val value = header.second as String
                            if (i > 0) {
                                builder.append(", ")
                            }
                            builder.append(name)
                            builder.append(':')
                            builder.append(value)
                            i = nextIndex
                        }
                        builder.append(']')
                    }
                    val unmodifiableMap = quinary as Map<*, *>
                    if (!unmodifiableMap.isEmpty()) {
                        builder.append(", tags=")
                        builder.append(unmodifiableMap)
                    }
                    builder.append('}')
                    builder.toString()
                }
                else -> this
            }
        }
    }

    /**
     * Maps a drawable id to its tint list, or returns null when the id gets none. Explicit ids are
     * tried first, then the tables of a kind 12 holder, where the first table containing the id
     * wins.
     */
    fun resolveColor(context: Context, drawableId: Int): ColorStateList? {
        when (drawableId) {
            2131230767 -> {
                return buildColorStateList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorAccent))
            }
            2131230762 -> {
                // A zero base color makes the pressed and focused colors equal the highlight
                // color.
                return buildColorStateList(context, 0)
            }
            2131230768 -> {
                return buildColorStateList(context, ThemeUtils.getThemeAttrColor(context, R.attr.colorButtonNormal))
            }
            2131230780 -> {
                return AppCompatResources.getColorStateList(context, 2131099669)
            }
            2131230821, 2131230822 -> {
                return AppCompatResources.getColorStateList(context, 2131099671)
            }
            2131230825 -> {
                val thumbColors = IntArray(3)
                val states = arrayOfNulls<IntArray>(3)
                // The thumb list has disabled, checked and default entries, in that order.
                val themeList = ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorSwitchThumbNormal)
                // A stateful theme list keeps its own disabled and default colors. Otherwise both
                // come from the single attribute color, with the disabled one derived by
                // getDisabledThemeAttrColor.
                if (themeList != null && themeList.isStateful) {
                    val disabledState = ThemeColors.DISABLED_STATE_SET
                    states[0] = disabledState
                    thumbColors[0] = themeList.getColorForState(disabledState, 0)
                    states[1] = ThemeColors.CHECKED_STATE_SET
                    thumbColors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated)
                    states[2] = ThemeColors.EMPTY_STATE_SET
                    thumbColors[2] = themeList.defaultColor
                } else {
                    states[0] = ThemeColors.DISABLED_STATE_SET
                    thumbColors[0] = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal)
                    states[1] = ThemeColors.CHECKED_STATE_SET
                    thumbColors[1] = ThemeUtils.getThemeAttrColor(context, R.attr.colorControlActivated)
                    states[2] = ThemeColors.EMPTY_STATE_SET
                    thumbColors[2] = ThemeUtils.getThemeAttrColor(context, R.attr.colorSwitchThumbNormal)
                }
                return ColorStateList(states, thumbColors)
            }
            2131230826 -> {
                return AppCompatResources.getColorStateList(context, 2131099672)
            }
            else -> {
                when {
                    // Casting secondary, quinary and senary to IntArray requires a kind 12 holder,
                    // so any other kind fails here for ids not matched above.
                    containsInt(secondary as IntArray, drawableId) -> {
                        return ThemeUtils.getThemeAttrColorStateList(context, R.attr.colorControlNormal)
                    }
                    containsInt(quinary as IntArray, drawableId) -> {
                        return AppCompatResources.getColorStateList(context, 2131099668)
                    }
                    containsInt(senary as IntArray, drawableId) -> {
                        return AppCompatResources.getColorStateList(context, 2131099667)
                    }
                    drawableId == 2131230818 -> {
                        return AppCompatResources.getColorStateList(context, 2131099670)
                    }
                    else -> return null
                }
            }
        }
    }

    /**
     * Moves focus one step from the active node for the given direction code. A custom requester
     * from that node's focus properties is honored first. Only when it is Default does the search
     * run, and wrap-around for codes 1 and 2 follows it.
     */
    fun moveFocus(direction: Int): Boolean {
        val root = primary as FocusTargetNode
        // With nothing focused under the root, there is no node to move from.
        val activeNode = FocusTraversal.findActiveFocusNode(root) ?: return false
        val layoutDirection = quinary as LayoutDirection?
            ?: throw UninitializedPropertyAccessException("lateinit property layoutDirection has not been initialized")
        val focusProperties = activeNode.focusProperties()
        // Used only for code 7: it starts at 4 and becomes 3 below when the layout direction
        // ordinal is 1.
        var enterDirection = 4
        // Codes 1, 2, 5 and 6 read next, previous, up and down. For codes 3 and 4, the start or
        // end requester is chosen by layout direction ordinal: ordinal 0 maps start to 3 and end
        // to 4, and ordinal 1 is the reverse. If that requester is Default, left or right is used
        // instead. Codes 7 and 8 never have a custom requester.
        val requester: FocusRequester = when {
            FocusDirection.matches(direction, 1) -> focusProperties.next
            FocusDirection.matches(direction, 2) -> focusProperties.previous
            FocusDirection.matches(direction, 5) -> focusProperties.up
            FocusDirection.matches(direction, 6) -> focusProperties.down
            FocusDirection.matches(direction, 3) -> {
                val relativeRequester =
                    when (layoutDirection.ordinal) {
                        0 -> focusProperties.start
                        1 -> focusProperties.end
                        else -> throw NoWhenBranchMatchedException()
                    }
                (if (relativeRequester === FocusRequester.Default) null else relativeRequester)
                    ?: focusProperties.left
            }
            FocusDirection.matches(direction, 4) -> {
                val relativeRequester =
                    when (layoutDirection.ordinal) {
                        0 -> focusProperties.end
                        1 -> focusProperties.start
                        else -> throw NoWhenBranchMatchedException()
                    }
                (if (relativeRequester === FocusRequester.Default) null else relativeRequester)
                    ?: focusProperties.right
            }
            FocusDirection.matches(direction, 7) -> FocusRequester.Default
            FocusDirection.matches(direction, 8) -> FocusRequester.Default
            else -> error("invalid FocusDirection")
        }
        val defaultRequester = FocusRequester.Default
        // A custom requester overrides the search. Cancel returns false at once, and any other
        // requester tries its own nodes and returns their result without falling through to the
        // search below.
        if (requester !== defaultRequester) {
            val cancelRequester = FocusRequester.Cancel
            if (requester !== cancelRequester) {
                if (requester === defaultRequester) {
                    error("\n    Please check whether the focusRequester is FocusRequester.Cancel or FocusRequester.Default\n    before invoking any functions on the focusRequester.\n")
                }
                if (requester === cancelRequester) {
                    error("\n    Please check whether the focusRequester is FocusRequester.Cancel or FocusRequester.Default\n    before invoking any functions on the focusRequester.\n")
                }
                val requesterNodes = requester.nodes
                // A requester with no nodes throws here rather than returning false.
                if (!requesterNodes.isNotEmpty()) {
                    error("\n   FocusRequester is not initialized. Here are some possible fixes:\n\n   1. Remember the FocusRequester: val focusRequester = remember { FocusRequester() }\n   2. Did you forget to add a Modifier.focusRequester() ?\n   3. Are you attempting to request focus during composition? Focus requests should be made in\n   response to some event. Eg Modifier.clickable { focusRequester.requestFocus() }\n")
                }
                val size = requesterNodes.size
                var found = false
                if (size > 0) {
                    val content = requesterNodes.content
                    var index = 0
                    do {
                        // Each requester node is tried in turn until one of them gets focus.
                        val startNode = ((content[index] as FocusRequesterNode) as ModifierNode).node
                        if (!startNode.isAttached) error("visitChildren called on an unattached node")
                        // branches is used as a stack, so the last node added is searched first,
                        // giving a depth-first search.
                        val branches = ObjectVector<ModifierNode>(arrayOfNulls<ModifierNode>(16))
                        val firstChild = startNode.child
                        if (firstChild == null) {
                            NodeUtils.addChildren(branches, startNode)
                        } else {
                            branches.add(firstChild)
                        }
                        // Depth-first search below each requester node for a focus target that takes focus.
                        search@ while (branches.isNotEmpty()) {
                            var child: ModifierNode? = branches.removeAt(branches.size - 1) as ModifierNode
                            // A node whose aggregate lacks the 0x400 kind bit is not walked along
                            // its chain; addChildren queues further nodes instead.
                            if ((child!!.aggregateChildKindSet and 0x400) == 0) {
                                NodeUtils.addChildren(branches, child)
                                continue
                            }
                            while (child != null) {
                                // The first node on the chain with the bit set is expanded. The
                                // break below then ends this chain, so later nodes on it are not
                                // examined.
                                if ((child.kindSet and 0x400) != 0) {
                                    var stack: ObjectVector<ModifierNode>? = null
                                    inner@ while (child != null) {
                                        if (child is FocusTargetNode) {
                                            val target: FocusTargetNode = child
                                            // A target that cannot take focus itself is asked to
                                            // pass focus to a child, using code 7.
                                            val focused = if (target.focusProperties().canFocus) {
                                                FocusTransactions.requestFocus(target)
                                            } else {
                                                FocusSearch.requestChildFocus(target, 7, FocusCallbacks.requestFocus)
                                            }
                                            if (focused) {
                                                found = true
                                                break@search
                                            }
                                        } else if ((child.kindSet and 0x400) != 0 && child is DelegatingNode) {
                                            // Delegates with the bit set are collected. Example:
                                            // delegates A (bit set), B (no bit) and C (bit set)
                                            // give a count of 2, so A and C go on the stack and
                                            // are popped as C, then A. A single matching delegate
                                            // is walked directly with no stack.
                                            var delegate: ModifierNode? = child.delegate
                                            var count = 0
                                            while (delegate != null) {
                                                if ((delegate.kindSet and 0x400) != 0) {
                                                    count++
                                                    if (count == 1) {
                                                        child = delegate
                                                    } else {
                                                        if (stack == null) {
                                                            stack = ObjectVector<ModifierNode>(arrayOfNulls<ModifierNode>(16))
                                                        }
                                                        if (child != null) {
                                                            stack.add(child)
                                                            child = null
                                                        }
                                                        stack.add(delegate)
                                                    }
                                                }
                                                delegate = delegate.child
                                            }
                                            if (count == 1) {
                                                continue@inner
                                            }
                                        }
                                        // The next node comes from the stack, and a null result
                                        // ends the walk of this node.
                                        child = NodeUtils.pop(stack)
                                    }
                                    break
                                }
                                child = child.child
                            }
                        }
                    } while (++index < size)
                }
                if (found) {
                    return true
                }
            }
            return false
        }

        // FocusFoundCallback fills this flag; when it ends true, the method returns false whatever
        // searchResult holds.
        val didCustomRequestFocus = Ref.BooleanRef()
        val currentLayoutDirection = quinary as LayoutDirection?
            ?: throw UninitializedPropertyAccessException("lateinit property layoutDirection has not been initialized")
        val onFound = FocusFoundCallback(activeNode, this, direction, didCustomRequestFocus)
        // Codes 1 and 2 use one-dimensional order, and codes 3 to 6 use the directional search
        // from the root. Code 7 searches from the focused node, and code 8 moves to the nearest
        // ancestor that can take focus. Each path hands the node it picks to onFound.
        val searchResult: Boolean = if (FocusDirection.matches(direction, 1) || FocusDirection.matches(direction, 2)) {
            when {
                FocusDirection.matches(direction, 1) -> OneDimensionalFocusSearch.searchForward(root, onFound)
                FocusDirection.matches(direction, 2) -> OneDimensionalFocusSearch.searchBackward(root, onFound)
                else -> error("This function should only be used for 1-D focus search")
            }
        } else if (FocusDirection.matches(direction, 3) || FocusDirection.matches(direction, 4)
            || FocusDirection.matches(direction, 5) || FocusDirection.matches(direction, 6)) {
            // A null result from the directional search counts as not found.
            FocusSearch.searchInDirection(root, direction, onFound) ?: false
        } else if (FocusDirection.matches(direction, 7)) {
            val ordinal = currentLayoutDirection.ordinal
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw NoWhenBranchMatchedException()
                }
                enterDirection = 3
            }
            // Code 7 starts its search from the focused node rather than from the root.
            val focusedChild = FocusTraversal.findActiveFocusNode(root)
            if (focusedChild != null) {
                FocusSearch.searchInDirection(focusedChild, enterDirection, onFound) ?: false
            } else {
                false
            }
        } else {
            if (!FocusDirection.matches(direction, 8)) {
                error("Focus search invoked with invalid FocusDirection " + FocusDirection.describe(direction))
            }
            val start: ModifierNode? = FocusTraversal.findActiveFocusNode(root)
            // Nearest focusable ancestor of the focused node.
            val destination: FocusTargetNode? = run exitSearch@{
                if (start != null) {
                    val self = start.node
                    if (!self.isAttached) error("visitAncestors called on an unattached node")
                    var ancestor: ModifierNode? = self.parent
                    var layoutNode: LayoutNode? = NodeUtils.requireLayoutNode(start)
                    while (layoutNode != null) {
                        // A layout node whose chain holds no node with the 0x400 bit is skipped
                        // without walking its modifiers.
                        if (((layoutNode.nodes.head as ModifierNode).aggregateChildKindSet and 0x400) != 0) {
                            while (ancestor != null) {
                                if ((ancestor.kindSet and 0x400) != 0) {
                                    var child: ModifierNode? = ancestor
                                    var stack: ObjectVector<ModifierNode>? = null
                                    inner@ while (child != null) {
                                        if (child is FocusTargetNode) {
                                            if (child.focusProperties().canFocus) {
                                                // The first ancestor that can take focus ends the
                                                // whole search through the labelled run.
                                                return@exitSearch child
                                            }
                                        } else if ((child.kindSet and 0x400) != 0 && child is DelegatingNode) {
                                            var delegate: ModifierNode? = child.delegate
                                            var count = 0
                                            while (delegate != null) {
                                                if ((delegate.kindSet and 0x400) != 0) {
                                                    count++
                                                    if (count == 1) {
                                                        child = delegate
                                                    } else {
                                                        if (stack == null) {
                                                            stack = ObjectVector<ModifierNode>(arrayOfNulls<ModifierNode>(16))
                                                        }
                                                        if (child != null) {
                                                            stack.add(child)
                                                            child = null
                                                        }
                                                        stack.add(delegate)
                                                    }
                                                }
                                                delegate = delegate.child
                                            }
                                            if (count == 1) {
                                                continue@inner
                                            }
                                        }
                                        child = NodeUtils.pop(stack)
                                    }
                                }
                                ancestor = ancestor.parent
                            }
                        }
                        // Once a layout node's chain is used up, the walk continues from the tail
                        // of the parent layout node's chain.
                        layoutNode = layoutNode.parent
                        if (layoutNode != null) {
                            val chain = layoutNode.nodes
                            if (chain != null) {
                                ancestor = chain.tail as TailNode
                                continue
                            }
                        }
                        ancestor = null
                    }
                }
                null
            }
            // The root is never a destination, so exiting from a node whose only focusable
            // ancestor is the root returns false.
            if (destination != null && destination != root) {
                onFound.invoke(destination) as Boolean
            } else {
                false
            }
        }
        if (!didCustomRequestFocus.element) {
            if (!searchResult) {
                // Ordinal 3 gives no wrap. Ordinals 0 to 2 allow one, but only when the root is
                // not focused itself and the code is 1 or 2.
                val ordinal = root.focusState().ordinal
                // When nothing was found and a child holds focus, clear focus and retry from the
                // start (wrap around).
                val wrapped: Boolean = if (ordinal != 0 && ordinal != 1 && ordinal != 2) {
                    if (ordinal != 3) {
                        throw NoWhenBranchMatchedException()
                    }
                    false
                } else if (!root.focusState().isFocused()) {
                    if (FocusDirection.matches(direction, 1) || FocusDirection.matches(direction, 2)) {
                        updateFocusState(false, true)
                        // After the clear, the root holds focus, so the retry starts from the
                        // root. If that retry fails too, the root is focused and this branch
                        // yields false, so the recursion goes at most one level deep.
                        if (root.focusState().isFocused()) this@MultiHolder.moveFocus(direction) else false
                    } else {
                        false
                    }
                } else {
                    false
                }
                if (!wrapped) {
                    return false
                }
            }
            return true
        }
        // Only the callback's flag leads here; the custom-requester path returns earlier.
        return false
    }

    /**
     * Copies tertiary under the lock so callers can iterate the copy without holding it; later
     * changes to the set do not reach the copy.
     */
    fun getFirstSetCopy(): ArrayList<Any?> {
        synchronized(secondary!!) { return ArrayList<Any?>(tertiary as LinkedHashSet<*>) }
    }

    /**
     * Returns tertiary's items followed by quinary's, each in insertion order; quaternary is not
     * included. The nested synchronized blocks take the same lock, which JVM monitors allow
     * because they are reentrant.
     */
    fun getAllItems(): ArrayList<Any?> {
        val allItems: ArrayList<Any?>
        synchronized(secondary!!) {
            allItems =
                ArrayList<Any?>()
            allItems.addAll(getFirstSetCopy())
            val copy: ArrayList<Any?>
            synchronized(secondary!!) {
                copy =
                    ArrayList<Any?>(quinary as LinkedHashSet<*>)
            }
            allItems.addAll(copy)
        }
        return allItems
    }

    /**
     * Turns each item element under the root into a JSONObject, using the slots as names: senary
     * is the root tag, quinary the item tag, primary the key, tertiary the value name, and
     * secondary and quaternary further child tags.
     */
    @Throws(IOException::class, JSONException::class, XmlPullParserException::class)
    fun parseXmlToJson(inputStream: InputStream): ArrayList<JSONObject> {
        val xmlPullParser = Xml.newPullParser()
        // With namespaces off, prefixed names compare as plain strings.
        xmlPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
        xmlPullParser.setInput(inputStream, null)
        xmlPullParser.nextTag()
        // A root tag other than senary throws XmlPullParserException. The null encoding leaves the
        // charset to the parser.
        xmlPullParser.require(XmlPullParser.START_TAG, null, senary as String)
        Log.d("KRenderer", "got main start tag")
        val xmlToJson =
            ArrayList<JSONObject>()
        // The loop ends at the first end tag reached at this level.
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            val name = xmlPullParser.name
            val itemTag = quinary as String
            // Tag names match case-sensitively here, while the value attribute below matches with
            // case ignored.
            if (name == itemTag) {
                xmlPullParser.require(XmlPullParser.START_TAG, null, itemTag)
                val item = JSONObject()
                // Every attribute is copied, not just the known ones.
                var hasValueAttribute = false
                val valueTag = tertiary as String
                for (i in 0 until xmlPullParser.attributeCount) {
                    val attributeName = xmlPullParser.getAttributeName(i)
                    val attributeValue = xmlPullParser.getAttributeValue(null, attributeName)
                    if (attributeName.equals(valueTag, ignoreCase = true)) {
                        hasValueAttribute = true
                    }
                    item.put(attributeName, attributeValue)
                }
                val key = primary as String
                // Example with item tag "app", key "name" and value name "id": <app
                // id="7">Clock</app> gives {"id":"7","name":"Clock"}, and <app id="7"/> gives an
                // empty name.
                if (hasValueAttribute) {
                    item.put(key, readText(itemTag, xmlPullParser))
                } else {
                    // Without the attribute, known child elements are read as text, so
                    // <app><name>Clock</name><id>7</id></app> gives {"name":"Clock","id":"7"}. The
                    // loop ends on the item's own end tag.
                    while (xmlPullParser.next() != XmlPullParser.END_TAG) {
                        if (xmlPullParser.eventType != XmlPullParser.START_TAG) {
                            continue
                        }
                        val tagname = xmlPullParser.name
                        Log.d("KRenderer", "tagname=$tagname")
                        if (tagname == key) {
                            item.put(key, readText(key, xmlPullParser))
                            continue
                        }
                        if (tagname == valueTag) {
                            item.put(valueTag, readText(valueTag, xmlPullParser))
                            continue
                        }
                        val secondaryTag = secondary as String
                        if (tagname == secondaryTag) {
                            item.put(secondaryTag, readText(secondaryTag, xmlPullParser))
                            continue
                        }
                        val quaternaryTag = quaternary as String
                        if (tagname == quaternaryTag) {
                            item.put(quaternaryTag, readText(quaternaryTag, xmlPullParser))
                            continue
                        }
                        if (xmlPullParser.eventType != XmlPullParser.START_TAG) {
                            throw IllegalStateException()
                        }
                        // Skip an unknown element together with its children.
                        var depth = 1
                        // Example: for <extra><x/></extra>, depth goes 1, 2, 1, 0, which leaves
                        // the parser on the end tag of extra.
                        while (depth != 0) {
                            val next = xmlPullParser.next()
                            if (next == XmlPullParser.START_TAG) {
                                depth++
                            } else if (next == XmlPullParser.END_TAG) {
                                depth--
                            }
                        }
                    }
                }
                xmlToJson.add(item)
            }
        }
        return xmlToJson
    }

    /**
     * Produces a builder with the same url, method, body, headers and tags, so a changed request
     * can be made without touching this one.
     */
    @Suppress("UNCHECKED_CAST")
    fun newBuilder(): Request.Builder {
        val builder = Request.Builder()
        // The tags are copied into the builder's own map. Headers come from the request's own newBuilder.
        builder.url(primary as HttpUrl)
        // okhttp's method() checks the method and body together, so a method that needs a body
        // with a null body, or GET with a body, throws here.
        builder.method(secondary as String, quaternary as RequestBody?)
        val tags = quinary as Map<Any?, Any?>
        for ((type, tag) in tags) builder.tag(type as Class<Any?>, tag)
        builder.headers(tertiary as Headers)
        return builder
    }

    /**
     * The providers are asked again on each call, so each call builds a new object. Kind 1 builds
     * a form loader from five providers plus the settings held directly in senary; all other kinds
     * build the composite.
     */
    override fun get(): Any? {
        return when (kind) {
            1 -> {
                val application = (primary as Provider<*>).get() as Application
                val appConfig = (secondary as Provider<*>).get() as AppConfig
                val storage = (tertiary as Provider<*>).get() as ConsentStorage
                val infoSource = (quaternary as Provider<*>).get() as ConsentInfoSource
                val requestFactory = (quinary as Provider<*>).get() as RequestFactory
                FormLoader(application, storage, infoSource, requestFactory, senary as FormSettings)
            }
            else -> buildComponent()
        }
    }

    /**
     * Reads all six slots as providers, in slot order. The main-thread handler and executor must
     * be non-null, or requireNonNull throws NullPointerException.
     */
    fun buildComponent(): CompositeHolder {
        val application = (primary as Provider<*>).get() as Application
        val storage = (secondary as Provider<*>).get() as ConsentStorage
        val handler = MainThread.handler
        Objects.requireNonNull(handler)
        val executor = MainThread.executor
        Objects.requireNonNull(executor)
        val loader = (tertiary as Provider<*>).get() as ConsentLoader
        val params = (quaternary as Provider<*>).get()
        val formLoader = (quinary as Provider<*>).get() as FormLoader
        val infoSource = (senary as Provider<*>).get() as ConsentInfoSource
        return CompositeHolder(application, storage, handler, executor, loader, params, formLoader, infoSource, 1)
    }

    /**
     * Every exit, normal or thrown, commits the transaction. Its ongoing flag stays set while the
     * clear runs.
     */
    fun updateFocusState(onLaidOut: Boolean, updateOnRootFocused: Boolean) {
        // An ongoing transaction is cancelled before this one starts, so two are never open at
        // once here.
        val transactions = tertiary as FocusTransactionManager
        try {
            if (transactions.ongoing) {
                FocusTransactionManager.cancelTransaction(transactions)
            }
            transactions.ongoing = true
        } catch (e: Throwable) {
            FocusTransactionManager.commitTransaction(transactions)
            throw e
        }
        val root = primary as FocusTargetNode
        try {
            // When onLaidOut is true, the custom clear is skipped. Otherwise, a custom result with
            // ordinal 1, 2 or 3 cancels the clear.
            val cancelled = if (!onLaidOut) {
                val result = FocusTransactions.performCustomClearFocus(root).ordinal
                result == 1 || result == 2 || result == 3
            } else {
                false
            }
            if (!cancelled) {
                val focusState = root.focusState()
                if (FocusTransactions.clearFocus(root, onLaidOut, updateOnRootFocused)) {
                    // The state was read before clearFocus, so the new state follows the old one:
                    // a root at ordinal 0 to 2 becomes Active, and a root at ordinal 3 becomes
                    // Inactive.
                    val ordinal = focusState.ordinal
                    val newState = if (ordinal != 0 && ordinal != 1 && ordinal != 2) {
                        if (ordinal != 3) {
                            throw NoWhenBranchMatchedException()
                        }
                        FocusStateValue.Inactive
                    } else {
                        FocusStateValue.Active
                    }
                    root.applyFocusState(newState)
                }
            }
        } catch (e: Throwable) {
            FocusTransactionManager.commitTransaction(transactions)
            throw e
        }
        FocusTransactionManager.commitTransaction(transactions)
    }

    /**
     * Creates a surface backed by a SurfaceTexture at the stored size and wraps it in a session
     * config for a repeating request. The surface goes into primary and the error listener into
     * senary.
     */
    fun createSurfaceSession(): SessionConfig {
        val surfaceTexture = SurfaceTexture(0)
        val surfaceSize = quaternary as Size
        surfaceTexture.setDefaultBufferSize(surfaceSize.width, surfaceSize.height)
        val surface = Surface(surfaceTexture)
        val sessionBuilder = SessionConfig.Builder.createFrom(tertiary as RepeatingSurfaceConfig, surfaceSize)
        sessionBuilder.setTemplateType(1)
        val deferrableSurface: DeferrableSurface = ImmediateSurface(surface)
        primary = deferrableSurface
        // nonCancellationPropagating keeps a cancel of this wrapper from cancelling the surface's
        // own termination future.
        val terminationFuture = Futures.nonCancellationPropagating(deferrableSurface.terminationFuture)
        val cleanup = Runnable { surface.release(); surfaceTexture.release() }
        val directExecutor = CameraXExecutors.directExecutor()
        // Runs the cleanup task once the surface has terminated.
        terminationFuture.addListener(cleanup, directExecutor)
        sessionBuilder.addSurface(primary as ImmediateSurface, DynamicRange.SDR, null, -1)

        // Each rebuild replaces the listener, so only the newest one stays open.
        val previousListener = senary as CloseableErrorListener?
        previousListener?.close()
        // A session error builds a new session and tells the reset callback.
        val errorListener = CloseableErrorListener(SessionConfig.ErrorListener { _, _ ->
            secondary = createSurfaceSession()
            (quinary as SurfaceResetCallback?)?.onSurfaceReset()
        })
        // The slot is written before build. The listener's callback rebuilds through this method,
        // which replaces secondary and in turn closes this listener.
        senary = errorListener
        sessionBuilder.setErrorListener(errorListener)
        return sessionBuilder.build()
    }
}
