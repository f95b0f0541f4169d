package de.talnolor.utils

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.common.R

/**
 * Takes a place's picture from the album or the camera, crops it to the icon's square and shape,
 * and sends it to [requestKey] under [PHOTO]; a cancelled pick sends an empty bundle. Each pick
 * registers with the activity when it starts, so a picker made on a tap can launch it.
 */
class PhotoPicker(private val owner: Fragment, val requestKey: String) {

    fun chooseGalleryPhotoAndCrop() {
        launch("gallery", ActivityResultContracts.GetContent(), "image/*") { uri ->
            val photo = uri?.let { owner.requireContext().contentResolver.openInputStream(it)?.use(BitmapFactory::decodeStream) }
            sendCropped(photo)
        }
    }

    /** Asks for the camera permission first where it isn't granted; a refusal cancels. */
    fun checkCameraPermissionTakePhotoAndCrop() {
        if (ContextCompat.checkSelfPermission(owner.requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhotoAndCrop()
        } else {
            launch("camera-permission", ActivityResultContracts.RequestPermission(), Manifest.permission.CAMERA) { granted ->
                if (granted) takePhotoAndCrop() else sendCropped(null)
            }
        }
    }

    private fun takePhotoAndCrop() {
        launch("camera", ActivityResultContracts.TakePicturePreview(), null) { sendCropped(it) }
    }

    private fun <I, O> launch(name: String, contract: ActivityResultContract<I, O>, input: I, onResult: (O) -> Unit) {
        lateinit var launcher: ActivityResultLauncher<I>
        launcher = owner.requireActivity().activityResultRegistry.register("$requestKey.$name", contract) {
            launcher.unregister()
            onResult(it)
        }
        launcher.launch(input)
    }

    /** The middle square of the photo, scaled to the icon's size and cut to the icon's shape. */
    private fun sendCropped(photo: Bitmap?) {
        val result = Bundle()
        if (photo != null) {
            val side = minOf(photo.width, photo.height)
            val square = Bitmap.createBitmap(photo, (photo.width - side) / 2, (photo.height - side) / 2, side, side)
            val icon = Bitmap.createScaledBitmap(square, ICON_SIZE, ICON_SIZE, true)
            result.putParcelable(PHOTO, GraphicUtils.mask(icon, ContextCompat.getDrawable(owner.requireContext(), R.drawable.haf_emoji_mask)))
        }
        FragmentResultManager.sendResult(result, requestKey)
    }

    companion object {
        const val PHOTO = "PhotoPicker.photo"
        private const val ICON_SIZE = 192
    }
}
