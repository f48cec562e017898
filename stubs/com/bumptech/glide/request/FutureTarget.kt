/*
 * Stand-in for Glide's FutureTarget (see Glide.kt): a load whose result get() waits for.
 */
package com.bumptech.glide.request

import com.bumptech.glide.request.target.Target
import java.util.concurrent.Future

interface FutureTarget<R> : Future<R>, Target<R>
