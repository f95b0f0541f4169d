/*
 * Builds the launcher activity once for each test instance, with PlayServicesShadow reporting Play
 * services as present. scan() walks the full path: it taps QR code in the drawer, routes the
 * started intent back into the app, takes the result request, runs QrScanActivity on a frame
 * painted from the code, and returns the scanner's result to the app. The first test checks where
 * each kind of code leads. The second calls the map's scan contract directly and checks which
 * codes it accepts.
 */
package app.core

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import de.talnolor.android.R
import de.talnolor.app.menu.MainNavigationHandler
import de.talnolor.data.Location
import de.talnolor.main.TalnolorApp
import de.talnolor.qrscanner.QrScanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.nio.ByteBuffer

/**
 * The drawer's QR code: it asks for the camera, the scanner decodes the frames that the camera
 * (here the run) hands its analyser, and the code opens the screen it names.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesShadow::class], instrumentedPackages = ["com.google.android.gms.common"])
class QrScannerTest {
    private val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    /**
     * JUnit creates a new instance for each test, so each test gets its own activity.
     */
    private val controller = Robolectric.buildActivity(TalnolorApp::class.java, launcher).setup()
    private val app = controller.get()

    /** A camera frame showing the code: its luminance plane, one byte a pixel. */
    private fun frame(code: String): ImageProxy {
        val size = 240
        // Encodes the text into a 240 by 240 module matrix, which is the size of the frame.
        val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size)
        // Pixels are row-major: x is it % size and y is it / size, so index 241 is (1, 1). Dark
        // modules become 0 (black), and the rest become -1, the byte 0xFF (white).
        val pixels = ByteArray(size * size) { if (matrix[it % size, it / size]) 0 else -1 }
        val plane = object : ImageProxy.PlaneProxy {
            // The rows carry no padding, so the row stride equals the width, and the pixel stride
            // is one byte.
            override fun getRowStride() = size
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(pixels)
        }
        return object : ImageProxy {
            override fun close() {}
            override fun getCropRect() = Rect(0, 0, size, size)
            override fun setCropRect(rect: Rect?) {}
            override fun getFormat() = android.graphics.ImageFormat.YUV_420_888
            override fun getHeight() = size
            override fun getWidth() = size
            override fun getPlanes() = arrayOf(plane)
            override fun getImageInfo(): ImageInfo = throw UnsupportedOperationException()
            override fun getImage() = null
        }
    }

    /** Taps QR code, lets the scanner see a frame of the code and hands its result to the app. */
    private fun scan(code: String) {
        val list = app.findViewById<RecyclerView>(R.id.drawer_list)!!
        // Measuring and laying out the drawer list makes it create its rows; without this
        // childCount stays zero.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "QR code" in texts(it) }.performClick()
        ShadowLooper.idleMainLooper()
        // The tap starts an activity intent, which is handed back to the same activity so that the
        // app itself routes it.
        controller.newIntent(shadowOf(app).nextStartedActivity)
        ShadowLooper.idleMainLooper()
        // The routing ends in a start for a result with the QR code action; its intent is the one
        // the scanner receives.
        val request = shadowOf(app).nextStartedActivityForResult.intent
        assertEquals("de.talnolor.actions.QRCODE", request.action)
        val scanner = Robolectric.buildActivity(QrScanActivity::class.java, Intent(request)).setup().get()
        ShadowLooper.idleMainLooper()
        // Calls the analyser directly, as the camera would do with a frame.
        scanner.qrScanner.analyze(frame(code))
        // Polls for up to 100 times 50 ms, which is five seconds, idling the looper each time so
        // that the scanner can finish on the main thread.
        repeat(100) {
            if (!scanner.isFinishing) {
                Thread.sleep(50)
                ShadowLooper.idleMainLooper()
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        // Delivers the scanner's result to the app as the answer to its request.
        shadowOf(app).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).resultIntent)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun eachScannedCodeOpensTheScreenItNames() {
        ShadowLooper.idleMainLooper()
        // Dismisses any startup dialog; the camera permission and a back camera with id 0 are then
        // provided for the scanner.
        ShadowDialog.getLatestDialog()?.dismiss()
        shadowOf(app.application).grantPermissions(Manifest.permission.CAMERA)
        // the device's back camera
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", camera)

        // A station code opens the departures screen.
        scan("A=1@O=Central Station@X=55300000@Y=25200000@L=1001@")
        assertTrue(app.navigator.screen is StationBoardOverviewFragment)
        assertEquals("Departures", app.title.toString())

        // A plain web link opens a browser view of that address, and the title stays Departures,
        // so the app screen is unchanged.
        scan("https://example.org/timetable")
        val page = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(Uri.parse("https://example.org/timetable"), page.data)
        assertEquals("Departures", app.title.toString())

        // A bike link opens the map, which is named by the stack extra.
        scan("https://nxtb.it/b/123456")
        val map = shadowOf(app).nextStartedActivity
        assertEquals("mobilitymap", map.getStringExtra(MainNavigationHandler.EXTRA_STACK))
    }

    @Test
    fun theMapsScanReadsVehicleAndStopCodesOnly() {
        val contract = QrCodeScanContract2()
        // Even with no input, the intent carries the scanner mode X_MODE.
        assertEquals(QrCodeScannerMode.X_MODE, contract.createIntent(app, null).getSerializableExtra("de.talnolor.extras.QR_SCANNER_MODE"))
        // A local helper that parses a successful result carrying the given code.
        fun result(code: String) = contract.parseResult(Activity.RESULT_OK, Intent().putExtra("de.talnolor.extras.QR_CODE", code))
        val bike = result("https://nxtb.it/b/123456")!!
        assertEquals("nextbike", bike.provider)
        assertEquals("https://nxtb.it/b/123456", bike.websiteURL)
        assertEquals(NextbikeQrProvider::class.java, QrCodeProvider.Factory.create(app, bike.websiteURL!!).javaClass)
        assertEquals("tier", result("https://www.tier.app/AB12CD34")!!.provider)
        val stop = result("A=1@O=Central Station@X=55300000@Y=25200000@L=1001@")!!
        assertEquals(Location.TYPE_STATION, stop.type)
        assertEquals(1001, stop.stationNumber)
        // A plain web link is neither a vehicle code nor a stop code, so the map contract returns
        // null for it, as it does for a cancelled scan.
        assertNull(result("https://example.org/timetable"))
        assertNull(contract.parseResult(Activity.RESULT_CANCELED, null))
    }
}
