/*
 * Keeps a publisher-branded activity up to date while it is in the foreground. onCreate reads the
 * publisher row from the local database. While the activity is resumed, a coroutine on mJob runs a
 * repeating cycle: sync the publisher and issues, reload the row, rebuild the themed Res from
 * mobileDesign, fetch any missing background and logo images, then let the subclass redraw through
 * refreshViews. onResume creates the job before it starts the loop, and onPause cancels the job,
 * so the loop runs only between those calls.
 */
package com.quanorix.activity

import android.app.Activity
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.Bundle
import com.nostra13.universalimageloader.core.assist.FlushedInputStream
import com.quanorix.api.RetrofitFactory
import com.quanorix.medical.activity.resources.Res
import com.quanorix.medical.database2.PublisherDatabase
import com.quanorix.medical.database2.entity.PublisherEntity
import com.quanorix.medical.manager.FileManager
import com.quanorix.medical.processing.DataProcessing
import com.quanorix.medical.util.AppHelper
import com.quanorix.medical.util.Logcat
import com.quanorix.medical.util.NetworkManager
import com.quanorix.medical.util.QuanorixHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException
import java.net.URL
import kotlin.coroutines.CoroutineContext

/**
 * When mUpdatePublisher is true, each cycle also fetches the publisher from the API before it
 * rereads the database. When it is false, only the stored row is used.
 */
abstract class BaseRefreshActivity(private var mUpdatePublisher: Boolean) : Activity(), CoroutineScope {

    private val TAG: String = BaseRefreshActivity::class.java.name

    private lateinit var mJob: Job

    protected lateinit var mPublisher: PublisherEntity

    private lateinit var mResources: Res


    /**
     * Launched coroutines run on the main thread as children of mJob, so cancelling mJob stops
     * them. Reading this before onResume has assigned mJob throws, since the field is lateinit.
     */
    override val coroutineContext: CoroutineContext
        get() = mJob + Dispatchers.Main


    /**
     * Called on the main dispatcher at the end of each cycle, after mPublisher, the resources and
     * the images have been refreshed.
     */
    protected abstract fun refreshViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPublisher = PublisherDatabase.getInstance(applicationContext)
                .publisherDao
                .get(AppHelper.GetAppId(this))
    }

    override fun onResume() {
        super.onResume()
        // A cancelled Job cannot start new children, so each resume needs a fresh one. It must
        // exist before run launches on it.
        mJob = Job()
        run()
    }

    override fun onPause() {
        super.onPause()
        mJob.cancel()
    }

    override fun getResources(): Resources {
        // The framework may ask for resources before onCreate has loaded the publisher
        return if (this::mPublisher.isInitialized) {
            if (this::mResources.isInitialized) {
                mResources
            } else {
                // Until the first cycle has run, a new Res is built on every call rather than
                // cached.
                Res(super.getResources(), mPublisher.mobileDesign)
            }
        } else {
            super.getResources()
        }
    }

    fun run() = launch {
            // Each pass waits first, so the first refresh comes one period after resume. With no
            // network, return@repeat skips to the next wait.
            repeat(5000) {
                delay(QuanorixHelper.GetRefreshRate(this@BaseRefreshActivity))
                if (!NetworkManager.isConnected(this@BaseRefreshActivity)) return@repeat
                // The order matters: the API write must land before refreshPublisher rereads the
                // row, and the Res and image downloads then read the reloaded mPublisher.
                if (mUpdatePublisher) updatePublisher()
                updateIssues()
                refreshPublisher()
                refreshResources()
                downloadBackgroundImage()
                downloadLogoImage()
                refreshViews()
            }
        }

    private fun updateIssues(){
        DataProcessing(this@BaseRefreshActivity).exec(null, -1)
    }

    suspend fun updatePublisher() {
        val quanorixService = RetrofitFactory.createApiService()
        try {
            val publisher = quanorixService.getPublisher(AppHelper.GetAppId(this))
            Logcat.i(TAG, "publisher: $publisher")
            PublisherDatabase.getInstance(this)
                .publisherDao
                .insert(publisher.toEntity(AppHelper.GetAppId(this)))
        } catch (e: HttpException) {
            Logcat.e(TAG, "Publisher not updated", e)
        } catch (e: IOException) {
            Logcat.e(TAG, "Publisher not updated", e)
        }
    }

    private fun refreshResources() {
        Logcat.i(TAG, "refreshResources")
        mResources = Res(super.getResources(), mPublisher.mobileDesign)
    }

    private fun refreshPublisher() {
        Logcat.i(TAG, "refreshPublisher")
        mPublisher = PublisherDatabase
            .getInstance(applicationContext)
            .publisherDao
            .get(AppHelper.GetAppId(this))
    }

    private suspend fun downloadBackgroundImage() {
        val backgroundImageUrl = mPublisher.backgroundImage
        val backgroundImageName = mPublisher.backgroundImageName
        Logcat.i(TAG, "BackgroundImageName: $backgroundImageName")
        downloadImage(backgroundImageUrl, backgroundImageName)
    }

    private suspend fun downloadLogoImage() {
        val logoImageUrl = mPublisher.logoImageUrl
        val logoImageName = mPublisher.logoImageName
        Logcat.i(TAG, "LogoImageName: $logoImageName")
        downloadImage(logoImageUrl, logoImageName)
    }
    
    private suspend fun downloadImage(url: String, filename: String) = withContext(Dispatchers.IO) {
        // Only a missing file is downloaded, off the main thread. A file already saved under this
        // name is kept as is.
        val isDownloaded = FileManager.IsImageDownloaded(this@BaseRefreshActivity, filename)
        if (!isDownloaded) {
            try {
                val url = URL(url)
                val bitmapInputstream = url.openStream()
                val options = BitmapFactory.Options()
                // A sample size of 1 decodes the image at full resolution.
                options.inSampleSize = 1
                val bitmap = BitmapFactory.decodeStream(FlushedInputStream(bitmapInputstream), null, options)
                bitmapInputstream.close()
                FileManager.saveImageAsFile(this@BaseRefreshActivity, bitmap, filename)
                Logcat.i(TAG, "ImageSaved: $filename");

            } catch (e: Exception) {
                Logcat.e(TAG, "Exception", e.fillInStackTrace())
            }
        }
    }
}
