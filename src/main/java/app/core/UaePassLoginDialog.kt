/*
 * Runs an OAuth authorization request inside an AlertDialog and reports the outcome through
 * LoginResultListener. setupLayout, called from init, builds a WebView with a progress overlay,
 * loads the authorization URL built from the request model, and then watches navigation. A
 * digital-ID deeplink is rewritten and handed to an external app, and a page on the redirect URI
 * yields the code, state and error. Each path that reports a result also dismisses the dialog, and
 * dismiss ignores any exception thrown while closing.
 */
package app.core

import ae.belvatro.libraryuaepass.R
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout

class UaePassLoginDialog(
    context: Context,
    @JvmField val requestModel: UaePassRequest,
    callback: LoginResultListener,
) : AlertDialog(context) {

    @JvmField
    val callback: LoginResultListener = callback

    lateinit var progressBar: FrameLayout
    lateinit var webView: WebView

    @JvmField
    var successUrl: String? = null

    @JvmField
    var failureUrl: String? = null

    /**
     * setupLayout later calls setCancelable(true), so the dialog ends up cancelable and the cancel
     * listener can fire.
     */
    init {
        setCancelable(false)
        setupLayout(context)
        // Cancelling reports the login with no code, then goes through dismiss, which ignores any
        // exception.
        setOnCancelListener {
            callback.onLoginResult(
                code = null,
                state = requestModel.state,
                error = "Login cancelled"
            )
            dismiss()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupLayout(context: Context) {
        // Views inflated with a null root get no layout params from XML, so the overlay's
        // full-size, centered params are set by hand.
        val layout = LayoutInflater.from(context).inflate(R.layout.uaepass_login, null) as RelativeLayout
        progressBar = (LayoutInflater.from(context).inflate(R.layout.progress_loader_view, null) as FrameLayout).apply {
            layoutParams = FrameLayout.LayoutParams(
                /* width = */ ViewGroup.LayoutParams.MATCH_PARENT,
                /* height = */ ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
            visibility = View.GONE
        }
        layout.addView(progressBar)

        setView(layout)
        setCancelable(true)
        webView = layout.findViewById<WebView>(R.id.webView)!!
        webView.settings.run {
            javaScriptEnabled = true
            safeBrowsingEnabled = false
        }
        // Cache and history are cleared so that each login starts without pages from an earlier
        // session.
        webView.clearCache(true)
        webView.clearHistory()
        webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // On the redirect page the overlay stays visible until the dialog closes.
                if (!url?.contains(requestModel.redirectUri, ignoreCase = false)!!) {
                    progressBar.visibility = View.GONE
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.bringToFront()
                progressBar.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Digital-ID deeplinks are never loaded in the WebView; returning true tells the
                // WebView that this code handled the URL.
                if (url.startsWith("uaepass://digitalid", ignoreCase = false)) {
                    val uri = Uri.parse(url)
                    successUrl = uri.getQueryParameter("successurl")
                    failureUrl = uri.getQueryParameter("failureurl")

                    val env = requestModel.environment
                    val settings = requestModel.callbackScheme

                    val failurl = "${requestModel.failureHost}"
                    val successurl = "${requestModel.successHost}"

                    var redirectDeeplink = uri.toString().replace(uri.encodedQuery!!, "")

                    // Staging swaps the scheme to the staging one, while production links keep the
                    // scheme unchanged.
                    when (env) {
                        is UaePassEnv.Staging -> {
                            redirectDeeplink = redirectDeeplink.replace(
                                "uaepass://digitalid",
                                "uaepassstg://digitalid"
                            )
                        }

                        is UaePassEnv.Production -> {
                            // comes as is
                        }
                    }

                    val newUaePassUrl = redirectDeeplink +
                        "successurl=${settings}://${successurl}&failureurl=${settings}://${failurl}"

                    val uaePassIntent = Intent(Intent.ACTION_VIEW, Uri.parse(newUaePassUrl))
                    // If no app resolves the link, the store page for the package is opened,
                    // through the market scheme or through the web store if that throws. The login
                    // is then reported with no code and the dialog closes. If an app does resolve
                    // the link, the dialog stays open.
                    if (uaePassIntent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(uaePassIntent)
                    } else {
                        try {
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + "ae.uaepass.mainapp")
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + "ae.uaepass.mainapp")
                                )
                            )
                        }
                        callback.onLoginResult(
                            code = null,
                            state = requestModel.state,
                            error = "No Intent available to handle action"
                        )
                        dismiss()
                    }
                    return true
                } else if (url.contains(requestModel.redirectUri, ignoreCase = false)) {
                    val code = Uri.parse(url).getQueryParameter("code")
                    val state = Uri.parse(url).getQueryParameter("state")!!
                    val error = Uri.parse(url).getQueryParameter("error")
                    callback.onLoginResult(
                        code = if (requestModel.state == state) code else null,
                        state = state,
                        error = error
                    )
                    dismiss()
                    return true
                }

                return false
            }
        }

        layout.findViewById<EditText>(R.id.editText)!!.apply {
            isFocusable = true
            requestFocus()
        }

        // UaePassConfig.endpoints must be set before the dialog is created, otherwise this line
        // throws.
        val loginUrl = with(UaePassConfig.endpoints!!) {
            "$authorizationEndpoint?redirect_uri=${requestModel.redirectUri}" +
                "&client_id=${requestModel.clientId}" +
                "&response_type=${requestModel.responseType}" +
                "&state=${requestModel.state}" +
                "&scope=${requestModel.scope}" +
                "&acr_values=${requestModel.acrValues}" +
                "&ui_locales=${requestModel.uiLocales.value}"
        }
        webView.loadUrl(loginUrl)
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            // no operation
        }
    }

    companion object {
        @JvmField
        val DEFAULT_FLAGS = 0
    }
}
