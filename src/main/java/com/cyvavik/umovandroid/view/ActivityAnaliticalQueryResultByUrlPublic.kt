/*
 * Shows a public URL, read from the intent extra keyed by URL_PUBLIC_FROM_HISTORICAL, in a themed
 * WebView with a loading overlay and a retry path. onCreateBusiness inflates the binding, stores
 * the URL in urlPublicForShow, configures the WebView with the client from getWebViewClient and
 * loads the page. The client shows the loading layout when a page starts and hides it when the
 * page finishes. A main-frame error sets urlReceivedError and swaps the WebView for the error
 * layout. The try-again listener reads that shared flag to swap the views back and reload the same
 * URL.
 */
package com.cyvavik.umovandroid.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cyvavik.instore.R
import com.cyvavik.umovandroid.action.ActionBack
import com.cyvavik.umovandroid.databinding.ActivityAnaliticalqueryByUrlpublicBinding
import com.cyvavik.umovandroid.service.CustomThemeService
import com.cyvavik.umovandroid.service.LanguageService
import com.cyvavik.umovandroid.util.UMovUtils
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity

class ActivityAnaliticalQueryResultByUrlPublic : TTActionBarActivity() {

    companion object {
        val URL_PUBLIC_FROM_HISTORICAL:String = "URL_PUBLIC_FROM_HISTORICAL"
    }

    /**
     * Set by the WebView client on a main-frame error and cleared by each try-again click; the
     * click reloads only while this flag is set.
     */
    var urlReceivedError = false
    var urlPublicForShow = ""
    private lateinit var binding: ActivityAnaliticalqueryByUrlpublicBinding


    private fun onClickTryAgain(): View.OnClickListener {
        return View.OnClickListener {
            if(urlReceivedError) {
                binding.webView.visibility = View.VISIBLE
                binding.errorLayout.visibility = View.GONE
                binding.webView.loadUrl(urlPublicForShow)
            }
            // Cleared even when no error was pending, so further clicks do nothing until another
            // main-frame error arrives.
            urlReceivedError = false
        }

    }

    private fun paintProgressBarWithPrimaryColorTheme(){
        binding.progressBar.indeterminateDrawable.setColorFilter(CustomThemeService(getActivity()).getCustomTheme().componentsPrimaryColor, PorterDuff.Mode.SRC_IN)
    }

    override fun onCreateBusiness(savedInstanceState: Bundle?) {
        binding = ActivityAnaliticalqueryByUrlpublicBinding.inflate(
            layoutInflater
        )
        val view = binding.root
        setContentView(view)
        setSupportActionBar(binding.toolbar)

        setActionBarBackButton(LanguageService.getValue(this,"menu.queries"), ActionBack(this))
        urlPublicForShow = intent.getStringExtra(URL_PUBLIC_FROM_HISTORICAL).toString()

        val uMovUtils = UMovUtils(this)
        // The binding is already set here, and the client is attached before loadUrl, so the first
        // page start already shows the loading overlay through the binding.
        uMovUtils.addSettingsOnWebView(binding.webView, getWebViewClient(), WebChromeClient())
        binding.webView.loadUrl(urlPublicForShow)

        //Try-again button text uses the theme's primary color
        val customTheme = CustomThemeService(this).customTheme
        binding.tryAgainButton.setTextColor(customTheme.componentsPrimaryColor)
        binding.tryAgainButton.setOnClickListener(onClickTryAgain())


        paintProgressBarWithPrimaryColorTheme()




    }


    @SuppressLint("ResourceType")
    fun getWebViewClient():WebViewClient {

        val webClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                binding.loadingLayout.visibility = View.GONE

            }
            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
                binding.loadingLayout.visibility = View.VISIBLE
                binding.progressBar.visibility = View.VISIBLE
                // Each page start resets the loading text and its color from resources, using the
                // WebView's resources.
                binding.loadingUrlTextView.text = webView!!.resources.getString(R.string.loadingUrlTTMultimediaWeb)
                binding.loadingUrlTextView.setTextColor(webView.resources.getColor(R.color.black_1))
            }
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // For a main-frame failure, hides the web view and shows the error layout that holds the try-again button.
                super.onReceivedError(view, request, error)
                // Sub-resource failures and a null request return early, so the page stays visible
                // and no retry is offered.
                if (request?.isForMainFrame != true) return
                urlReceivedError = true
                view!!.visibility = View.GONE
                binding.errorLayout.visibility = View.VISIBLE
            }
        }

        return webClient

    }



}
