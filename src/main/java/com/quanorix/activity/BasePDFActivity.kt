/*
 * Gives PDF viewer activities a publisher-styled look and bookmark storage, with each bookmark
 * saved as a JPEG image of its page. onCreate looks up the publisher row for the app id, and
 * getResources uses it once it is present. Bookmark work runs in coroutines on the IO dispatcher
 * under one Job, which onDestroy cancels. Subclasses must set mPdfPath before createBookmark runs,
 * because saving the image reads that file.
 */
package com.quanorix.activity

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor

import androidx.appcompat.app.AppCompatActivity

import com.quanorix.medical.activity.resources.Res
import com.quanorix.medical.database.tables.DataItemEntity
import com.quanorix.medical.database2.PublisherDatabase
import com.quanorix.medical.database2.entity.PublisherEntity
import com.quanorix.medical.manager.FileManager
import com.quanorix.medical.model.BookmarksR
import com.quanorix.medical.util.AppHelper
import com.quanorix.medical.util.Logcat
import com.quanorix.medical.util.Navigator

import java.io.File
import java.io.IOException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BasePDFActivity : AppCompatActivity(), CoroutineScope {

    private val TAG = BasePDFActivity::class.java.name
    protected lateinit var mPdfPath: String
    private lateinit var mPublisher: PublisherEntity
    private lateinit var mResources: Res

    private lateinit var mJob: Job
    /**
     * Launched work runs on IO threads and belongs to mJob, so launching before onCreate sets mJob
     * throws for an uninitialized lateinit.
     */
    override val coroutineContext: CoroutineContext
        get() = mJob + Dispatchers.IO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mJob = Job()
        val db = PublisherDatabase.getInstance(applicationContext)
        // A leaflet has no publisher row; its viewer keeps the platform's resources.
        db.getPublisherDao().get(AppHelper.GetAppId(this))?.let { mPublisher = it }
    }

    override fun onDestroy () {
        super.onDestroy()
        mJob.cancel()
    }

    // Publisher-styled resources once the publisher has been loaded
    override fun getResources(): Resources {
        // The isInitialized check lets this run before onCreate has loaded the publisher, and for
        // apps with no publisher row, without a lateinit exception.
        return if (::mPublisher.isInitialized) {
            if (::mResources.isInitialized) {
                mResources
            } else {
                Res(super.getResources(), mPublisher.mobileDesign)
            }
        } else {
            super.getResources()
        }
    }

    protected fun deleteBookmark(dataItemId: Int, itemIndex: Int) {
        launch {
            BookmarksR.deleteBookmark(dataItemId, itemIndex)
        }
    }

    protected fun createBookmark(dataItemEntity: DataItemEntity, itemIndex: Int) {
        // Both steps run one after the other in the same coroutine, so the image is written only
        // after createBookmark returns.
        launch {
            BookmarksR.createBookmark(itemIndex, dataItemEntity)
            saveBookmarkImage(dataItemEntity,itemIndex)
        }
    }

    private fun saveBookmarkImage(dataItemEntity: DataItemEntity, itemIndex: Int) {
        val prefix: Int = dataItemEntity.id
        // For id 42 and itemIndex 3 the name is 42_3 and the path becomes storage/42/42_3.jpg.
        val imageName: String = prefix.toString() + "_" + itemIndex
        var path: String = Navigator.getStoragePath(applicationContext)
        path += File.separator
        path += dataItemEntity.id
        path += File.separator
        path += "$imageName.jpg"
        Logcat.i(TAG, path)
        val isExist = FileManager.isFileExist(path)
        // An existing image is kept, so bookmarking the same page again renders nothing.
        if (isExist) {
            Logcat.i(TAG, isExist.toString())
        } else {
            Logcat.i(TAG, isExist.toString())
            // PdfRenderer exists only from API 21 (LOLLIPOP); on older devices the bookmark gets
            // no image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val sizeOfPage = sizeOfPage
                // Every bitmap takes the size of page 0, so a page reported as 612 by 792 gives a
                // 612 by 792 bitmap.
                val width = sizeOfPage!!.x
                val height = sizeOfPage.y
                // PdfRenderer renders only into ARGB_8888 bitmaps.
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                val pdfFile = File(mPdfPath)
                try {
                    val fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)
                    val renderer = PdfRenderer(fileDescriptor)
                    val page = renderer.openPage(itemIndex)
                    // A null transform with this Rect scales the bookmarked page to fill the
                    // bitmap, even when its size differs from page 0.
                    page.render(bitmap, Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    page.close()
                    // Closing the renderer closes its file descriptor too.
                    renderer.close()
                    FileManager.convertBitmapToFileJPG(path, bitmap)
                } catch (e: IOException) {
                    Logcat.e(TAG, "ERROR 173")
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Opens its own renderer on mPdfPath on every read, takes the width and height of page 0, and
     * closes the page and renderer before returning them.
     */
    private val sizeOfPage: Point?
        get() {
            var point: Point? = null
            val pdfFile = File(mPdfPath)
            try {
                val fileDescriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)
                val renderer = PdfRenderer(fileDescriptor)
                val page = renderer.openPage(0)
                val w = page.width
                val h = page.height
                page.close()
                renderer.close()
                point = Point(w, h)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return point
        }
}
