/*
 * A login screen that signs a publisher in, either with typed credentials checked by validate() or
 * with the fixed demo account, which skips that check. Both paths meet in login(email, password),
 * which launches a coroutine on mainScope, shows a progress dialog and disables the button while
 * it runs. It then checks connectivity and calls the publisher login API. On success it stores the
 * email and app id and opens the splash screen; any exception shows a failure toast. The activity
 * acts as its own CoroutineScope through mainScope, so onDestroy can cancel every launched login.
 */
package com.quanorix.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import com.quanorix.api.RetrofitFactory
import com.quanorix.medical.activity.SplashActivity
import com.quanorix.medical.api.model.PublisherLoginApi
import com.quanorix.medical.util.AppHelper
import com.quanorix.medical.util.Logcat
import com.quanorix.medical.util.Navigator
import com.quanorix.medical.util.NetworkManager
import com.quanorix.medical.util.QuanorixHelper
import com.quanorix.pm.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LoginActivity : Activity(), CoroutineScope {
    private val mainScope = MainScope()
    /**
     * Forwarding to mainScope makes launch in login and cancel in onDestroy act on the same scope
     * and its main-thread dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = mainScope.coroutineContext

    @BindView(R.id.input_email)
    lateinit var mEmailText: EditText

    @BindView(R.id.input_password)
    lateinit var mPasswordText: EditText

    @BindView(R.id.btn_login)
    lateinit var mLoginButton: Button

    @BindView(R.id.btn_show_demo)
    lateinit var mShowDemo: View

    private var mProgressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // The portrait lock comes from a boolean resource, so only builds or configurations that
        // set kiosk_portrait_only are locked.
        val forceOrientationPortrait = resources.getBoolean(R.bool.kiosk_portrait_only)
        if (forceOrientationPortrait) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.activity_login)
        ButterKnife.bind(this)

        // The stored email is empty after a demo login (see onLoginSuccess), so focus moves to the
        // password field only for a real user's saved email.
        val previousLoginEmail = AppHelper.GetLoginEmail(this)
        mEmailText.setText(previousLoginEmail)
        if (previousLoginEmail.isNotEmpty()) {
            mPasswordText.requestFocus()
        }

        mLoginButton.setOnClickListener { login() }
        mShowDemo.setOnClickListener { loginDemo() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the shared scope stops an in-flight login at its next suspension point, so
        // the steps after it do not run. A cancelled scope starts nothing again, so this waits
        // for the screen's end.
        this.cancel()
    }

    private fun login() {
        Logcat.i(TAG, "Login")
        if (!validate()) {
            onLoginFailed()
            return
        }

        val email = mEmailText.text.toString()
        val password = mPasswordText.text.toString()
        login(email, password)
    }

    private fun loginDemo() {
        Logcat.d(TAG, "LoginDemo")
        login(DEMO_EMAIL, DEMO_PASSWORD)
    }

    /**
     * The whole body runs on the main thread, which lets it touch the dialog and button directly.
     * onLoginSuccess sits inside the try, so a failure there also ends in the failure toast.
     */
    private fun login(email: String, password: String) = launch {
        mProgressDialog = ProgressDialog(this@LoginActivity, R.style.AppTheme_Dark_Dialog)
        mProgressDialog!!.isIndeterminate = true
        mProgressDialog!!.setMessage(getString(R.string.authenticating))
        mProgressDialog!!.show()
        mLoginButton.isEnabled = false

        if (!NetworkManager.isConnected(this@LoginActivity)) {
            Toast.makeText(this@LoginActivity, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
        } else {
            val service = RetrofitFactory.createApiService()
            try {
                val api = service.loginAsPublisher(email, password)
                onLoginSuccess(api, email)
            } catch (e: Exception) {
                onLoginFailed()
            }
        }

        // This is reached on all three outcomes (no connection, success and caught failure), so
        // the button is re-enabled and the dialog dismissed each time.
        mLoginButton.isEnabled = true
        mProgressDialog!!.dismiss()
    }

    override fun onBackPressed() {
        // Back sends the task to the background instead of finishing, so the login screen is still
        // there on return.
        moveTaskToBack(true)
    }

    private fun onLoginSuccess(login: PublisherLoginApi, email: String) {
        // The demo email is saved as an empty string, so the demo account is never prefilled on
        // the next start.
        AppHelper.SetLoginEmail(this, if (email.compareTo(DEMO_EMAIL) == 0) "" else email)
        AppHelper.SetAppId(this, login.publisherId.toInt())

        // Outside viewer mode the splash screen opens on top of this one. In viewer mode the flags
        // clear the task, so the splash screen is left as the only activity.
        if (!QuanorixHelper.isViewerMode(this)) {
            Navigator.startActivity(this@LoginActivity, Intent(this, SplashActivity::class.java))
        } else {
            val intent = Intent(this, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            Navigator.startActivity(this@LoginActivity, intent)
        }
    }

    private fun onLoginFailed() = Toast.makeText(baseContext, getString(R.string.login_failed), Toast.LENGTH_LONG).show()


    private fun validate(): Boolean {
        var valid = true

        val email = mEmailText.text.toString()
        val password = mPasswordText.text.toString()

        // Both fields are checked even when the first fails, so the email and password can show
        // their errors at the same time.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEmailText.error = getString(R.string.enter_a_valid_email_address)
            valid = false
        } else {
            mEmailText.error = null
        }

        // Accepted lengths run from 4 to 10 inclusive: "abc" (3) fails, "abcd" (4) passes, and an
        // 11-character password fails.
        if (password.isEmpty() || password.length < 4 || password.length > 10) {
            mPasswordText.error = getString(R.string.enter_a_valid_password)
            valid = false
        } else {
            mPasswordText.error = null
        }

        return valid
    }

    companion object {
        private val TAG = LoginActivity::class.java.name
        /**
         * These credentials go straight to login(email, password) and never pass through
         * validate().
         */
        private var DEMO_EMAIL = "demo@publisher.example"
        private var DEMO_PASSWORD = "<demo-password>"
    }
}
