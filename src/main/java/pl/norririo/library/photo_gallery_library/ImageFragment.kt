/*
 * Shows one image whose URL arrives in the fragment arguments written by newInstance. When the
 * view is created, an inner AsyncTask shows the progress bar, fetches the drawable through Glide
 * on a background thread with every disk cache strategy on, then hides the bar and puts the
 * drawable into the TouchImageView. The running task is kept in downloadImage so that
 * onDestroyView can cancel it, and each callback checks isCancelled before it touches the view.
 */
package pl.norririo.library.photo_gallery_library

import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import java.util.concurrent.ExecutionException

class ImageFragment : Fragment() {

    private var downloadImage: DownloadImage? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.photo_gallery_image_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // execute runs onPreExecute at once on this thread, and by onViewCreated the fragment's
        // view is already set, so view!! there finds the inflated layout.
        downloadImage = DownloadImage().apply { execute(arguments?.getString(argsUrl)) }
    }

    override fun onDestroyView() {
        // Cancelling before the view goes away makes the isCancelled checks skip all view work,
        // and AsyncTask calls onCancelled instead of onPostExecute for a cancelled task.
        downloadImage?.cancel(true)
        super.onDestroyView()
    }

    inner class DownloadImage : AsyncTask<String, Void, Drawable>() {
        override fun onPreExecute() {
            super.onPreExecute()
            if (!isCancelled)
                view!!.findViewById<ProgressBar>(R.id.progress)
                        .visibility = View.VISIBLE
        }

        /**
         * Blocks on Glide's future until the load ends, using only url[0]; an ExecutionException
         * is printed and null is returned, which onPostExecute reads as no image.
         */
        override fun doInBackground(vararg url: String): Drawable? {
            var drawable: Drawable? = null
            if (!isCancelled) {
                val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                val futureTarget = Glide.with(context!!).asDrawable().apply(options).load(url[0]).submit()
                try {
                    drawable = futureTarget.get()
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                }
            }
            return drawable
        }

        override fun onPostExecute(drawable: Drawable?) {
            super.onPostExecute(drawable)
            if (!isCancelled) {
                view!!.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                // A null drawable still hides the progress bar but leaves the image view as it
                // was.
                drawable?.let {
                    view!!.findViewById<TouchImageView>(R.id.image_view).setImageDrawable(drawable)
                    view!!.findViewById<TouchImageView>(R.id.image_view).scaleType = ImageView.ScaleType.MATRIX
                }
            }
        }
    }

    companion object {
        private val argsUrl = "ARGS_URL"

        /**
         * The URL is kept in the arguments Bundle, so a fragment the system recreates can read it
         * again in onViewCreated.
         */
        fun newInstance(url: String): ImageFragment {
            val bundle = Bundle()
            bundle.putString(argsUrl, url)
            return ImageFragment().apply {
                arguments = bundle
            }
        }
    }
}
