/*
 * Companion-object helpers for a photo app: picking images from the camera or gallery, sharing,
 * store links, dialogs, circular bitmap clipping, media scanning and zip extraction.
 * selectImageFromCamera and selectImageFromGallery either request a permission or launch an
 * activity with a request code. The host activity forwards its permission callback to
 * onPermissionResult, which retries the pick, and its activity result to onActivityResult, which
 * turns the code back into a Uri. The camera path shares currentPhotoPath, which createImageFile
 * sets before launch and onActivityResult reads afterwards. Every FileProvider call uses the
 * package name as its authority.
 */
package com.cylafen.chestphotoeditor.utilities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Point
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylafen.chestphotoeditor.R
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipInputStream

class Utilities {



    companion object {
        /**
         * onPermissionResult and onActivityResult tell the flows apart only by these four values,
         * so they must stay distinct.
         */
        const val REQUEST_READ_PERMISSION = 1101
        const val REQUEST_CAMERA_PERMISSION = 1102
        const val CAMERA_REQUEST_CODE = 1103
        const val GALLERY_REQUEST_CODE = 1104
        /**
         * createImageFile sets this when a capture starts and onActivityResult reads it for
         * CAMERA_REQUEST_CODE; a second capture started before the first returns overwrites it.
         */
        private var currentPhotoPath: String? = null
        const val STICKER_PATH = "http://www.sticker-host.example/stickers/"

        /**
         * Joins prefix, a millisecond timestamp and extension, so the defaults give
         * IMAGE_<yyyyMMdd_HHmmss_SSS>.jpg; no directory is added, and two calls in the same
         * millisecond return the same name.
         */
        fun createFilePath(prefix: String = "IMAGE", extension: String = "jpg"): String {
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(Date())
            return prefix +
                    "_" + timeStamp +
                    "." + extension
        }

        fun rateApp(context: Context){
            try {
                // Tries the store app's scheme first; if no activity handles it, the web listing
                // of the same package is opened instead.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)))
            }
        }

        fun showOnPlayStore(context: Context, packageName: String = ""){
            // An empty packageName, the default, means this app's own listing; any other value
            // opens that package, with the same store-then-web fallback as rateApp.
            val pkgName = if(packageName == "") context.packageName else packageName
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)))
            } catch (e: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName)))
            }
        }

        fun shareApp(context: Context, message: String? = null) {
            val share = Intent()
            share.action = Intent.ACTION_SEND
            // A null message is replaced by a default text with this app's listing link; an empty
            // string is sent as it is.
            share.putExtra(Intent.EXTRA_TEXT, if(message == null) "Hey check out my app at: https://play.google.com/store/apps/details?id=" + context.packageName else message)
            share.type = "text/plain"
            context.startActivity(share)
        }

        fun selectImageFromCamera(activity: Activity) {
            // Without the permission it only asks; onPermissionResult calls back here once it is
            // granted.
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, arrayOf(android.Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
                return
            }
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // A null result means no camera app handles the intent, and the method then does
            // nothing.
            if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                // Create the File where the photo should go
                var photoFile: File? = null
                try {
                    // Any failure while naming the file is swallowed, which leaves photoFile null
                    // so no capture is launched.
                    photoFile = createImageFile(activity)
                } catch (ex: Exception) {
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The camera app writes through this FileProvider Uri; onActivityResult
                    // rebuilds the same Uri from currentPhotoPath.
                    val photoURI = FileProvider.getUriForFile(activity, activity.packageName, photoFile)
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    activity.startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE)
                }
            }
        }

        private fun createImageFile(context: Context): File {
            // Create an image file name
            val imageFileName = "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date()) + "_"
            // Uses the app-specific external pictures directory; the File is only named here and
            // not created on disk.
            val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val image = File(storageDir, imageFileName + ".jpg")

            // Remember the path so onActivityResult can return it
            currentPhotoPath = image.absolutePath
            return image
        }

        fun selectImageFromGallery(activity: Activity) {
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Both read and write storage are requested but only read is checked;
                // onPermissionResult reruns this method once the first result is granted.
                ActivityCompat.requestPermissions(activity, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_READ_PERMISSION)
                return
            }
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            // The pick returns through onActivityResult with GALLERY_REQUEST_CODE, which reads the
            // content Uri from data.
            activity.startActivityForResult(Intent.createChooser(intent, "Select a photo"), GALLERY_REQUEST_CODE)
        }

        /**
         * The gallery returns the Uri held in data, and the camera returns a FileProvider Uri for
         * currentPhotoPath; other request codes, cancelled results or a null gallery intent give
         * null.
         */
        fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) : Uri? {
            if (requestCode == GALLERY_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    return data.data
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    // A camera result carries no data, so the written file is found only through
                    // the path stored by createImageFile.
                    return FileProvider.getUriForFile(context, context.packageName, File(currentPhotoPath!!))
                }
            }
            return null
        }

        fun getDisplaySize(activity: Activity) : Point{
            val size = Point()
            val wm = activity.windowManager
            wm.defaultDisplay.getSize(size)
            return size
        }

        fun inflate(parent: ViewGroup, layoutResource: Int): View {
            // Passing false for attachToRoot means the parent only supplies layout params, and the
            // caller adds the view itself.
            return LayoutInflater.from(parent.context).inflate(layoutResource, parent, false)
        }

        fun onPermissionResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            // Only the first entry of grantResults is checked, so for the gallery request the read
            // grant alone reruns the pick; a denial or an empty array does nothing.
            if (requestCode == REQUEST_READ_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImageFromGallery(activity)
            } else if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImageFromCamera(activity)
            }
        }

        fun getHorizontalLinearLayoutManager(context: Context): RecyclerView.LayoutManager {
            return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }

        /**
         * Returns a new ARGB bitmap of the same size holding only the centred circle of input. For
         * example, 200x100 gives radius min(100, 50) = 50 centred at (100, 50), and the rest stays
         * transparent.
         */
        fun generateCircularBitmap(input: Bitmap): Bitmap {
            val width = input.width
            val height = input.height

            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            val path = Path()
            path.addCircle((width / 2).toFloat(), (height / 2).toFloat(), Math.min(width / 2, height / 2).toFloat(), Path.Direction.CCW)

            val canvas = Canvas(output)
            // Clipping before drawing keeps pixels outside the circle at the new bitmap's
            // transparent default.
            canvas.clipPath(path)
            canvas.drawBitmap(input, 0f, 0f, null)
            return output
        }

        fun addToGallery(context: Context, filName: String) {
            // Asks the media scanner to index the file so gallery apps list it; a null MIME type
            // lets the scanner infer it, and the completion callback does nothing.
            MediaScannerConnection.scanFile(context, arrayOf(filName), null) { path, uri -> }
        }

        fun sharePhoto(context: Context, photoUri: Uri) {
            // Only the path of photoUri is used, so it must name a file under a path configured
            // for this FileProvider, or getUriForFile throws.
            val contentUri = FileProvider.getUriForFile(context, context.packageName, File(photoUri.path!!))
            val share = Intent(Intent.ACTION_SEND)
            share.putExtra(Intent.EXTRA_TEXT,  "https://play.google.com/store/apps/details?id=" + context.packageName)
            share.putExtra(Intent.EXTRA_STREAM, contentUri)
            // A wildcard type lets apps accepting either the text or the stream be offered.
            share.type = "*/*"
            context.startActivity(share)
        }

        fun showYesNoDialog(context: Context, message: String, yesListener: DialogInterface.OnClickListener, noListener: DialogInterface.OnClickListener, yesString: String = "Okay", noString: String = "Cancel") {
            val alertDialogBuilder = AlertDialog.Builder(context)
            // The title is always the app name from resources, and the button labels default to
            // Okay and Cancel.
            alertDialogBuilder.setTitle(context.getString(R.string.app_name))
            alertDialogBuilder.setMessage(message)
            alertDialogBuilder.setPositiveButton(yesString, yesListener)
            alertDialogBuilder.setNegativeButton(noString, noListener)
            alertDialogBuilder.create().show()
        }

        /**
         * Writes every entry of zipFile under targetDirectory, creating directories as needed. An
         * escaping entry or a directory that cannot be made stops extraction with an exception,
         * leaving earlier entries already written.
         */
        fun unzip(zipFile: File, targetDirectory: File) {
            val zipInputStream = ZipInputStream(BufferedInputStream(FileInputStream(zipFile)))
            try {
                var zip  = zipInputStream.nextEntry
                // One 8 KB buffer is reused for every entry.
                val buffer = ByteArray(8192)
                while (zip  != null) {
                    val file = File(targetDirectory, zip.name)
                    // Reject entries that would land outside the target directory
                    if (!file.canonicalPath.startsWith(targetDirectory.canonicalPath + File.separator))
                        throw IOException("Entry is outside of the target directory: " + zip.name)
                    // A file entry gets its parent directory made, since an archive need not list
                    // directories before their files.
                    val dir = if (zip.isDirectory) file else file.parentFile
                    if (!dir.isDirectory && !dir.mkdirs())
                        throw FileNotFoundException("Failed to ensure directory: " + dir.absolutePath)
                    if (!zip.isDirectory) {
                        val fout = FileOutputStream(file)
                        try {
                            while (true) {
                                // read returns bytes of the current entry only and -1 at its end,
                                // so this loop copies exactly one entry.
                                val bufferCount = zipInputStream.read(buffer)
                                if (bufferCount == -1) break
                                fout.write(buffer, 0, bufferCount)
                            }
                        } finally {
                            // Closing in finally releases the output file even when a write fails.
                            fout.close()
                        }
                    }

                    zip = zipInputStream.nextEntry
                }
            } finally {
                // Closing the ZipInputStream also closes the buffered and file streams beneath it.
                zipInputStream.close()
            }
        }
    }
}
