/*
 * Acts as a value callback whose kind picks one of two jobs. Kind 0 takes a price string and
 * writes it in bold into a row's price view, with the product's name choosing the surrounding
 * text. Kind 1 takes a flag for one key and stores it in a shared map. It then saves whether any
 * flag is true to preferences and shows a status line in a fragment. The three untyped fields are
 * cast differently per kind, so callers must pass subject, key and target in the shape that kind
 * expects.
 */
package app.purchase.list

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.widget.TextView
import app.applist.AppPreferences
import callbacks.ValueCallback
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.model.ProductSku
import app.ui2.SubscriptionFragment

class PurchaseStatusUpdater(@JvmField val subject: Any?, @JvmField val key: Any?, @JvmField val target: Any?, @JvmField val kind: Int) :
    ValueCallback {

        override operator fun invoke(value: Any?): Any? {
            when (kind) {
                0 -> this.work0(value as String?)
                else -> this.work1(value as Boolean?)
            }
            // Unit is returned for both kinds, so callers get no value back.
            return Unit
        }

        fun work0(price: String?) {
            val boldPrice: Spannable = SpannableString(price)
            // The whole price is made bold; a null price throws here.
            boldPrice.setSpan(StyleSpan(Typeface.BOLD), 0, price!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val product = subject as ProductSku
            val sku: String = product.name
            val holder = target as ProductViewHolder
            val adapter = key as PurchaseAdapter

            when (sku) {
                "andlgcmpro002" -> {
                    // Formatting with a literal "%s" keeps the placeholder in the text.
                    // TextUtils.replace then swaps it for the bold span, which plain string
                    // formatting would lose.
                    val text = adapter.activity.getString(R.string.price_yearly, "%s")
                    holder.priceView.setText(
                        TextUtils.replace(
                            text, arrayOf<String?>("%s"),
                            arrayOf<CharSequence?>(boldPrice)
                        )
                    )
                }

                "andlgcmpro003" -> holder.priceView.setText(
                    TextUtils.concat(
                        boldPrice, " ",
                        adapter.activity.getString(R.string.price_lifetime_suffix)
                    )
                )

                "andlgcmpro004" -> {
                    val text = adapter.activity.getString(R.string.price_weekly, "%s")
                    holder.priceView.setText(
                        TextUtils.replace(
                            text, arrayOf<String?>("%s"),
                            arrayOf<CharSequence?>(boldPrice)
                        )
                    )
                }
            }

        }

        fun work1(res: Boolean?) {
            @Suppress("UNCHECKED_CAST")
            val map = subject as LinkedHashMap<String?, Boolean?>
            map.put(key as String?, res)
            val f = target as SubscriptionFragment
            val b = f.binding
            // This is true if at least one stored flag is true; an empty map gives false.
            val status = map.values.any { it!! }
            AppPreferences.preferences!!.edit()
                .putBoolean("INAPPPURCHASE", status).commit()
            // When any flag is true, the label follows a fixed order of checks: 003, then 004,
            // then 002, with the lifetime text as fallback. For example, flags {002: true, 004:
            // true} show "Weekly subscription".
            val s = if (status) if (java.lang.Boolean.TRUE == map.get(
                    "andlgcmpro003"
                )
            ) "Lifetime subscription"
            else if (java.lang.Boolean.TRUE == map.get("andlgcmpro004")) "Weekly subscription" else if (java.lang.Boolean.TRUE == map.get(
                    "andlgcmpro002"
                )
            ) "Yearly subscription" else "Lifetime subscription" else f.getString(2131951811)
            (b.statusText as TextView).setText(s)
        }
    }
