/*
 * Shows the subscription screen. onCreate inflates PurchaseActivityBinding, colors one word of the
 * title, builds a PurchaseViewModel from the app container's purchase repository, and lists three
 * product SKUs through PurchaseAdapter with productId preselected. Clicks go to
 * PurchaseButtonListener instances that are told apart by a number. The repository's purchase list
 * is observed for as long as the activity lives. A PostedRunnable is posted to the main looper on
 * create and removed on destroy.
 */
package com.dornetor.controlmeister.ui.purchase

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.LinearLayoutManager

import com.dornetor.controlmeister.CMApplication
import com.dornetor.controlmeister.R
import com.dornetor.controlmeister.model.ProductSku

import app.databinding.PurchaseActivityBinding

import app.utils.FragmentUtils

import app.tasks.PostedRunnable

import app.purchase.PurchaseButtonListener
import app.purchase.PurchaseCallback
import app.purchase.PurchaseViewModel

import app.purchase.list.CallbackObserver
import app.purchase.list.PurchaseAdapter

import factory.PurchaseViewModelFactory

import app.mapping.ProductFlowMapper

/**
 * Activity for selecting type of subscription and purchasing it
 */
class PurchaseActivity : AppCompatActivity() {
    lateinit var binding: PurchaseActivityBinding

    /**
     * Null until onCreate assigns it from ViewModelProvider; the steps after that use ?. so the
     * adapter is only built when it is set.
     */
    var viewModel: PurchaseViewModel? = null

    /**
     * Given to the adapter as selectedId, and it is the same id as the first entry of skuList.
     */
    var productId = "andlgcmpro004"

    /**
     * Bound to the main looper, so postedRunnable runs on the UI thread after onCreate returns.
     */
    val handler = Handler(Looper.getMainLooper())
    val postedRunnable = PostedRunnable(19, this)

    companion object {
        const val INITIAL_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PurchaseActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)

        window.statusBarColor = getColor(R.color.tabIndicatorColor)

        val originalText = getString(R.string.enjoy_more_free_apps_with_pro)
        val spannableString = SpannableString(originalText)
        // Colors the second word of the title.
        val words = originalText.split(" ")
        // A one-word title stays uncolored. For a title such as "Enjoy more free apps", words[1]
        // is "more", indexOf finds it at 6, and the span covers 6 to 10.
        if (words.size >= 2) {
            val subString = words[1]
            val index = originalText.indexOf(subString)
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.app_accent))
            spannableString.setSpan(colorSpan, index, index + subString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.title.text = spannableString

        intent.getBooleanExtra("is_onboarding", false)

        binding.backButton.visibility = View.VISIBLE
        binding.backButton.setOnClickListener(PurchaseButtonListener(this, 0))

        handler.post(postedRunnable)

        (application as CMApplication).appContainer.apply {
            // The factory is built from the app container's billing repository so that the view
            // model is created with its dependencies.
            val factory = PurchaseViewModelFactory(purchaseRepository)
            viewModel =
                ViewModelProvider(this@PurchaseActivity, factory)
                    .get(PurchaseViewModel::class.java)
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        val skuList = ArrayList<ProductSku>()
        skuList.add(ProductSku("andlgcmpro004"))
        skuList.add(ProductSku("andlgcmpro002"))
        skuList.add(ProductSku("andlgcmpro003"))
        // When viewModel is null, no adapter is made and the recycler view stays empty.
        val purchaseAdapter = viewModel?.let {
            PurchaseAdapter(
                this,
                skuList, it
            )
        }
        purchaseAdapter?.selectedId = productId

        purchaseAdapter?.currentActivity = this
        binding.recyclerView.adapter = purchaseAdapter

        // LiveData for the details of the first product; the results are not kept.
        viewModel?.let {
            val productDetails = it.purchaseRepository.productDetails
            // The !! throws if productDetails has no entry for "andlgcmpro004".
            ProductFlowMapper(5, productDetails["andlgcmpro004"]!!).asLiveData()
            ProductFlowMapper(28, productDetails["andlgcmpro004"]!!).asLiveData()
            ProductFlowMapper(7, productDetails["andlgcmpro004"]!!).asLiveData()
        }

        // Each listener gets this activity and its own number: 0 for the back button, and 1 to 3
        // for the purchase, restore and terms views.
        binding.purchaseButton.setOnClickListener(PurchaseButtonListener(this, 1))
        binding.restoreText.setOnClickListener(PurchaseButtonListener(this, 2))
        binding.termsText.setOnClickListener(PurchaseButtonListener(this, 3))

        // The observation is tied to this activity's lifecycle, so LiveData stops sending updates
        // once it is destroyed.
        viewModel?.purchaseRepository?.purchaseList?.asLiveData()
            ?.observe(this, CallbackObserver(PurchaseCallback(this@PurchaseActivity, 0), 5))

        // FragmentUtils.attach is skipped when the activity is already finishing.
        if (!isFinishing) {
            FragmentUtils.attach(this)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the runnable if it is still waiting, so it cannot run against a destroyed
        // activity.
        handler.removeCallbacks(postedRunnable)
    }
}
